/*
 * Copies a group's stored GroupChatSetting onto a Group and writes the Group's values back, keyed
 * by the group id through SettingService. apply2Group only reads. save2ChatSetting reads the
 * existing setting or starts a new one, overwrites top time, disturb, show-name and fixed, then
 * stores it with createChatSetting.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.settings.model.GroupChatSetting;
import com.ixlaren.settings.service.SettingService;

public class ApplyGroupSettingHelper {
    public static void apply2Group(SettingService settingService, Group group) {
        String entryId = group.getGroupId();
        GroupChatSetting chatSetting = settingService.getChatSetting(entryId, GroupChatSetting.class);
        if (chatSetting != null) {
            long topTime = chatSetting.getTopTime();
            // A positive top time marks the group as pinned; zero or a negative value leaves it
            // unpinned.
            group.setTop(topTime > 0);
            group.setTopTime(topTime);
            group.setDisturb(chatSetting.isDisturb() ? 1 : 0);
            group.setShowName(chatSetting.isShowName());
            group.setFixed(chatSetting.isFixed());
        } else {
            // With no stored setting, only disturb is set, to 1, and the other group fields keep
            // their current values.
            group.setDisturb(1);
        }
    }


    public static void save2ChatSetting(SettingService settingService, Group group) {
        String entryId = group.getGroupId();
        GroupChatSetting chatSetting = settingService.getChatSetting(entryId, GroupChatSetting.class);
        if (chatSetting == null) {
            chatSetting = new GroupChatSetting();
        }
        chatSetting.setTopTime(group.getTopTime());
        // Only disturb value 1 is saved as true; any other integer, such as 0 or 2, is saved as
        // false.
        chatSetting.setDisturb(group.getDisturb() == 1);
        chatSetting.setShowName(group.isShowName());
        chatSetting.setFixed(group.isFixed());
        settingService.createChatSetting(entryId, chatSetting);
    }
}
