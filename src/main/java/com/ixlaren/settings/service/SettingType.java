package com.ixlaren.settings.service;

/**
 * Kinds of stored settings; each builds the key its values are stored under in SETTINGS.
 */
public enum SettingType {
    /**
     * The MD5 of a list last fetched from the server, so an unchanged list is not fetched again.
     */
    MD5,
    /**
     * The id of the newest message of a chat when its local messages were deleted with the chat.
     */
    LIDCSWDLM,
    /**
     * The settings of one chat (JSON of its ChatSetting).
     */
    CHAT,
    /**
     * A group the user was removed from.
     */
    EXCLUDES;

    /**
     * The key of this kind of setting for one name, e.g. MD5.key("listFriend") = "MD5_listFriend".
     */
    public String key(String name) {
        return name() + "_" + name;
    }
}
