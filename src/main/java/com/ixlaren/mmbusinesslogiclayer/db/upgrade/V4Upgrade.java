/*
 * Moves the schema from version 3 to 4 by creating the file-receive and ID-mapping tables through
 * their greenDAO classes, then dropping the old RESOURCE table.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileRecvOrmDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.IdMappingOrmDao;
import com.ixlaren.mmutilitylayer.log.VLogger;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 创建文件数据库表， 删除不用数据表
 */
@DbUpgrade(fromVersion = 3, toVersion = 4)
public class V4Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    // The true flag passed to each createTable is greenDAO's ifNotExists, so a table that already
    // exists is kept rather than causing a failure.
    Database new_database = new StandardDatabase(db);
    // 创建文件记录表
    FileRecvOrmDao.createTable(new_database, true);
    // 创建文件mapping表
    IdMappingOrmDao.createTable(new_database, true);
    // 删除原表
    try {
      // IF EXISTS keeps the drop quiet when RESOURCE is absent; any other error is logged and
      // swallowed.
      String sql = "DROP TABLE IF EXISTS \"RESOURCE\"";
      new_database.execSQL(sql);
    } catch (Exception e) {
      VLogger.e(e, "V4Upgrade#doUpgrade: drop old table resource failed!!!");
    }
  }
}
