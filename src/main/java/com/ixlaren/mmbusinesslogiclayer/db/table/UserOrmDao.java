/*
 * Maps UserOrm to the USER table with greenDAO, keyed by the string userId. Properties fixes the
 * order of the five TEXT columns. bindValues binds a field at its ordinal plus one, and readEntity
 * reads it at offset plus its ordinal, so createTable, both overloads and readEntity change
 * together. The key comes from the entity, and the SQLite row id is not used.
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
 * DAO of {@link UserOrm}, table "USER".
 */
public class UserOrmDao extends AbstractDao<UserOrm, String> {

    public static final String TABLENAME = "USER";

    /**
     * The columns of USER.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FullPY = new Property(2, String.class, "fullPY", false, "FULL_PY");
        public final static Property ShortPY = new Property(3, String.class, "shortPY", false, "SHORT_PY");
        public final static Property Detail = new Property(4, String.class, "detail", false, "DETAIL");
    }

    public UserOrmDao(DaoConfig config) {
        super(config);
    }

    public UserOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER is quoted in the SQL like every other name here. With ifNotExists, a second call on
        // an existing table does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"FULL_PY\" TEXT ," +
                "\"SHORT_PY\" TEXT ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserOrm entity) {
        // Cleared first so that a null name, fullPY, shortPY or detail is stored as NULL, not as
        // the value of the previous entity bound to this statement.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String fullPY = entity.getFullPY();
        if (fullPY != null) {
            // Example: fullPY has ordinal 2, so it binds at index 3 and is read back at offset +
            // 2.
            stmt.bindString(3, fullPY);
        }
        String shortPY = entity.getShortPY();
        if (shortPY != null) {
            stmt.bindString(4, shortPY);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserOrm entity) {
        // Same as the DatabaseStatement overload but for Android's SQLiteStatement; both must bind
        // the same index for each field.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String fullPY = entity.getFullPY();
        if (fullPY != null) {
            stmt.bindString(3, fullPY);
        }
        String shortPY = entity.getShortPY();
        if (shortPY != null) {
            stmt.bindString(4, shortPY);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The string key sits in the first column of this table's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserOrm readEntity(Cursor cursor, int offset) {
        UserOrm entity = new UserOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserOrm entity, int offset) {
        // offset is where this table's columns begin in the cursor; the isNull checks turn a NULL
        // column into a null field.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullPY(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortPY(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(UserOrm entity, long rowId) {
        // Returns the userId the entity already has; rowId is ignored because USER is keyed by
        // text.
        return entity.getUserId();
    }

    @Override
    public String getKey(UserOrm entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserOrm entity) {
        // True whenever a userId is set, whether or not a row for it exists yet.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
