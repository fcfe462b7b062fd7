/*
 * A greenDAO DAO that maps IdMappingOrm to the ID_MAPPING_ORM table. The table has two text
 * columns, with ID as the string primary key and MAPPING_ID as its paired value. bindValues and
 * readEntity both follow the column order set in Properties, and AbstractDao calls them when
 * writing and loading rows.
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
 * DAO of {@link IdMappingOrm}, table "ID_MAPPING_ORM".
 */
public class IdMappingOrmDao extends AbstractDao<IdMappingOrm, String> {

    public static final String TABLENAME = "ID_MAPPING_ORM";

    /**
     * The columns of ID_MAPPING_ORM.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the bind position minus one and the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MappingId = new Property(1, String.class, "mappingId", false, "MAPPING_ID");
    }

    public IdMappingOrmDao(DaoConfig config) {
        super(config);
    }

    public IdMappingOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left untouched instead of raising an SQL error.
     * ID is NOT NULL, so a mapping without an id cannot be inserted.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ID_MAPPING_ORM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"MAPPING_ID\" TEXT);");
    }

    /**
     * Removes the table and all its rows. With ifExists false, SQLite reports an error if the
     * table is missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ID_MAPPING_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IdMappingOrm entity) {
        // Clearing first leaves both parameters NULL, so a null field is stored as NULL instead of
        // the value bound for the previous entity.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String mappingId = entity.getMappingId();
        // A null mappingId leaves MAPPING_ID NULL.
        if (mappingId != null) {
            stmt.bindString(2, mappingId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IdMappingOrm entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String mappingId = entity.getMappingId();
        if (mappingId != null) {
            stmt.bindString(2, mappingId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IdMappingOrm readEntity(Cursor cursor, int offset) {
        IdMappingOrm entity = new IdMappingOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdMappingOrm entity, int offset) {
        // Columns are read at offset plus their ordinal. For example, with offset 4, ID comes from
        // column 4 and MAPPING_ID from column 5. NULL columns stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMappingId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(IdMappingOrm entity, long rowId) {
        // The key is the caller-supplied id, so the SQLite row id from the insert is ignored and
        // nothing is written back.
        return entity.getId();
    }

    @Override
    public String getKey(IdMappingOrm entity) {
        // Returns null for a null entity instead of dereferencing it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(IdMappingOrm entity) {
        // An entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing instances can be refilled in place through the
        // three-argument readEntity.
        return true;
    }
}
