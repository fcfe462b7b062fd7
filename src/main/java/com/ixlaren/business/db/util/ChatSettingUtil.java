/*
 * Reads and writes per-conversation settings rows in the table mapped to ChatSetting, keyed by
 * chatId. Each method hands its data to DbUtil; the insert and the lookup resolve the table name
 * and key column again on every call, while the update and the delete use the values cached in the
 * static fields.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

public class ChatSettingUtil {

    /**
     * Cached table name used by the update and delete; the other methods resolve the same name
     * locally.
     */
    private static String tableName = DbTableUtil.getTableName(ChatSetting.class);
    private static String where = TablePrimaryKeyEnum.TABLE_CHAT_SETTING.getValue();
    /**
     * @Description: 插入一条新会话设置信息
     * @param chatId------用户or群组ID
     * @param fixed---------是否定点
     * @param noDisturb-----是否免打扰
     * @param setTop--------置顶日期
     * @param showName------显示名称
     * @param type----------会话类型（单聊0/群聊1）
     */
    public static boolean insertChatSetting(
            String chatId, int fixed, int noDisturb, String setTop, int showName , int type) {

        ChatSetting mChatSetting = new ChatSetting();

        mChatSetting.setChatId(chatId);
        mChatSetting.setFixed(fixed);
        mChatSetting.setNoDisturb(noDisturb);
        mChatSetting.setSetTop(setTop);
        mChatSetting.setShowName(showName);
        mChatSetting.setType(type);

        // Resolves the same table name the static field already holds.
        String mChatSetting_tableName = DbTableUtil.getTableName(ChatSetting.class);

        boolean isInsertChatSettingOK = DbUtil.insertData(mChatSetting_tableName, mChatSetting);

        return isInsertChatSettingOK;
    }

    /**
     * @Description:根据chatId获取一条会话设置
     * @return ChatSetting    返回类型
     */
    public static ChatSetting getChatSetting(String chatId) {
        // Local copies of the key column and table name; both come from the same sources as the
        // static fields, so the query targets the same table and column.
        String where = TablePrimaryKeyEnum.TABLE_CHAT_SETTING.getValue();
        String mChatSetting_tableName = DbTableUtil.getTableName(ChatSetting.class);
        ChatSetting mChatSetting = DbUtil.queryOneDataById(mChatSetting_tableName, ChatSetting.class, where, chatId);

        return mChatSetting;
    }

    /**
     * @Description: 根据主键信息更新会话信息
     * @return boolean 返回类型
     */
    public static boolean updateOneChatSetting(String chatId, ContentValues cv) {

        // The row is matched by the key column in where against chatId, and DbUtil's result is
        // returned directly.
        boolean isUpdateColleagueOK = DbUtil.updateSomeFields(tableName, where, chatId, cv);

        return isUpdateColleagueOK;
    }

    /**
     * @Description:删除一条会话设置信息
     * @return boolean 返回类型
     */
    public static boolean deleteOneChatSetting( String chatId){


     // Deletes by the same key column used for lookup and update.
     return DbUtil.deleteOneDataById(tableName, where,chatId);
    }
}
