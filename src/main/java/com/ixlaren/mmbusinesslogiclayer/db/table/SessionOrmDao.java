/*
 * Maps SessionOrm to the SESSION table through greenDAO's AbstractDao, keyed by the string session
 * id. Properties fixes each field's ordinal. That ordinal is the cursor index after the offset,
 * and one less than the statement bind index. createTable, the two bindValues overloads and
 * readEntity must therefore keep the same column order. Rows are written by binding the entity's
 * non-null fields and read back column by column, with SQL NULL becoming a null field.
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
 * DAO of {@link SessionOrm}, table "SESSION".
 */
public class SessionOrmDao extends AbstractDao<SessionOrm, String> {

    public static final String TABLENAME = "SESSION";

    /**
     * The columns of SESSION.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the key; SESSION_ID is NOT NULL in createTable, so inserting a session
         * with a null id fails.
         */
        public final static Property SessionId = new Property(0, String.class, "sessionId", true, "SESSION_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property SessionTime = new Property(2, Long.class, "sessionTime", false, "SESSION_TIME");
        public final static Property LastMessageId = new Property(3, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property Detail = new Property(4, String.class, "detail", false, "DETAIL");
    }

    public SessionOrmDao(DaoConfig config) {
        super(config);
    }

    public SessionOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so a call on a
        // database that already has SESSION does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION\" (" +
                "\"SESSION_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TYPE\" TEXT ," +
                "\"SESSION_TIME\" INTEGER ," +
                "\"LAST_MESSAGE_ID\" TEXT ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionOrm entity) {
        // Clearing first resets every parameter to NULL. A field skipped below for being null is
        // then written as NULL, not as the value bound for the previous entity on a reused
        // statement.
        stmt.clearBindings();
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(1, sessionId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Long sessionTime = entity.getSessionTime();
        if (sessionTime != null) {
            // Example: SessionTime has ordinal 2, so it binds at index 3 here and is read at
            // offset + 2.
            stmt.bindLong(3, sessionTime);
        }
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(4, lastMessageId);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionOrm entity) {
        // Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement; a
        // column change has to be made in both.
        stmt.clearBindings();
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(1, sessionId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Long sessionTime = entity.getSessionTime();
        if (sessionTime != null) {
            stmt.bindLong(3, sessionTime);
        }
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(4, lastMessageId);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's block in the cursor, found at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SessionOrm readEntity(Cursor cursor, int offset) {
        SessionOrm entity = new SessionOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SessionOrm entity, int offset) {
        // offset is where this table's columns start in the cursor, and each index matches a
        // Properties ordinal. isNull is checked first so that NULL columns give null fields,
        // including a null sessionTime.
        entity.setSessionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastMessageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(SessionOrm entity, long rowId) {
        // The key is the session id itself, so the SQLite rowId of the insert is not used and the
        // entity is left unchanged.
        return entity.getSessionId();
    }

    @Override
    public String getKey(SessionOrm entity) {
        return entity != null ? entity.getSessionId() : null;
    }

    @Override
    public boolean hasKey(SessionOrm entity) {
        return entity.getSessionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
