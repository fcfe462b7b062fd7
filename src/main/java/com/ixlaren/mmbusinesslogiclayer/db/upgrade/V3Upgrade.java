/*
 * Moves the schema from version 2 to 3. It first reads every existing MESSAGE row and caches its
 * type, source, target and group IDs and names through NameIdCache. Only then does it migrate the
 * MESSAGE table with MigrationHelper, so the cache is filled from the rows as they stood before
 * migration.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.annotations.DbUpgrade;
import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.db.dao.NameIdCache;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrmDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 更新数据库
 */
@DbUpgrade(fromVersion = 2, toVersion = 3)
public class V3Upgrade extends BaseUpgradeHandler {
  @Override
  public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws Exception {
    createMessageNameId(db);
    MigrationHelper.migrate(db, MessageOrmDao.class);
  }

  /**
   * 创建缓存数据
   */
  private void createMessageNameId(SQLiteDatabase db) {
    final Database database = new StandardDatabase(db);
    // Selects every column so that each getColumnIndex lookup in cursor2NameId finds its named
    // column.
    String sql = new StringBuffer().append("SELECT * FROM MESSAGE").toString();
    Cursor cursor;
    cursor = database.rawQuery(sql, null);
    // A null cursor means nothing is cached and the method returns without error.
    if(cursor != null) {
      try {
        while(cursor.moveToNext()) {
          Message message = cursor2NameId(cursor);
          NameIdCache.cacheMessageNameId(message, db, true);
        }
      } finally {
        // Closing in finally frees the cursor even if caching one row throws; that exception still
        // propagates out of doUpgrade.
        cursor.close();
      }
    }
  }

  /**
   * Builds a partial Message holding only the type and the source, target and group fields; if any
   * named column is absent, getColumnIndex gives -1 and getString throws.
   */
  private Message cursor2NameId(Cursor cursor) {
    String type = cursor.getString(cursor.getColumnIndex("TYPE"));
    String srcId = cursor.getString(cursor.getColumnIndex("SOURCE_ID"));
    String srcName = cursor.getString(cursor.getColumnIndex("SOURCE_NAME"));
    String targetId = cursor.getString(cursor.getColumnIndex("TARGET_ID"));
    String targetName = cursor.getString(cursor.getColumnIndex("TARGET_NAME"));
    String groupId = cursor.getString(cursor.getColumnIndex("GROUP_ID"));
    String groupName = cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
    Message message = new Message();
    message.setType(type);
    message.setTargetId(targetId);
    message.setTargetName(targetName);
    message.setSourceId(srcId);
    message.setSourceName(srcName);
    message.setGroupId(groupId);
    message.setGroupName(groupName);
    return message;
  }
}
