/*
 * Maps MailBoxOrm to and from the MAIL_BOX_ORM table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues and readEntity move the five columns between entity
 * and SQLite in the fixed Properties order. The key is a Long _id that SQLite assigns on insert
 * and updateKeyAfterInsert copies back into the entity, so later updates and deletes can find the
 * row.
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
 * DAO of {@link MailBoxOrm}, table "MAIL_BOX_ORM".
 */
public class MailBoxOrmDao extends AbstractDao<MailBoxOrm, Long> {

    public static final String TABLENAME = "MAIL_BOX_ORM";

    /**
     * The columns of MAIL_BOX_ORM.
     */
    public static class Properties {
        /**
         * The key column is named "_id", the conventional Android row id name, with ordinal 0 and
         * bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property MailFolderId = new Property(2, String.class, "mailFolderId", false, "MAIL_FOLDER_ID");
        /**
         * Integer in Java, stored as an SQLite INTEGER column.
         */
        public final static Property MailCount = new Property(3, Integer.class, "mailCount", false, "MAIL_COUNT");
        public final static Property Detail = new Property(4, String.class, "detail", false, "DETAIL");
    }

    public MailBoxOrmDao(DaoConfig config) {
        super(config);
    }

    public MailBoxOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign an id when none is bound and keeps
        // it from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL_BOX_ORM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ACCOUNT_ID\" TEXT ," +
                "\"MAIL_FOLDER_ID\" TEXT ," +
                "\"MAIL_COUNT\" INTEGER ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL_BOX_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailBoxOrm entity) {
        // Clearing first stops a null field from keeping the previous entity's bound value on a
        // reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, which becomes NULL; SQLite then assigns the next row id
        // instead of failing.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }
        String mailFolderId = entity.getMailFolderId();
        if (mailFolderId != null) {
            stmt.bindString(3, mailFolderId);
        }
        Integer mailCount = entity.getMailCount();
        if (mailCount != null) {
            // SQLite has one integer type, so the Integer count is widened to long for binding;
            // for example, 12 is stored as 12.
            stmt.bindLong(4, mailCount);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailBoxOrm entity) {
        // Same binding as the DatabaseStatement overload. Both must stay in the createTable column
        // order, at bind index ordinal + 1.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }
        String mailFolderId = entity.getMailFolderId();
        if (mailFolderId != null) {
            stmt.bindString(3, mailFolderId);
        }
        Integer mailCount = entity.getMailCount();
        if (mailCount != null) {
            stmt.bindLong(4, mailCount);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(5, detail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this table's block in the cursor, starting at
        // offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MailBoxOrm readEntity(Cursor cursor, int offset) {
        MailBoxOrm entity = new MailBoxOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MailBoxOrm entity, int offset) {
        // Columns are read at offset + ordinal, so a row from a query whose columns start at
        // position 5 reads ACCOUNT_ID from position 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMailFolderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt narrows the stored INTEGER back to Integer; a NULL column stays null.
        entity.setMailCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDetail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MailBoxOrm entity, long rowId) {
        // Stores the assigned row id on the entity, so an entity inserted with a null id now has a
        // key for later update or delete calls.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MailBoxOrm entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MailBoxOrm entity) {
        // True only after an id was set by the caller or by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
