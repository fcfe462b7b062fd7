/*
 * Tracks file transfer tasks in a table keyed by attachment id, each with a status and the chat it
 * belongs to. Tasks are created from a FileTaskList or from a group-file item plus a target chat
 * id. They are read by attachment id, by chat, or all at once. Later status changes go through the
 * update methods, and one of these can also replace the attachment id.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.FileTaskList;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.ListGroupFileItemData;

import java.util.List;

public class FileTaskListUtil
{
    private static String tableName = DbTableUtil
            .getTableName(FileTaskList.class);

    static String where = TablePrimaryKeyEnum.TABLE_FILE_TASK_LIST.getValue();

    public static FileTaskList getFileTaskListBeanByAttachId(String attachId)
    {
        return DbUtil.queryOneDataById(tableName, FileTaskList.class, where,
                attachId);
    }

    /**
     * Returns every task whose chatId column equals chatId.
     */
    public static List<FileTaskList> getAllFileTaskListBeanByChatId(String chatId)
    {
        return DbUtil.queryAllDataByWhere(tableName, FileTaskList.class,
                "chatId", chatId);
    }

    public static List<FileTaskList> getAllFileTaskListBean()
    {
        return DbUtil.queryAllData(tableName, FileTaskList.class);
    }

    public static boolean saveFileTaskList(FileTaskList mFileTaskList)
    {
        boolean isSaveOK = false;
        if (DbUtil.insertData(tableName, mFileTaskList))
        {
            isSaveOK = true;
        }
        return isSaveOK;
    }

    /**
     * targetId is stored as the task's chatId, so getAllFileTaskListBeanByChatId finds this task
     * under that id. The length is cast to int as in FileListUtil.
     */
    public static boolean saveFileTaskList(
            ListGroupFileItemData mListGroupFileItemData, String targetId,
            int status)
    {
        FileTaskList mFileTaskList = new FileTaskList();
        mFileTaskList.setAttachId(mListGroupFileItemData.getId());
        mFileTaskList.setChatId(targetId);
        mFileTaskList.setSize((int) mListGroupFileItemData.getLength());
        mFileTaskList.setStatus(status);
        mFileTaskList.setDate("" + mListGroupFileItemData.getCreateTime());
        mFileTaskList.setTitle(mListGroupFileItemData.getName());
        return saveFileTaskList(mFileTaskList);
    }

    /**
     * Matches the row by oldattachId, then writes newattachId and the status together. After this,
     * lookups must use newattachId.
     */
    public static boolean updataFileTaskListStatusByAttachId(
            String oldattachId, String newattachId, int status)
    {
        boolean isSaveOK = false;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("attachId", newattachId);

        if (DbUtil.updateSomeFields(tableName, where, oldattachId, cv))
        {
            isSaveOK = true;
        }

        return isSaveOK;
    }

    /**
     * Changes only the status and leaves attachId and every other column as they were.
     */
    public static boolean updataFileTaskListStatusByAttachId(String attachId,
            int status)
    {
        boolean isSaveOK = false;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        if (DbUtil.updateSomeFields(tableName, where, attachId, cv))
        {
            isSaveOK = true;
        }

        return isSaveOK;
    }

}
