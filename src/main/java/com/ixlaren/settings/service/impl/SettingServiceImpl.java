/*
 * Maps SettingModel to SettingsOrm rows keyed by SettingType.key(name). It looks the DAO up
 * through DbContext on every call, so it follows whichever session is open. Without a session,
 * reads give null and writes do nothing. Chat settings become JSON values through GsonUtils. A
 * write replaces any row that has the same key.
 */
package com.ixlaren.settings.service.impl;

import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.SettingsOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.SettingsOrmDao;
import com.ixlaren.settings.model.ChatSetting;
import com.ixlaren.settings.model.SettingModel;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.settings.service.SettingType;

/**
 * Settings in the SETTINGS table of the open database; without one nothing is stored or found.
 */
public class SettingServiceImpl implements SettingService {

    /**
     * Not cached, so a session opened or closed later is seen by the next call.
     */
    private static SettingsOrmDao dao() {
        DaoSession session = DbContext.session();
        return session == null ? null : session.getSettingsOrmDao();
    }

    @Override
    public SettingModel get(SettingType type, String name) {
        SettingsOrmDao dao = dao();
        // e.g. get(MD5, "listFriend") loads the row keyed "MD5_listFriend".
        SettingsOrm orm = dao == null ? null : dao.load(type.key(name));
        if (orm == null) {
            return null;
        }
        SettingModel model = new SettingModel(orm.getKey(), orm.getValue());
        // A row without a creation time reads as 0.
        model.setCreateTime(orm.getCreateTime() == null ? 0 : orm.getCreateTime());
        return model;
    }

    @Override
    public void create(SettingModel settingModel) {
        SettingsOrmDao dao = dao();
        if (dao != null) {
            SettingsOrm orm = new SettingsOrm();
            orm.setKey(settingModel.getKey());
            orm.setValue(settingModel.getValue());
            orm.setCreateTime(settingModel.getCreateTime());
            // A row with the same key is replaced, so create also serves as update.
            dao.insertOrReplace(orm);
        }
    }

    @Override
    public void create(SettingType type, String name, String value) {
        SettingModel model = new SettingModel(type.key(name), value);
        // Only this overload stamps the time; create(SettingModel) stores the model's createTime
        // as it is, 0 if never set.
        model.setCreateTime(System.currentTimeMillis());
        create(model);
    }

    @Override
    public <T extends ChatSetting> T getChatSetting(String chatId, Class<T> clz) {
        SettingModel model = get(SettingType.CHAT, chatId);
        // Null when the row or its value is missing; clz picks the subclass that is read, e.g.
        // GroupChatSetting.
        return model == null || model.getValue() == null ? null : GsonUtils.<T>toClass(model.getValue(), clz);
    }

    @Override
    public void createChatSetting(String chatId, ChatSetting chatSetting) {
        create(SettingType.CHAT, chatId, GsonUtils.toJson(chatSetting));
    }

    @Override
    public void addExcludes(String groupId) {
        // The group id is both the key suffix and the value, so a row keyed EXCLUDES_ plus the id
        // marks the group.
        create(SettingType.EXCLUDES, groupId, groupId);
    }
}
