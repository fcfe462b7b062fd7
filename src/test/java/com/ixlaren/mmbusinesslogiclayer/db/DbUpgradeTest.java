/*
 * Builds a schema-version-1 SQLite file by hand with a few rows, then opens it through DbContext
 * so that the current DaoMaster upgrades it. The first test inspects the raw database and the DAO
 * session to check what each step kept, created, dropped or rewrote. A second test calls
 * BaseUpgradeHandler.upgrade directly on an empty database: one step's failure is tolerated, while
 * another aborts with a DbUpgradeRuntimeException. tearDown closes DbContext after each test.
 */
package com.ixlaren.mmbusinesslogiclayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlaren.mmbusinesslogiclayer.db.dao.NameIdCache;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoMaster;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.MessageOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.UserOrm;
import com.ixlaren.mmbusinesslogiclayer.db.upgrade.BaseUpgradeHandler;
import com.ixlaren.mmbusinesslogiclayer.db.upgrade.DbUpgradeRuntimeException;
import com.ixlaren.settings.service.SettingType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A database of schema version 1 opened by the current DaoMaster: the steps V2..V10 run in order.
 */
@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {

    /**
     * The same name is used for the hand-made file and for DbContext.open, so the upgrade runs on
     * the rows created here.
     */
    private static final String NAME = "u1.db";

    @After
    public void tearDown() {
        DbContext.close();
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** the schema the version-1 app left, with some rows */
    private void createVersion1() {
        File file = context().getDatabasePath(NAME);
        // The databases directory is created first so that openOrCreateDatabase can create the
        // file inside it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE \"USER\" (\"USER_ID\" TEXT PRIMARY KEY NOT NULL, \"NAME\" TEXT, \"OLD\" TEXT)");
        db.execSQL("INSERT INTO USER VALUES ('u2', 'Bob', 'x')");
        db.execSQL("CREATE TABLE \"MESSAGE\" (\"ID\" TEXT PRIMARY KEY NOT NULL, \"TYPE\" TEXT, \"SOURCE_ID\" TEXT, \"SOURCE_NAME\" TEXT,"
                + " \"TARGET_ID\" TEXT, \"TARGET_NAME\" TEXT, \"GROUP_ID\" TEXT, \"GROUP_NAME\" TEXT, \"TIME\" INTEGER)");
        // m1 carries group g1 named Team, and m2 has target u4 named Dan. The upgrade test expects
        // NameIdCache to hold both of these names afterwards.
        db.execSQL("INSERT INTO MESSAGE VALUES ('m1', 'group', 'u2', 'Bob', NULL, NULL, 'g1', 'Team', 100)");
        db.execSQL("INSERT INTO MESSAGE VALUES ('m2', 'user', 'u3', 'Carol', 'u4', 'Dan', NULL, NULL, 200)");
        db.execSQL("CREATE TABLE \"USER_RELATION_ORM\" (\"USER_ID\" TEXT PRIMARY KEY NOT NULL)");
        db.execSQL("INSERT INTO USER_RELATION_ORM VALUES ('u2')");
        db.execSQL("CREATE TABLE \"SETTINGS\" (\"KEY\" TEXT PRIMARY KEY NOT NULL, \"VALUE\" TEXT)");
        // Both keys come from SettingType.MD5.key, one for listFriend and one for listGroup; after
        // the upgrade only the listGroup row, value def, may remain.
        db.execSQL("INSERT INTO SETTINGS VALUES (?, 'abc')", new Object[]{SettingType.MD5.key("listFriend")});
        db.execSQL("INSERT INTO SETTINGS VALUES (?, 'def')", new Object[]{SettingType.MD5.key("listGroup")});
        db.execSQL("CREATE TABLE \"ORGAN\" (\"ID\" TEXT PRIMARY KEY NOT NULL, \"MD5\" TEXT)");
        // The NULL MD5 is the value the step to version 10 has to rewrite to an empty string.
        db.execSQL("INSERT INTO ORGAN VALUES ('o1', NULL)");
        // RESOURCE and FAVORITE_ADDRESS_BOOK_ORM exist only to check that the upgrade drops them.
        db.execSQL("CREATE TABLE \"RESOURCE\" (\"ID\" TEXT)");
        db.execSQL("CREATE TABLE \"FAVORITE_ADDRESS_BOOK_ORM\" (\"ID\" TEXT)");
        // The stored version 1 is what makes the open call below run every upgrade step from 1 up
        // to DaoMaster.SCHEMA_VERSION.
        db.setVersion(1);
        db.close();
    }

    /**
     * Returns the first column of the first row as text, or null when the query has no rows; the
     * cursor is closed in finally even if reading throws.
     */
    private static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static boolean table(SQLiteDatabase db, String name) {
        // COUNT(*) comes back as text, so "1" means the table exists. The name is concatenated
        // into the SQL, so callers pass only literal table names.
        return "1".equals(one(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + name + "'"));
    }

    @Test
    public void version1DatabaseIsUpgradedStepByStepKeepingItsRows() {
        createVersion1();
        DaoSession session = DbContext.open(context(), NAME);
        // The raw SQLiteDatabase lets the checks below use plain SQL on tables that the DAOs do
        // not cover.
        SQLiteDatabase db = (SQLiteDatabase) session.getDatabase().getRawDatabase();
        // A version equal to the schema version shows that the open ran the upgrade through to the
        // end.
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());

        // V2, V3: USER and MESSAGE in the new schema, rows kept, names learnt before the migration
        UserOrm bob = session.getUserOrmDao().load("u2");
        assertEquals("Bob", bob.getName());
        MessageOrm m1 = session.getMessageOrmDao().load("m1");
        assertEquals("g1", m1.getGroupId());
        assertEquals(Long.valueOf(100), m1.getTime());
        assertEquals("Team", NameIdCache.getName("g1"));
        assertEquals("Dan", NameIdCache.getName("u4"));
        // V4, V5, V7, V9: new tables, old ones dropped
        for (String t : new String[]{"FILE_RECV_ORM", "ID_MAPPING_ORM", "TRAFFIC_LOG_ORM", "USER_DEPT_UNIT_ORM", "FAVORITE_ORM"}) {
            assertTrue(t, table(db, t));
        }
        assertFalse(table(db, "RESOURCE"));
        assertFalse(table(db, "FAVORITE_ADDRESS_BOOK_ORM"));
        // V6: the friend list MD5 is dropped, other settings stay
        assertEquals("1", one(db, "SELECT COUNT(*) FROM SETTINGS"));
        assertEquals("def", one(db, "SELECT VALUE FROM SETTINGS"));
        assertEquals("u2", one(db, "SELECT USER_ID FROM USER_RELATION_ORM"));
        // V10: no NULL MD5 left
        assertEquals("", one(db, "SELECT MD5 FROM ORGAN WHERE ID='o1'"));
    }

    @Test
    public void aFailingStepStopsTheUpgrade() {
        File file = context().getDatabasePath("broken.db");
        file.getParentFile().mkdirs();
        // The new file has no tables, and the steps are called directly, without DbContext.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            // version 9 without the ORGAN table the step to 10 updates: V10 logs and goes on
            BaseUpgradeHandler.upgrade(db, 9, 10);
            // version 2 without MESSAGE: V3 cannot read it
            try {
                BaseUpgradeHandler.upgrade(db, 2, 3);
                // This is reached only if the step from 2 to 3 returned normally.
                fail();
            } catch (DbUpgradeRuntimeException expected) {
                // The exception message names the failing step as from->to, here 2->3.
                assertTrue(expected.getMessage(), expected.getMessage().contains("2->3"));
            }
        } finally {
            db.close();
        }
    }
}
