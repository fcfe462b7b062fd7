/*
 * Keeps one relation flag per user in the RelationColleague table, so the app can tell colleagues
 * from other contacts. Rows are keyed by user id: insert writes the flag, update and get match on
 * the primary-key column, getRelation reads the flag as a boolean, and setRelation rewrites it
 * through the update path.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

/**
 * 紧邻表操作类
 */
public class RelationColleagueUtil {
	private static String tableName = DbTableUtil.getTableName(RelationColleague.class); // 读取成员的表名称
	private static String where = TablePrimaryKeyEnum.TABLE_RELATION_COLLEAGUE.getValue();
	/**
	 * 插入紧邻关系的数据列表
	 * @param userId
	 * @param relation
	 * @return
	 */
	public static boolean insertRelationColleague(String userId, int relation) {
		RelationColleague mRelationColleague = new RelationColleague();
		mRelationColleague.setUserId(userId);
		mRelationColleague.setRelation(relation);
		// Resolves the same table name as the tableName field, so inserted rows land in the table
		// the other methods read.
		return DbUtil.insertData(DbTableUtil.getTableName(RelationColleague.class), mRelationColleague);
	}
	
	/**
	 * 更新用户的紧邻关系数据
	 * @param userId
	 * @param cv
	 * @return
	 */
	public static boolean updateRelationColleague(String userId, ContentValues cv) {
		return DbUtil.updateSomeFields(tableName, where, userId, cv);
	}

	/**
	 * 获取相关的紧邻数据
	 * @param userId
	 * @return
	 */
	public static RelationColleague getRelationColleague(String userId) {
		return DbUtil.queryOneDataById(tableName, RelationColleague.class, where, userId);
	}
	
	/**
	 * 对外接口，用来判断用户是否是同事
	 * @param userId
	 * @return 是否存在紧邻关系
	 */
	public static boolean getRelation(String userId) {
		boolean isRelation = true;
		RelationColleague mRelationColleague = getRelationColleague(userId);
		int relation = 0;
		if (mRelationColleague != null) {
			relation = mRelationColleague.getRelation();
		}
		
		// Only a stored value of 1 counts as a relation; a missing row leaves relation at 0, so an
		// unknown user gives false, as does any other value such as 2.
		isRelation = relation == 1 ? true : false;
		return isRelation;
	}
	
	/**
	 * 更新曾经有过聊天的无名氏为普通的紧邻人员
	 * @param userId
	 * @param relation
	 */
	public static void setRelation(String userId, String relation) {
		ContentValues cv = new ContentValues();
		// The value is written as given, as a string, into the "relation" column of the user's
		// row, and the update's success result is dropped.
		cv.put("relation", relation);
		updateRelationColleague(userId, cv);
	}
}
