/*
 * Manages colleague rows in the table mapped to Colleague and holds the logged-in user's UserInfo.
 * Inserts and updates first run alterTableKeys to add an sn column if it is missing, then insert a
 * new row or rewrite chosen columns of an existing one. UserInfo is cached in a static field and
 * stored as JSON through SpUtils under SHARESTORE_USER: getUserInfo loads it lazily, setUserInfo
 * replaces both copies, and clearUserInfo drops only the cache. getColleagueBysn joins with the
 * department table to list a department's colleagues in sn order.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbAdapter;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;

import java.util.List;

/**
 * 类描述：同事工具类
 * 
 */
public class ColleagueUtil {

	/**
	 * Cache shared by getUserInfo, setUserInfo and clearUserInfo; null means not yet loaded or
	 * cleared.
	 */
	private static UserInfo userInfo;
	private static String tableName = DbTableUtil.getTableName(Colleague.class);

	/**
	 * @Description:
	 * @return Colleague 返回类型
	 */
	public static Colleague getColleague(String userId) {
		String where = TablePrimaryKeyEnum.TABLE_COLLEAGUE.getValue();
		String mColleague_tableName = DbTableUtil.getTableName(Colleague.class);
		 return DbUtil.queryOneDataById(mColleague_tableName, Colleague.class, where, userId);
	}


	/**
	 * @Description:
	 * @return boolean
	 */
	public static  boolean insertColleague(String userId, String name, String mobile, String email, String telephone,
										   String signature, String fullPY, String shortPY, String headImg, int sex, String md5) {

		Colleague mColleague = new Colleague();

		mColleague.setUserId(userId);
		mColleague.setName(name);
		mColleague.setMobile(mobile);
		mColleague.setEmail(email);
		mColleague.setTelephone(telephone);
		mColleague.setSignature(signature);
		mColleague.setFullPY(fullPY);
		mColleague.setShortPY(shortPY);
		mColleague.setHeadImg(headImg);
		mColleague.setSex(sex);
		mColleague.setMd5(md5);
		String mColleague_bleName = DbTableUtil.getTableName(Colleague.class);
		// Ensures the sn column exists before the row is written.
		ColleagueUtil.alterTableKeys(mColleague_bleName);
		return insertData(mColleague_bleName, mColleague);

	}

	private static boolean insertData(String tableName,
			Colleague colleague) {

		return DbUtil.insertData(tableName, colleague);
	}
	

	/**
	 * @Description:
	 * @return
	 * boolean
	 */
	public static  boolean updateColleague(String userId, Colleague colleague) {

		// The lookup uses the userId argument, but the update below matches the row by
		// colleague.getUserId().
		Colleague old = getColleague(userId);
		String tableName = DbTableUtil.getTableName(Colleague.class);
		ColleagueUtil.alterTableKeys(tableName);
		if (old == null) {
			return insertData(tableName, colleague);
		}else{
			ContentValues values = new ContentValues();
			// Also writes qq, weixin, idNumber and room, which insertColleague never sets; the
			// userId column is not changed.
			values.put("name", colleague.getName());
			values.put("mobile", colleague.getMobile());
			values.put("email", colleague.getEmail());
			values.put("telephone", colleague.getTelephone());
			values.put("signature", colleague.getSignature());
			values.put("headImg", colleague.getHeadImg());
			values.put("sex", colleague.getSex());
			values.put("md5", colleague.getMd5());

			values.put("fullPY", colleague.getFullPY());
			values.put("shortPY", colleague.getShortPY());

			values.put("qq", colleague.getQq());
			values.put("weixin", colleague.getWeiXin());
			values.put("idNumber", colleague.getIdNumber());
			values.put("room", colleague.getRoom());

			return DbUtil.updateSomeFields(tableName, TablePrimaryKeyEnum.TABLE_COLLEAGUE.getValue(), colleague.getUserId(), values);
		}
	}
	
	public static void removeColleague(String userId) {
		DbUtil.deleteOneDataById(tableName, TablePrimaryKeyEnum.TABLE_COLLEAGUE.getValue(), userId);
	}


	public final static String SHARESTORE_USER = "sharestore_user";

