/*
 * Maps FavoriteOrm objects to rows of FAVORITE_ORM for greenDAO: it creates and drops the table,
 * binds an entity's fields into insert and update statements, and reads rows back from cursors.
 * Column positions are fixed by the Properties ordinals: id 0, description 1, create time 2.
 * Binding uses each ordinal plus one, and cursor reads use it plus the offset. The key is the text
 * id, so an insert never assigns it.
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
 * DAO of {@link FavoriteOrm}, table "FAVORITE_ORM".
 */
public class FavoriteOrmDao extends AbstractDao<FavoriteOrm, String> {

    public static final String TABLENAME = "FAVORITE_ORM";

    /**
     * The columns of FAVORITE_ORM.
     */
    public static class Properties {
        /**
         * Ordinal 0 with primary key true: the id is the key column, and its ordinal is the cursor
         * index that readKey reads.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Description = new Property(1, String.class, "description", false, "DESCRIPTION");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
    }

    public FavoriteOrmDao(DaoConfig config) {
        super(config);
    }

    public FavoriteOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order matches the Properties ordinals, because bindValues and readEntity work
        // by position.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ORM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DESCRIPTION\" TEXT ," +
                "\"CREATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteOrm entity) {
        // Bindings are cleared first, so a null field, which is skipped, goes in as NULL instead
        // of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteOrm entity) {
        // The same binding for Android's own SQLiteStatement; the two overloads bind the same
        // columns at the same indexes.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(2, description);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query that joins other
        // tables can read it from later columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FavoriteOrm readEntity(Cursor cursor, int offset) {
        FavoriteOrm entity = new FavoriteOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteOrm entity, int offset) {
        // Fills an existing entity, such as one held in the identity scope. A NULL column gives a
        // null field, and a CREATE_TIME of 1000 becomes the Long 1000.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(FavoriteOrm entity, long rowId) {
        // The key is the text id set by the caller, so the SQLite row id is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(FavoriteOrm entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FavoriteOrm entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run UPDATE statements on these rows.
        return true;
    }
}
