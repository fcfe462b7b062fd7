/*
 * Rebuilds each given DAO's table to the DAO's schema while keeping its rows, one DAO class at a
 * time. It moves an existing table aside under a _TEMP name, calls the DAO's static createTable by
 * reflection, copies the columns both tables share and drops the copy. A table that did not exist
 * is simply created.
 */
package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Brings a table to the schema of its DAO and keeps its rows: the old table is renamed, the new one
 * created, the columns both have copied over, and the old one dropped.
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqliteDb, Class<? extends AbstractDao<?, ?>>... daoClasses) throws Exception {
        Database db = new StandardDatabase(sqliteDb);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + TEMP_SUFFIX;
            boolean exists = tableExists(db, table);
            if (exists) {
                // A leftover temp table would make the rename fail.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            // Passing ifNotExists false works because the old table was renamed away. A DAO class
            // without a static createTable(Database, boolean) makes getMethod throw.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
            if (exists) {
                List<String> oldColumns = columns(db, temp);
                List<String> common = new ArrayList<>();
                // Only shared columns are copied. With old (USER_ID, RELATION, OLD_X) and new
                // (USER_ID, RELATION, NEW_Y), two columns move over, OLD_X is lost and NEW_Y takes
                // its default.
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        common.add("\"" + column + "\"");
                    }
                }
                // With no shared column, no rows are copied, and the old rows go when the temp
                // table is dropped.
                if (!common.isEmpty()) {
                    String list = join(common);
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows, but the cursor still carries the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
