package com.ixlaren.settings.model;

/**
 * The settings of an app's reminder chat.
 */
public class AppRemindChatSetting extends ChatSetting {
}
