/*
 * A greenDAO DAO that maps InvitationOrm to the INVITATION_ORM table. Unlike the string-keyed
 * tables, its key is a Long in the _id column, which SQLite assigns through AUTOINCREMENT.
 * updateKeyAfterInsert copies the new row id into the entity after each insert. bindValues and
 * readEntity both follow the column order set in Properties.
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
 * DAO of {@link InvitationOrm}, table "INVITATION_ORM".
 */
public class InvitationOrmDao extends AbstractDao<InvitationOrm, Long> {

    public static final String TABLENAME = "INVITATION_ORM";

    /**
     * The columns of INVITATION_ORM.
     */
    public static class Properties {
        /**
         * The key column is named _id, not ID. Ordinal 0 ties it to bind position 1 and cursor
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InvitationId = new Property(1, String.class, "invitationId", false, "INVITATION_ID");
        public final static Property InvitationName = new Property(2, String.class, "invitationName", false, "INVITATION_NAME");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
    }

    public InvitationOrmDao(DaoConfig config) {
        super(config);
    }

    public InvitationOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite hand out increasing row ids that are not
     * reused after rows are deleted. With ifNotExists true, an existing table is left untouched.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVITATION_ORM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"INVITATION_ID\" TEXT ," +
                "\"INVITATION_NAME\" TEXT ," +
                "\"MSG_ID\" TEXT ," +
                "\"MESSAGE\" TEXT ," +
                "\"TIME\" INTEGER);");
    }

    /**
     * Removes the table and all its rows. With ifExists false, SQLite reports an error if the
     * table is missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVITATION_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvitationOrm entity) {
        // Clearing first leaves every parameter NULL, so null fields are stored as NULL instead of
        // the previous entity's values.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert. A set id is
        // stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String invitationId = entity.getInvitationId();
        if (invitationId != null) {
            stmt.bindString(2, invitationId);
        }
        String invitationName = entity.getInvitationName();
        if (invitationName != null) {
            stmt.bindString(3, invitationName);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InvitationOrm entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String invitationId = entity.getInvitationId();
        if (invitationId != null) {
            stmt.bindString(2, invitationId);
        }
        String invitationName = entity.getInvitationName();
        if (invitationName != null) {
            stmt.bindString(3, invitationName);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(4, msgId);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a long at offset + 0, and a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InvitationOrm readEntity(Cursor cursor, int offset) {
        InvitationOrm entity = new InvitationOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InvitationOrm entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 2, MESSAGE
        // comes from cursor column 6 and TIME from column 7. NULL columns stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInvitationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInvitationName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(InvitationOrm entity, long rowId) {
        // For example, inserting an entity with a null id that SQLite stores as row 7 sets the
        // entity's id to 7 and returns 7. Later updates and deletes of that instance can then find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InvitationOrm entity) {
        // Returns null for a null entity instead of dereferencing it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InvitationOrm entity) {
        // An entity that has not been inserted yet, with a null id, counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing instances can be refilled in place through the
        // three-argument readEntity.
        return true;
    }
}
