package com.ixlaren.memobile.manager;

/**
 * Message reminders by kind of chat.
 */
public class MessageRemindManager {

    /**
     * The kind of chat a reminder is for (the chat types of the messages); NONE for no chat.
     * A notification's key starts with its kind's name.
     */
    public enum MessageType {
        NONE, USER, GROUP, APP_REMIND
    }
}
