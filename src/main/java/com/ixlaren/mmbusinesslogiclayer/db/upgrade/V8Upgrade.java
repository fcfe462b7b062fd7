/*
 * Marks the step from version 7 to 8, which needs no schema change; doUpgrade only logs at debug
 * level and leaves the database untouched.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmutilitylayer.log.VLogger;

/**
 * v8 版本升级，无需处理
 *
 */
@DbUpgrade(fromVersion = 7, toVersion = 8)
public class V8Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    VLogger.d(" db version update 7-8 do nothing!!!");
  }
}
