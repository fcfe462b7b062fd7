/*
 * A greenDAO DAO that maps GroupOrm to the GROUP_ORM table, keyed by the string GROUP_ID column.
 * The ordinals in Properties set the column order, and bindValues, readEntity and createTable all
 * follow that order. AbstractDao drives the rest, calling bindValues on insert or update and
 * readEntity or readKey when loading rows.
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
 * DAO of {@link GroupOrm}, table "GROUP_ORM".
 */
public class GroupOrmDao extends AbstractDao<GroupOrm, String> {

    public static final String TABLENAME = "GROUP_ORM";

    /**
     * The columns of GROUP_ORM.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the bind position minus one and the cursor offset used in readEntity.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FullPY = new Property(2, String.class, "fullPY", false, "FULL_PY");
        public final static Property ShortPY = new Property(3, String.class, "shortPY", false, "SHORT_PY");
        public final static Property Intro = new Property(4, String.class, "intro", false, "INTRO");
        /**
         * Count is an Integer in Java and an INTEGER column in SQLite. It is bound with bindLong
         * and read back with getInt.
         */
        public final static Property Count = new Property(5, Integer.class, "count", false, "COUNT");
        public final static Property Detail = new Property(6, String.class, "detail", false, "DETAIL");
    }

    public GroupOrmDao(DaoConfig config) {
        super(config);
    }

    public GroupOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * GROUP_ID is declared NOT NULL, so SQLite rejects an insert whose groupId is null.
     * GroupOrmTransformer returns no row for such a group. With ifNotExists true, an existing
     * table is left as it is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ORM\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"FULL_PY\" TEXT ," +
                "\"SHORT_PY\" TEXT ," +
                "\"INTRO\" TEXT ," +
                "\"COUNT\" INTEGER ," +
                "\"DETAIL\" TEXT);");
    }

    /**
     * Removes the table and all its rows. With ifExists false, SQLite reports an error if the
     * table is missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupOrm entity) {
        // Clearing first leaves every parameter NULL, so each null field below is stored as NULL.
        // Without it, a reused statement would keep the previous entity's values.
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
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
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }
        // The Integer unboxes and widens to long for bindLong. For example, a count of 12 is
        // stored as INTEGER 12, and a null count leaves the column NULL.
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(7, detail);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupOrm entity) {
        stmt.clearBindings();
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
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
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(5, intro);
        }
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(7, detail);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public GroupOrm readEntity(Cursor cursor, int offset) {
        GroupOrm entity = new GroupOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupOrm entity, int offset) {
        // Each column is read at offset plus its Properties ordinal. For example, with offset 2,
        // COUNT comes from cursor column 7 and DETAIL from column 8. The isNull checks keep NULL
        // columns as null.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullPY(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortPY(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntro(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt reads COUNT back into the Integer field, and a NULL column stays null rather than
        // becoming 0.
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(GroupOrm entity, long rowId) {
        // The key is the caller-supplied groupId, so the SQLite row id from the insert is ignored
        // and nothing is written back.
        return entity.getGroupId();
    }

    @Override
    public String getKey(GroupOrm entity) {
        // Returns null for a null entity instead of dereferencing it.
        return entity != null ? entity.getGroupId() : null;
    }

    @Override
    public boolean hasKey(GroupOrm entity) {
        // An entity whose groupId is null counts as having no key.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing instances can be refilled in place through the
        // three-argument readEntity.
        return true;
    }
}
