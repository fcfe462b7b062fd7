/*
 * Moves the schema from version 4 to 5 by creating the traffic-log table through greenDAO. The
 * true argument adds IF NOT EXISTS, so a table already present is kept.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.TrafficLogOrmDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 创建流量数据库表
 */
@DbUpgrade(fromVersion = 4, toVersion = 5)
public class V5Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    Database new_database = new StandardDatabase(db);
    TrafficLogOrmDao.createTable(new_database, true);
  }
}
