/*
 * Opens one SQLite file at the path given to the constructor and stores the handle in a static
 * field that other database code reads directly. open creates any missing parent folders and
 * closes whatever database is already open. Across all instances, at most one handle is therefore
 * held through this field.
 */
package com.android.miracle.coreutillib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 数据库的打开与关闭；打开的库放在静态的 sqliteDatabase 中
 */
public class DbAdapter {

    /** 当前打开的数据库，未打开为null */
    public static SQLiteDatabase sqliteDatabase;

    private final String dbPath;

    public DbAdapter(String dbPath) {
        this.dbPath = dbPath;
    }

    /** 打开（不存在则创建）数据库文件 */
    public synchronized DbAdapter open() {
        File file = new File(dbPath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The open database is closed even if another DbAdapter opened it, because the shared
        // field is about to be replaced.
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            sqliteDatabase.close();
        }
        sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        return this;
    }

    public synchronized void close() {
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
            sqliteDatabase = null;
        }
    }

    public String getDbPath() {
        return dbPath;
    }

    /** 表是否存在 */
    public boolean tabIsExist(String tableName) {
        // Returns false without querying when no database is open or no name is given.
        if (tableName == null || sqliteDatabase == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            // count(*) always returns one row, so the result is true only for a positive count;
            // any query error also gives false.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
