/*
 * Moves chat settings between a Session and SettingService, picking the setting class from the
 * session's chat type: user, group or app-remind. apply2Session loads the matching setting and
 * copies disturb and top time onto the session, plus the fixed flag for group settings.
 * save2ChatSetting loads or creates the matching setting, fills it from the session, stores it
 * with createChatSetting and returns it. A session with an empty id, or a type code that maps to
 * none of these three types, is left alone and yields null.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import android.text.TextUtils;

import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.settings.model.AppRemindChatSetting;
import com.ixlaren.settings.model.ChatSetting;
import com.ixlaren.settings.model.GroupChatSetting;
import com.ixlaren.settings.model.UserChatSetting;
import com.ixlaren.settings.service.SettingService;

public class ApplySessionSettingHelper {
    public static void apply2Session(SettingService settingService, Session session) {
        ChatSetting chatSetting = getSessionChatSetting(settingService, session);
        if (chatSetting != null) {
            long topTime = chatSetting.getTopTime();
            // disturb true becomes 1 and false becomes 0; when no setting is stored, the session
            // is not changed at all.
            session.setDisturb(chatSetting.isDisturb() ? 1 : 0);
            session.setTop(topTime > 0);
            session.setTopTime(topTime);
            // Only a GroupChatSetting that is not also a UserChatSetting passes its fixed flag to
            // the session; user and app-remind settings leave it as it was.
            if (!(chatSetting instanceof UserChatSetting) && chatSetting instanceof GroupChatSetting) {
                session.setFixed(((GroupChatSetting) chatSetting).isFixed());
            }
        }
    }

    /**
     * Returns null when the id is empty, when the type code maps to none of the three handled chat
     * types, or when SettingService holds no setting of that class.
     */
    private static ChatSetting getSessionChatSetting(SettingService settingService, Session session) {
        ChatSetting chatSetting = null;
        String chatId = session.getSessionId();
        // TextUtils.isEmpty is true for both null and "", so a session without an id never reaches
        // SettingService.
        if (!TextUtils.isEmpty(chatId)) {
            String chatTypeCode = session.getType();
            ChatType chatType = ChatType.create(chatTypeCode);
            if (chatType == ChatType.USER) {
                // 单人
                chatSetting = settingService.getChatSetting(chatId, UserChatSetting.class);
            }else if (chatType == ChatType.GROUP) {
                // 群聊
                chatSetting = settingService.getChatSetting(chatId, GroupChatSetting.class);
            }else if (chatType == ChatType.APP_REMIND) {
                // 应用提醒
                chatSetting = settingService.getChatSetting(chatId, AppRemindChatSetting.class);
            }
        }
        return chatSetting;
    }

    public static ChatSetting save2ChatSetting(SettingService settingService, Session session) {
        ChatSetting chatSetting = null;
        String chatId = session.getSessionId();
        if (!TextUtils.isEmpty(chatId)) {
            String chatTypeCode = session.getType();
            ChatType chatType = ChatType.create(chatTypeCode);
            if (chatType == ChatType.USER) {
                // 单人
                chatSetting = settingService.getChatSetting(chatId, UserChatSetting.class);
                if (chatSetting == null){
                    chatSetting = new UserChatSetting();
                }
            }else if (chatType == ChatType.GROUP) {
                // 群聊
                GroupChatSetting groupChatSetting = settingService.getChatSetting(chatId, GroupChatSetting.class);
                if (groupChatSetting == null) {
                    chatSetting = new GroupChatSetting();
                } else {
                    chatSetting = groupChatSetting;
                }
                ((GroupChatSetting) chatSetting).setFixed(session.isFixed());
            }else if (chatType == ChatType.APP_REMIND) {
                // 应用提醒
                chatSetting = settingService.getChatSetting(chatId, AppRemindChatSetting.class);
                if (chatSetting == null){
                    chatSetting = new AppRemindChatSetting();
                }
            }
            // chatSetting is still null here only for an unhandled chat type, and then nothing is
            // saved.
            if (chatSetting != null) {
                // Example: a session with disturb 1 and top time 0 is saved with disturb true and
                // top time 0; a disturb of 0 or any other value is saved as false.
                chatSetting.setDisturb(session.getDisturb() == 1);
                chatSetting.setTopTime(session.getTopTime());
                settingService.createChatSetting(chatId, chatSetting);
            }
        }
        return chatSetting;
    }
}
