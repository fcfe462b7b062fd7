/*
 * Stores and edits records of colleagues met by scanning a QR code, in one table whose name comes
 * from the HelloColleague class. Insert builds a HelloColleague row from its arguments, while
 * update, get and delete each make one DbUtil call that matches a single row on the key column
 * named by the table's primary-key enum. querySameData lets a caller find an existing row for a
 * target and direction before inserting again.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

/**
 * 扫码紧邻表操作类
 */
public class HelloColleagueUtil {
	private static String tableName = DbTableUtil.getTableName(HelloColleague.class); // 读取成员的表名称
	/**
	 * Key column used as the match column by update, get and delete, so the value passed to them
	 * must be in that column's format.
	 */
	private static String where = TablePrimaryKeyEnum.TABLE_HELLO_COLLEAGUE.getValue();

	/**
	 * 从二维码扫出来的与自己为一度同事关系的成员
	 * 
	 * @param id
	 * @param targetId
	 * @param targetName
	 * @param message
	 * @param createTime
	 * @param des	0为主动扫别人的二维码，1为别人来扫我的二维码
	 * @return
	 */
	public static boolean insertHelloColleague(String id, String targetId, String targetName, String message, String createTime, int status, int des) {
		// The caller's id is stored as the row's mesSvrId, and status and des are stored unchanged
		// with no range check.
		HelloColleague mHelloColleague = new HelloColleague();
		mHelloColleague.setMesSvrId(id);
		mHelloColleague.setTargetId(targetId);
		mHelloColleague.setTargetName(targetName);
		mHelloColleague.setMessage(message);
		mHelloColleague.setStatus(status);
		mHelloColleague.setCreateTime(createTime);
		mHelloColleague.setDes(des);

		return DbUtil.insertData(tableName, mHelloColleague);
	}

	/**
	 * 更新扫一扫
	 * 
	 * @param autoid
	 *            表示自增字段
	 * @param cv
	 * @return
	 */
	public static boolean updateHelloColleague(String autoid, ContentValues cv) {
		return DbUtil.updateSomeFields(tableName, where, autoid, cv);
	}

	/**
	 * 扫一扫的具体数据
	 * 
	 * @param autoid
	 *            表示自增字段
	 * @return
	 */
	public static HelloColleague getHelloColleague(String autoid) {
		return DbUtil.queryOneDataById(tableName, HelloColleague.class, where, autoid);
	}

	/**
	 * 删除扫一扫
	 * 
	 * @param autoid
	 *            表示自增字段
	 */
	public static boolean deleteHelloColleague(String autoid) {
		return DbUtil.deleteOneDataById(tableName, where, autoid);
	}
	
	/**
	 * 查看列表中是否已经有这条记录
	 * @return
	 */
	public static String querySameData(String targetId, int des){
		int autoid = DbUtil.queryHelloColleagueSameDataId(tableName, targetId, des);
		// The numeric row id is turned into text so it can be handed straight to update, get or
		// delete, e.g. 7 becomes "7".
		return autoid + "";
}	
}
