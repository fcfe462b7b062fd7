/*
 * Maps SettingsOrm to the SETTINGS table with greenDAO, keyed by the string key column. The
 * Properties ordinals set the column order used by createTable, by both bindValues overloads (at
 * ordinal plus one) and by readEntity (at offset plus ordinal), so all four must change together.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of {@link SettingsOrm}, table "SETTINGS".
 */
public class SettingsOrmDao extends AbstractDao<SettingsOrm, String> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * The columns of SETTINGS.
     */
    public static class Properties {
        /**
         * KEY is the primary key and NOT NULL, so a setting with a null key fails on insert, and a
         * second plain insert with the same key breaks the primary key constraint.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }

    public SettingsOrmDao(DaoConfig config) {
        super(config);
    }

    public SettingsOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, which makes creation repeatable on an existing
        // database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SETTINGS\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" TEXT ," +
                "\"CREATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SettingsOrm entity) {
        // Resetting to NULL first means a null value or createTime is stored as NULL, not left
        // over from an earlier bind.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SettingsOrm entity) {
        // Mirrors the DatabaseStatement overload; both must bind the same index for each field.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SettingsOrm readEntity(Cursor cursor, int offset) {
        SettingsOrm entity = new SettingsOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SettingsOrm entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // CREATE_TIME is read with getLong only when it is not NULL, so a missing time stays null.
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SettingsOrm entity, long rowId) {
        // The key comes from the entity, so rowId is ignored and the entity is left unchanged.
        return entity.getKey();
    }

    @Override
    public String getKey(SettingsOrm entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public boolean hasKey(SettingsOrm entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
