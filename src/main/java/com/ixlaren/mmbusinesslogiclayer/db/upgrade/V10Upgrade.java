/*
 * Moves the schema from version 9 to 10 by setting MD5 to an empty string on every ORGAN row, run
 * through a greenDAO StandardDatabase wrapped around the raw database.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmutilitylayer.log.VLogger;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 将组织表的MD5置为空字符串
 */
@DbUpgrade(fromVersion = 9, toVersion = 10)
public class V10Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    // 修改MD5不允许使用NULL.
    Database new_database = new StandardDatabase(db);
    // A failed UPDATE is only logged, so doUpgrade still returns normally.
    try {
      String sql = "UPDATE ORGAN SET MD5=''";
      new_database.execSQL(sql);
    } catch (Throwable e) {
      VLogger.e(e, "V9Upgrade#doUpgrade: drop old favorite table failed!!!");
    }
  }
}
