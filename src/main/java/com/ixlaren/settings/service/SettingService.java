package com.ixlaren.settings.service;

import com.ixlaren.settings.model.ChatSetting;
import com.ixlaren.settings.model.SettingModel;

/**
 * The SDK's settings stored on this device (table SETTINGS of the open database).
 */
public interface SettingService {

    SettingModel get(SettingType type, String name);

    void create(SettingModel settingModel);

    void create(SettingType type, String name, String value);

    <T extends ChatSetting> T getChatSetting(String chatId, Class<T> clz);

    void createChatSetting(String chatId, ChatSetting chatSetting);

    /**
     * Marks a group the user was removed from.
     */
    void addExcludes(String groupId);
}
