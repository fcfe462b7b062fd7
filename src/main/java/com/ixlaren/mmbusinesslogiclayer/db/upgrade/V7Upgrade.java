/*
 * Moves the schema from version 6 to 7 by creating the user-department-unit table through
 * greenDAO, with ifNotExists set so an existing table is left as it is.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserDeptUnitOrmDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 数据库迁移，添加用户部门表
 *
 */
@DbUpgrade(fromVersion = 6, toVersion = 7)
public class V7Upgrade extends BaseUpgradeHandler {

  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    Database new_database = new StandardDatabase(db);
    UserDeptUnitOrmDao.createTable(new_database, true);
  }
}
