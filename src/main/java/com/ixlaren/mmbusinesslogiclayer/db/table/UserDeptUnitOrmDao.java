/*
 * Maps UserDeptUnitOrm to the USER_DEPT_UNIT_ORM table with greenDAO, keyed by an autoincrement
 * Long id. The Properties ordinals give the column order shared by createTable, both bindValues
 * overloads and readEntity. An inserted entity gets its id back from updateKeyAfterInsert.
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
 * DAO of {@link UserDeptUnitOrm}, table "USER_DEPT_UNIT_ORM".
 */
public class UserDeptUnitOrmDao extends AbstractDao<UserDeptUnitOrm, Long> {

    public static final String TABLENAME = "USER_DEPT_UNIT_ORM";

    /**
     * The columns of USER_DEPT_UNIT_ORM.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DeptId = new Property(2, String.class, "deptId", false, "DEPT_ID");
        public final static Property UnitId = new Property(3, String.class, "unitId", false, "UNIT_ID");
    }

    public UserDeptUnitOrmDao(DaoConfig config) {
        super(config);
    }

    public UserDeptUnitOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is a key. USER_ID, DEPT_ID and UNIT_ID carry no unique or NOT NULL constraint,
        // so the same triple can be stored in several rows and any of them can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DEPT_UNIT_ORM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT ," +
                "\"DEPT_ID\" TEXT ," +
                "\"UNIT_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DEPT_UNIT_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDeptUnitOrm entity) {
        // Clearing first makes each field skipped for being null a NULL column, rather than a
        // stale value from the last entity bound.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // With a null id, index 1 stays NULL, and SQLite assigns the next id.
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
        String unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindString(4, unitId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDeptUnitOrm entity) {
        // Same bindings as the DatabaseStatement version, for SQLiteStatement; edits must go into
        // both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String deptId = entity.getDeptId();
        if (deptId != null) {
            stmt.bindString(3, deptId);
        }
        String unitId = entity.getUnitId();
        if (unitId != null) {
            stmt.bindString(4, unitId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDeptUnitOrm readEntity(Cursor cursor, int offset) {
        UserDeptUnitOrm entity = new UserDeptUnitOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDeptUnitOrm entity, int offset) {
        // Indices run from offset, the first column of this table in the cursor, in Properties
        // order: offset + 0 is _id and offset + 3 is UNIT_ID.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeptId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnitId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDeptUnitOrm entity, long rowId) {
        // Example: an insert that SQLite gives rowId 5 sets the entity's id to 5, so a later
        // update or delete by key finds that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDeptUnitOrm entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserDeptUnitOrm entity) {
        // greenDAO's save inserts when this is false and updates when it is true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
