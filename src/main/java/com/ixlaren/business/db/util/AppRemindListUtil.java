/*
 * Static helpers that read and write rows of the table mapped to AppRemindList, each delegating to
 * DbUtil with the table name and key column resolved once when the class loads. Inserts build an
 * entity from the given fields. Lookups, partial updates and deletes address a row by its chatId,
 * and the list query returns every row ordered by msgDate, newest first.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.AppRemindList;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

import java.util.List;

public class AppRemindListUtil {


	/**
	 * Resolved once at class load and shared by every method, so all calls use the same table.
	 */
	private static String tableName = DbTableUtil.getTableName(AppRemindList.class);
	/**
	 * Key column name that DbUtil matches against chatId for lookups and updates.
	 */
	private static String where = TablePrimaryKeyEnum.TABLE_APP_REMIND_LIST.getValue();

	/**
	 * @Description: 插入一条新订阅号会话
	 * @return boolean
	 */
	public static boolean insertAppRemindList(String chatId ,
			String detail , String lastMsgSvrId , String msgDate , int msgStatus , String title , String txtDraft , int unreadCount ) {

		AppRemindList mAppRemindList = new AppRemindList();

		mAppRemindList.setChatId(chatId);
		mAppRemindList.setDetail(detail);
		mAppRemindList.setLastMsgSvrId(lastMsgSvrId);
		mAppRemindList.setMsgDate(msgDate);
		mAppRemindList.setMsgStatus(msgStatus);
		mAppRemindList.setTitle(title);
		mAppRemindList.setTxtDraft(txtDraft);
		mAppRemindList.setUnreadCount(unreadCount);

		return DbUtil.insertData(tableName, mAppRemindList);
	}

	/**
	 * @Description:根据id获取一条订阅号会话
	 * @return AppRemindList    返回类型
	 */
	public static AppRemindList getAppRemindList(String chatId) {

		AppRemindList mAppRemindList = DbUtil.queryOneDataById(tableName, AppRemindList.class, where, chatId);

		return mAppRemindList;
	}

	/**
	 * @param chatId  主键
	 * @return boolean
	 */
	public static boolean deleteAppRemindBychatId(String chatId) {

		String whereArgs[] = {chatId};
		// The delete names the chatId column in its own clause instead of using the key column
		// held in where.
		String whereClause = " chatId=?";

		boolean isDeleteColleagueOK =  DbUtil.deleteByWhere(tableName,whereClause,whereArgs);

		return isDeleteColleagueOK;
	}

	/**
	 * @Description: 根据主键信息更新会话信息
	 * @return boolean
	 */
	public static boolean updateOneAppRemindList(String chatId, ContentValues cv) {

		boolean isUpdateColleagueOK = DbUtil.updateSomeFields(tableName, where, chatId, cv);

		return isUpdateColleagueOK;
	}

	/**
	 * 获取所有App按照 msgDate降序排列
	 * @return
	 */
	public static List<AppRemindList> getAllDataOrderByTime() {
		// Rows with equal msgDate fall back to ascending rowid, which is the table's insertion
		// order in SQLite.
		String orderby=" msgDate desc, rowid";
		return DbUtil.queryAllDataOrderByWhere(tableName , AppRemindList.class ,orderby);
	}
}
