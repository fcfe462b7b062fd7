/*
 * A greenDAO DAO that maps FileRecvOrm to the FILE_RECV_ORM table, keyed by the string ID column.
 * Properties fixes each field's column ordinal, and bindValues and readEntity use the same order:
 * ordinal + 1 for binding and offset + ordinal for reading. createTable and dropTable manage the
 * schema, and the base AbstractDao calls the other overrides during inserts, loads and key
 * lookups.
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
 * DAO of {@link FileRecvOrm}, table "FILE_RECV_ORM".
 */
public class FileRecvOrmDao extends AbstractDao<FileRecvOrm, String> {

    public static final String TABLENAME = "FILE_RECV_ORM";

    /**
     * The columns of FILE_RECV_ORM.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal must equal the bind position minus one and the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(2, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property CreateTime = new Property(4, Long.class, "createTime", false, "CREATE_TIME");
    }

    public FileRecvOrmDao(DaoConfig config) {
        super(config);
    }

    public FileRecvOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on a
     * database that already has the table does nothing instead of raising an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_RECV_ORM\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"FILE_NAME\" TEXT ," +
                "\"FILE_SIZE\" INTEGER ," +
                "\"FILE_PATH\" TEXT ," +
                "\"CREATE_TIME\" INTEGER);");
    }

    /**
     * Removes the table and all its rows. With ifExists false, SQLite reports an error if the
     * table is missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_RECV_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileRecvOrm entity) {
        // Clearing first leaves every parameter NULL, so a null field is written as NULL. Without
        // it, a reused statement would keep the value bound for the previous entity.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        // When fileSize is null it is skipped and the column gets NULL, not 0.
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(3, fileSize);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileRecvOrm entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(3, fileSize);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FileRecvOrm readEntity(Cursor cursor, int offset) {
        FileRecvOrm entity = new FileRecvOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileRecvOrm entity, int offset) {
        // Each column is read at offset plus its Properties ordinal. For example, with offset 3,
        // FILE_SIZE comes from cursor column 5. The isNull checks keep NULL columns as null
        // instead of 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileSize(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(FileRecvOrm entity, long rowId) {
        // The key is the string id the caller supplied, so the SQLite row id from the insert is
        // ignored and nothing is written back.
        return entity.getId();
    }

    @Override
    public String getKey(FileRecvOrm entity) {
        // Returns null for a null entity instead of dereferencing it.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FileRecvOrm entity) {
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
