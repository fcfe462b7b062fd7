/*
 * Copies a contact's UserChatSetting onto a User and back, keyed by the user id. Unlike the group
 * helper, apply2User substitutes a new UserChatSetting when none is stored, so every User field is
 * always assigned, taking whatever defaults the new object holds. save2ChatSetting overwrites top
 * time, disturb, open, right, talk and group, then stores the setting with createChatSetting.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.settings.model.UserChatSetting;
import com.ixlaren.settings.service.SettingService;

public class ApplyUserSettingHelper {
    public static void apply2User(SettingService settingService, User user) {
        String entryId = user.getUserId();
        UserChatSetting chatSetting = settingService.getChatSetting(entryId, UserChatSetting.class);
        if (chatSetting == null){
            chatSetting = new UserChatSetting();
        }
        long topTime = chatSetting.getTopTime();
        // A positive top time pins the contact; zero or less leaves it unpinned.
        user.setTop(topTime > 0);
        user.setTopTime(topTime);
        user.setDisturb(chatSetting.isDisturb() ? 1 : 0);
        user.setOpen(chatSetting.isOpen());
        user.setTalk(chatSetting.isTalk());
        user.setRight(chatSetting.isRight());
        user.setGroup(chatSetting.isGroup());
    }

    public static void save2ChatSetting(SettingService settingService, User user) {
        String entryId = user.getUserId();
        UserChatSetting chatSetting = settingService.getChatSetting(entryId, UserChatSetting.class);
        if (chatSetting == null){
            chatSetting = new UserChatSetting();
        }
        chatSetting.setTopTime(user.getTopTime());
        // Only disturb value 1 is saved as true; every other value is saved as false.
        chatSetting.setDisturb(user.getDisturb() == 1);
        chatSetting.setOpen(user.isOpen());
        chatSetting.setRight(user.isRight());
        chatSetting.setTalk(user.isTalk());
        chatSetting.setGroup(user.isGroup());
        settingService.createChatSetting(entryId, chatSetting);
    }
}
