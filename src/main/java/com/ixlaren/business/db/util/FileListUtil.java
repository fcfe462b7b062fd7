/*
 * Saves and reads rows of the file list table, keyed by attachment id. A group-file item from a
 * message is copied field by field into a FileList and then inserted through the same path as a
 * ready-made FileList.
 */
package com.ixlaren.business.db.util;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.FileList;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.ListGroupFileItemData;

import java.util.List;

public class FileListUtil
{

    private static String fileList_tableName = DbTableUtil
            .getTableName(FileList.class);

    /**
     * Package-visible primary-key column name, used to match rows by attachment id.
     */
    static String where = TablePrimaryKeyEnum.TABLE_FILELIST.getValue();

    public static FileList getFileListBeanByAttachId(String attachId)
    {
        return DbUtil.queryOneDataById(fileList_tableName, FileList.class,
                where, attachId);
    }

    public static List<FileList> getAllFileListBean()
    {
        return DbUtil.queryAllData(fileList_tableName, FileList.class);
    }

    public static boolean saveFileList(FileList fileList)
    {
        boolean isSaveOK = false;
        if (DbUtil.insertData(fileList_tableName, fileList))
        {
            isSaveOK = true;
        }
        return isSaveOK;
    }

    /**
     * The item's id becomes attachId. createTime is turned into its decimal string form.
     */
    public static boolean saveFileList(
            ListGroupFileItemData mListGroupFileItemData)
    {
        FileList mFileList = new FileList();
        mFileList.setAttachId(mListGroupFileItemData.getId());
        mFileList.setCreateDate(new String(""
                + mListGroupFileItemData.getCreateTime()));
        mFileList.setFromDesc(mListGroupFileItemData.getDescription());
        mFileList.setMd5(mListGroupFileItemData.getMd5());
        // The cast keeps only the low 32 bits, so a length above Integer.MAX_VALUE is stored as a
        // different, possibly negative, size.
        mFileList.setSize((int)mListGroupFileItemData.getLength());
        mFileList.setTitle(mListGroupFileItemData.getName());
        return saveFileList(mFileList);
    }

}
