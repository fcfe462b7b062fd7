/*
 * Moves the schema from version 8 to 9 by creating the favorite table through greenDAO, with
 * ifNotExists set, and then dropping the old FAVORITE_ADDRESS_BOOK_ORM table.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.FavoriteOrmDao;
import com.ixlaren.mmutilitylayer.log.VLogger;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 创建收藏表，删除原有表
 *
 */
@DbUpgrade(fromVersion = 8, toVersion = 9)
public class V9Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    Database new_database = new StandardDatabase(db);
    // 创建收藏表
    FavoriteOrmDao.createTable(new_database, true);
    // 删除原表
    try {
      // IF EXISTS avoids an error when the old table is absent. Catching Throwable swallows errors
      // as well as exceptions, so doUpgrade returns normally whatever the drop does.
      String sql = "DROP TABLE IF EXISTS \"FAVORITE_ADDRESS_BOOK_ORM\"";
      new_database.execSQL(sql);
    } catch (Throwable e) {
      VLogger.e(e, "V9Upgrade#doUpgrade: drop old favorite table failed!!!");
    }
  }
}
