/*
 * Moves the schema from version 1 to 2 by passing the USER table's greenDAO class to
 * MigrationHelper.migrate, which carries out the migration for that table.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserOrmDao;

/**
 * V2 升级包，迁移 USER 表
 */
@DbUpgrade(fromVersion = 1, toVersion = 2)
public class V2Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    MigrationHelper.migrate(db, UserOrmDao.class);
  }
}
