/*
 * Maps TrafficLogOrm to the TRAFFIC_LOG_ORM table with greenDAO, keyed by a Long row id that
 * SQLite assigns. An entity is inserted with a null id, and updateKeyAfterInsert writes the
 * insert's row id back to it. Later updates and deletes find the row by that id. The Properties
 * ordinals fix the column order shared by createTable, both bindValues overloads and readEntity.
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
 * DAO of {@link TrafficLogOrm}, table "TRAFFIC_LOG_ORM".
 */
public class TrafficLogOrmDao extends AbstractDao<TrafficLogOrm, Long> {

    public static final String TABLENAME = "TRAFFIC_LOG_ORM";

    /**
     * The columns of TRAFFIC_LOG_ORM.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrafficId = new Property(1, String.class, "trafficId", false, "TRAFFIC_ID");
        public final static Property TxBytes = new Property(2, Long.class, "txBytes", false, "TX_BYTES");
        public final static Property RxBytes = new Property(3, Long.class, "rxBytes", false, "RX_BYTES");
        public final static Property CreateTime = new Property(4, Long.class, "createTime", false, "CREATE_TIME");
    }

    public TrafficLogOrmDao(DaoConfig config) {
        super(config);
    }

    public TrafficLogOrmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out an id larger than any used before when _id is bound
        // as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAFFIC_LOG_ORM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TRAFFIC_ID\" TEXT ," +
                "\"TX_BYTES\" INTEGER ," +
                "\"RX_BYTES\" INTEGER ," +
                "\"CREATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAFFIC_LOG_ORM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrafficLogOrm entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so index 1 stays NULL and SQLite chooses the id; an id that
        // is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String trafficId = entity.getTrafficId();
        if (trafficId != null) {
            stmt.bindString(2, trafficId);
        }
        Long txBytes = entity.getTxBytes();
        if (txBytes != null) {
            stmt.bindLong(3, txBytes);
        }
        Long rxBytes = entity.getRxBytes();
        if (rxBytes != null) {
            stmt.bindLong(4, rxBytes);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrafficLogOrm entity) {
        // Same bindings as the overload above, for Android's SQLiteStatement; keep the two in
        // step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String trafficId = entity.getTrafficId();
        if (trafficId != null) {
            stmt.bindString(2, trafficId);
        }
        Long txBytes = entity.getTxBytes();
        if (txBytes != null) {
            stmt.bindLong(3, txBytes);
        }
        Long rxBytes = entity.getRxBytes();
        if (rxBytes != null) {
            stmt.bindLong(4, rxBytes);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The Long key is read from the first column of the block, and the isNull check turns SQL
        // NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrafficLogOrm readEntity(Cursor cursor, int offset) {
        TrafficLogOrm entity = new TrafficLogOrm();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrafficLogOrm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrafficId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Byte counts are read as Long, and a NULL column gives a null count.
        entity.setTxBytes(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRxBytes(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrafficLogOrm entity, long rowId) {
        // Example: inserting an entity with a null id whose new row gets rowId 42 sets its id to
        // 42 and returns 42 as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrafficLogOrm entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TrafficLogOrm entity) {
        // False for a fresh entity whose id is still null; greenDAO's save uses this to choose
        // between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