	public static UserInfo getUserInfo(
			Context mContext) {
		try {
			// Storage is read only while the cache is null. If the stored text is blank or parsing
			// throws, null is returned and the next call tries again.
			if (userInfo == null) {
				String Info = SpUtils.getString( mContext , SHARESTORE_USER);
				if (!StringUtils.isBlank(Info)) {
					userInfo = JSONObject.parseObject(Info,
							UserInfo.class);
				}
			}
		}catch (Exception e){
			//数据异常时忽略
		}
		return userInfo;
	}

	public static void setUserInfo(Context mContext,
			UserInfo mUserInfo) {
		userInfo = mUserInfo;
		// The stored JSON comes from the new object; clearUserInfo leaves it in place, so a later
		// getUserInfo reloads this value.
		SpUtils.putString( mContext , SHARESTORE_USER ,JSONObject.toJSONString(userInfo));
	}

	// 置空userInfo
	public static void clearUserInfo() {
		userInfo = null;
	}

	public static void insertSimpleDataToColleague(ReceiveGroupMembersData receiveGroupMembersData) {
		if(receiveGroupMembersData!=null ){
			String name = receiveGroupMembersData.getName();
			String userId = receiveGroupMembersData.getUserId();

			if(userId!=null){
				Colleague colleague = ColleagueUtil.getColleague(userId);
				if(colleague ==null){
					// Adds a placeholder row with only id and name, empty strings elsewhere and
					// sex 0, and only when no row exists, so existing rows are never overwritten
					// here.
					ColleagueUtil.insertColleague(userId, name, "", "", "", "", "", "", "", 0, "");
				}
			}
		}
	}

	/**
	 * 根据男女、返回字符串
	 */
	public static String getStringSex(int sexNum){
		// Codes: 0 is unset, 1 male, 2 female; any other value gives null.
		if (sexNum == 0) {
			return  "未设置";
		}else if(sexNum == 1){
			return  "男";
		}else if (sexNum == 2) {
			return  "女";
		} 
		return null;
	}
	
	/**
	 * 根据性别描述、返回数字
	 */
	public static int getIntSex(String sexDesc){
		int sexNum = 0;
		// Any text other than the two labels, including the unset label, maps to 0.
		if (sexDesc.equals("男")) {
			sexNum = 1;
		}else if(sexDesc.equals("女")){
			sexNum = 2;
		} 
		return sexNum;
	}

	
	
	/**
	 * 根据部门id，查询员工成员
	 * @param departmentId
	 * @return
	 */
	public static List<Colleague> getColleagueBysn(String departmentId) {

		String colleagueTableString = DbTableUtil.getTableName(Colleague.class);
		String DepartmentColleagueTableString = DbTableUtil.getTableName(DepartmentColleague.class);
		// 转义单引号，防止SQL注入
		String safeDepartmentId = departmentId == null ? null : departmentId.replace("'", "''");
		// Reads only userId, name, md5 and headImg, limited to the given department and ordered by
		// the department's sn column.
		String sqlString =
						"SELECT " +
				"  c.userId, c.name, c.md5,  c.headImg " +
				"FROM " + colleagueTableString + " c" +
				" INNER JOIN  " +DepartmentColleagueTableString +
				" dc ON c.userId = dc.userId " +
				" AND dc.departmentId = '" +safeDepartmentId+"' "+
				" ORDER BY  dc.sn " ;
		return DbUtil.queryAllDataBySql(Colleague.class, sqlString);
	}

	public  static void alterTableKeys(String tblName){
		try{
			// Does nothing while the shared database handle is null; the column is added only when
			// checkColumnExist reports it absent, and any exception is printed and swallowed so
			// the caller continues.
			if(DbAdapter.sqliteDatabase!=null)
				if(!DbUtil.checkColumnExist(tblName,"sn")){
					DbAdapter.sqliteDatabase.execSQL("alter table "+ tblName + " add sn INTEGER");
					System.err.println("修改 "+tblName+" sn字段成功！");
				}else{
					System.err.println(" sn字段exit ");
				}

		}catch(Exception e){
			System.err.println(e);
		}
	}
}
