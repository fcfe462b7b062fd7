/*
 * Maps MailOrm to and from the MAIL_ORM table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. bindValues writes the seven columns into a prepared statement at
 * bind index ordinal + 1, and readEntity reads them back at offset + ordinal. The key is a Long
 * _id that SQLite generates on insert and updateKeyAfterInsert stores on the entity. Properties,
 * createTable, bindValues and readEntity all share one column order and must change together.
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
 * DAO of {@link MailOrm}, table "MAIL_ORM".
 */
public class MailOrmDao extends AbstractDao<MailOrm, Long> {

    public static final String TABLENAME = "MAIL_ORM";

    /**
     * The columns of MAIL_ORM.
     */
    public static class Properties {
        /**
         * The primary key is the "_id" column, at ordinal 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property MailFolderId = new Property(2, String.class, "mailFolderId", false, "MAIL_FOLDER_ID");
        public final static Property Unid = new Property(3, String.class, "unid", false, "UNID");
        public final static Property Subject = new Property(4, String.class, "subject", false, "SUBJECT");
        /**
         * Long in Java, stored as an SQLite INTEGER column and read back with getLong.
         */
        public final static Property SentDate = new Property(5, Long.class, "sentDate", false, "SENT_DATE");
        public final static Property Detail = new Property(6, String.class, "detail", false, "DETAIL");
    }

    public MailOrmDao(DaoConfig config) {
        super(config);
    }

    public MailOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite generate _id when it is bound as NULL and never hand out an
        // id already used.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL_ORM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ACCOUNT_ID\" TEXT ," +
                "\"MAIL_FOLDER_ID\" TEXT ," +
                "\"UNID\" TEXT ," +
                "\"SUBJECT\" TEXT ," +
                "\"SENT_DATE\" INTEGER ," +
                "\"DETAIL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailOrm entity) {
        // Resets every parameter to NULL so null fields do not inherit the last entity's values on
        // a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite generate one during insert.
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
        String unid = entity.getUnid();
        if (unid != null) {
            stmt.bindString(4, unid);
        }
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
        Long sentDate = entity.getSentDate();
        if (sentDate != null) {
            // Bound at index 6 because SENT_DATE has ordinal 5.
            stmt.bindLong(6, sentDate);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(7, detail);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailOrm entity) {
        // Same column order and null handling as the DatabaseStatement overload; changing one
        // without the other would put values into the wrong columns.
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
        String unid = entity.getUnid();
        if (unid != null) {
            stmt.bindString(4, unid);
        }
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(5, subject);
        }
        Long sentDate = entity.getSentDate();
        if (sentDate != null) {
            stmt.bindLong(6, sentDate);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(7, detail);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset is NULL, and otherwise the long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MailOrm readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and fills it through the three-argument readEntity, so only one
        // place holds the column reading order.
        MailOrm entity = new MailOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MailOrm entity, int offset) {
        // Each column is read at offset + ordinal; for example, with offset 0, SUBJECT comes from
        // position 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMailFolderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubject(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL SENT_DATE stays null here; the transformer later turns it into 0.
        entity.setSentDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MailOrm entity, long rowId) {
        // Writes the new row id into the entity so a later update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MailOrm entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MailOrm entity) {
        // False for a mail that was never inserted and never given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to refresh and update entities of this type in place.
        return true;
    }
}
