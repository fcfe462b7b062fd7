/*
 * Stores per-user permission values in the table mapped to ColleaguePermission, keyed by userId.
 * updateColleaguePermission works as an upsert: it looks for an existing row, inserts the given
 * object when none exists, and otherwise rewrites the four permission columns. Removal deletes by
 * the same key.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

/**
 * 类描述：同事权限工具类
 * 
 */
public class ColleaguePermissionUtil {

	/**
	 * Cached table name, used only by removeColleaguePermission; the other methods resolve it on
	 * each call.
	 */
	private static String tableName = DbTableUtil.getTableName(ColleaguePermission.class);

	/**
	 * @Description:
	 * @return ColleaguePermission 返回类型
	 */
	public static ColleaguePermission getColleaguePermission(String userId) {
		String where = TablePrimaryKeyEnum.TABLE_COLLEAGUE_PERMISSION.getValue();
		String mColleaguePermission_tableName = DbTableUtil.getTableName(ColleaguePermission.class);
		 return DbUtil.queryOneDataById(mColleaguePermission_tableName, ColleaguePermission.class, where, userId);
	}


	/**
	 * @Description:
	 * @return
	 * boolean
	 */
	public static  boolean insertColleaguePermission(String userId, int talkPermnission, int groupPermission, int openPermission,  int rightpermission) {

		// The five values go straight into the entity's constructor and are written as one new
		// row.
		ColleaguePermission mColleaguePermission = new ColleaguePermission(userId, talkPermnission, groupPermission, openPermission,rightpermission);
		String mColleague_bleName = DbTableUtil.getTableName(ColleaguePermission.class);
		return insertData(mColleague_bleName, mColleaguePermission);
		
	}

	private static boolean insertData(String tableName,
			ColleaguePermission colleaguePermission) {

		return DbUtil.insertData(tableName, colleaguePermission);
	}
	

	/**
	 * @Description:
	 * @return
	 * boolean
	 */
	public static  boolean updateColleaguePermission(String userId, ColleaguePermission colleaguePermission) {

		// The lookup uses the userId argument, while the update below chooses its row by the
		// userId inside the passed object.
		ColleaguePermission old = getColleaguePermission(userId);
		String tableName = DbTableUtil.getTableName(ColleaguePermission.class);
		if (old == null) {
			// With no existing row, the passed object is inserted whole, including its own userId.
			return insertData(tableName, colleaguePermission);
		}else{
			ContentValues values = new ContentValues();
			// Only the four permission columns are written; the key column is left as it is.
			values.put("talkPermission", colleaguePermission.getTalkPermission());
			values.put("groupPermission", colleaguePermission.getGroupPermission());
			values.put("openPermission", colleaguePermission.getOpenPermission());
			values.put("rightPermission", colleaguePermission.getRightPermission());
			return DbUtil.updateSomeFields(tableName, TablePrimaryKeyEnum.TABLE_COLLEAGUE_PERMISSION.getValue(), colleaguePermission.getUserId(), values);
		}
		
	}
	
	/**
	 * The delete result is discarded, so callers cannot tell whether a row was removed.
	 */
	public static void removeColleaguePermission(String userId) {
		DbUtil.deleteOneDataById(tableName, TablePrimaryKeyEnum.TABLE_COLLEAGUE_PERMISSION.getValue(), userId);
	}
	
}
