/*
 * Maps MailAccountOrm to and from the MAIL_ACCOUNT_ORM table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, and readKey and readEntity read one back from a cursor. Both use the column order
 * fixed in Properties. The key is the caller-supplied account id, so inserts never assign a key.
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
 * DAO of {@link MailAccountOrm}, table "MAIL_ACCOUNT_ORM".
 */
public class MailAccountOrmDao extends AbstractDao<MailAccountOrm, String> {

    public static final String TABLENAME = "MAIL_ACCOUNT_ORM";

    /**
     * The columns of MAIL_ACCOUNT_ORM.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column's cursor position and is bound at index 1; statement indices are
         * 1-based, so each bind index is the ordinal plus one.
         */
        public final static Property AccountId = new Property(0, String.class, "accountId", true, "ACCOUNT_ID");
        public final static Property Detail = new Property(1, String.class, "detail", false, "DETAIL");
    }

    public MailAccountOrmDao(DaoConfig config) {
        super(config);
    }

    public MailAccountOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL_ACCOUNT_ORM\" (" +
                "\"ACCOUNT_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL_ACCOUNT_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailAccountOrm entity) {
        // Statements are reused across entities. Clearing first makes a null field go in as SQL
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        String accountId = entity.getAccountId();
        if (accountId != null) {
            // A null account id is left unbound and becomes NULL, which the NOT NULL primary key
            // rejects, so the insert fails.
            stmt.bindString(1, accountId);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(2, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailAccountOrm entity) {
        // Same binding as the DatabaseStatement overload. Both must stay in the column order of
        // createTable and Properties.
        stmt.clearBindings();
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(1, accountId);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(2, detail);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, which lets the same reader
        // work on joined results; the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MailAccountOrm readEntity(Cursor cursor, int offset) {
        MailAccountOrm entity = new MailAccountOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MailAccountOrm entity, int offset) {
        // Each column is tested for NULL first so an absent value stays null instead of becoming a
        // default.
        entity.setAccountId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDetail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(MailAccountOrm entity, long rowId) {
        // The key is the stored account id, so the SQLite rowId is ignored and the entity is left
        // unchanged.
        return entity.getAccountId();
    }

    @Override
    public String getKey(MailAccountOrm entity) {
        return entity != null ? entity.getAccountId() : null;
    }

    @Override
    public boolean hasKey(MailAccountOrm entity) {
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
