/*
 * greenDAO access for USER_RELATION_ORM rows keyed by the user id text rather than the SQLite row
 * id. createTable and dropTable issue the DDL. The bindValues pair writes the two fields into a
 * statement by parameter position, and readEntity and readKey read them back from a cursor at a
 * column offset.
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
 * DAO of {@link UserRelationOrm}, table "USER_RELATION_ORM".
 */
public class UserRelationOrmDao extends AbstractDao<UserRelationOrm, String> {

    public static final String TABLENAME = "USER_RELATION_ORM";

    /**
     * The columns of USER_RELATION_ORM.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which must match the cursor offsets in
         * readEntity and readKey (0 for USER_ID, 1 for RELATION); true marks USER_ID as the
         * primary key.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Relation = new Property(1, Integer.class, "relation", false, "RELATION");
    }

    public UserRelationOrmDao(DaoConfig config) {
        super(config);
    }

    public UserRelationOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RELATION_ORM\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"RELATION\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RELATION_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRelationOrm entity) {
        // A null field is skipped rather than bound, so clearing first keeps a reused statement
        // from carrying the previous entity's value; after clearing, that column gets SQL NULL.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(2, relation);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRelationOrm entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(2, relation);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserRelationOrm readEntity(Cursor cursor, int offset) {
        UserRelationOrm entity = new UserRelationOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserRelationOrm entity, int offset) {
        // Offsets are relative to where this entity's columns start in the cursor, so offset reads
        // USER_ID and offset+1 reads RELATION; a NULL RELATION becomes a null Integer, not 0.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRelation(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(UserRelationOrm entity, long rowId) {
        return entity.getUserId();
    }

    @Override
    public String getKey(UserRelationOrm entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserRelationOrm entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
