/*
 * Maps MessageOrm to and from the MESSAGE table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. bindValues writes the twelve columns into a prepared statement, and
 * readKey and readEntity read them back from a cursor. The order fixed in Properties ties all of
 * these together. The key is the message's own String ID, so an insert needs it already set and
 * never changes it.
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
 * DAO of {@link MessageOrm}, table "MESSAGE".
 */
public class MessageOrmDao extends AbstractDao<MessageOrm, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * The columns of MESSAGE.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the TEXT key column, which is read at offset + 0 and bound at index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        /**
         * Integer in Java, INTEGER in SQLite.
         */
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property SourceId = new Property(3, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property SourceName = new Property(4, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property TargetId = new Property(5, String.class, "targetId", false, "TARGET_ID");
        public final static Property TargetName = new Property(6, String.class, "targetName", false, "TARGET_NAME");
        public final static Property GroupId = new Property(7, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(8, String.class, "groupName", false, "GROUP_NAME");
        /**
         * Long in Java, stored as INTEGER at ordinal 9 and bound at index 10.
         */
        public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
        public final static Property Message = new Property(10, String.class, "message", false, "MESSAGE");
        public final static Property Detail = new Property(11, String.class, "detail", false, "DETAIL");
    }

    public MessageOrmDao(DaoConfig config) {
        super(config);
    }

    public MessageOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so SQLite generates nothing here. Every other column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TYPE\" TEXT ," +
                "\"MSG_TYPE\" INTEGER ," +
                "\"SOURCE_ID\" TEXT ," +
                "\"SOURCE_NAME\" TEXT ," +
                "\"TARGET_ID\" TEXT ," +
                "\"TARGET_NAME\" TEXT ," +
                "\"GROUP_ID\" TEXT ," +
                "\"GROUP_NAME\" TEXT ," +
                "\"TIME\" INTEGER ," +
                "\"MESSAGE\" TEXT ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageOrm entity) {
        // Clears earlier bindings so an unset field becomes NULL instead of repeating the previous
        // message's value.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // A null id is left unbound, which violates the NOT NULL key and makes the insert
            // fail.
            stmt.bindString(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // msgType is widened to long for binding; SQLite stores it as an integer.
            stmt.bindLong(3, msgType);
        }
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(5, sourceName);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(6, targetId);
        }
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(7, targetName);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(9, groupName);
        }
        Long time = entity.getTime();
        if (time != null) {
            // Bound at index 10: TIME has ordinal 9, and bind indices are one higher than
            // ordinals.
            stmt.bindLong(10, time);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(11, message);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            // DETAIL is the last of the twelve parameters; its index, 12, matches its position in
            // createTable.
            stmt.bindString(12, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageOrm entity) {
        // Same twelve bindings in the same order as the DatabaseStatement overload. A column added
        // to one must be added to the other, to Properties, to createTable and to readEntity.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }
        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(5, sourceName);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(6, targetId);
        }
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(7, targetName);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(8, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(9, groupName);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(10, time);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(11, message);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(12, detail);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the String key at offset, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageOrm readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument readEntity so the column order is written only once.
        MessageOrm entity = new MessageOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageOrm entity, int offset) {
        // Reads each column at offset + ordinal; for example, TARGET_NAME has ordinal 6, so it is
        // read at offset + 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt reads MSG_TYPE back into the Integer field; a NULL column gives null, not 0.
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSourceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTargetName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // A NULL TIME stays null here, unlike in the transformers, which turn missing times into
        // 0.
        entity.setTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setMessage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDetail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(MessageOrm entity, long rowId) {
        // The key is the entity's own TEXT id, so the rowId SQLite reports is ignored and the
        // entity is not changed.
        return entity.getId();
    }

    @Override
    public String getKey(MessageOrm entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageOrm entity) {
        // True once a caller has assigned an id; only then can the row be inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh MessageOrm entities in place.
        return true;
    }
}
