/*
 * Moves the schema from version 5 to 6. It migrates the user-relation table with MigrationHelper,
 * then deletes the SETTINGS row holding the MD5 stored under the listFriend key, so no stored
 * friend-list checksum remains.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserRelationOrmDao;
import com.ixlaren.mmutilitylayer.log.VLogger;
import com.ixlaren.settings.service.SettingType;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 迁移联系人关系表
 */
@DbUpgrade(fromVersion = 5, toVersion = 6)
public class V6Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    Database new_database = new StandardDatabase(db);
    MigrationHelper.migrate(db, UserRelationOrmDao.class);
    // 删除原来联系人列表的MD5值
    try {
      String key = SettingType.MD5.key("listFriend");
      String sql = "DELETE FROM SETTINGS WHERE KEY='" + key + "'";
      new_database.execSQL(sql);
    } catch (Exception e) {
      VLogger.e(e, "V6Upgrade#doUpgrade: drop old list friend md5 failed!!!");
    }
  }
}
