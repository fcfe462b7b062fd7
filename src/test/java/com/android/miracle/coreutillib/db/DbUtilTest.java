/*
 * Exercises the static SQLite helpers of DbUtil against a store that initDB opens before each test
 * and that is closed through the static DbUtil.mDbAdapter after it. Tables are created through
 * CreatTablesUtil and named through DbTableUtil. The rows are plain Chat, Department and
 * DepartmentColleague beans that go in as whole objects, and queries name a column and a value.
 * One test takes a conversation table through create, insert, lookup, paging, update and delete.
 * Another stores quotes as data, and the last lists tables by a LIKE pattern, reads column lists
 * and joins two tables.
 */
package com.android.miracle.coreutillib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.CreatTablesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

    /**
     * The table count of two in the listing test holds only if tables made by the other tests are
     * not there when that test opens the store.
     */
    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        DbUtil.initDB(context, "MM.db", "u1");
    }

    @After
    public void close() {
        // The adapter is static, so it must be closed here for the next test's initDB to begin
        // from a clean handle.
        DbUtil.mDbAdapter.close();
    }

    /**
     * Status 2 and time "1000" are fixed in every row; this is why the update test can see the
     * status change from 2 to 3.
     */
    private static Chat chat(String id, String text) {
        Chat c = new Chat();
        c.setMesSvrID(id);
        c.setMessage(text);
        c.setStatus(2);
        c.setTime("1000");
        return c;
    }

    /** A conversation table is created, filled, read, updated and emptied the way ChatUtil does it. */
    @Test
    public void chatTableJob() {
        String table = DbTableUtil.getTableName(Chat.class, "t-1");
        // The suffix is appended to the class name with its "-" turned into "_": "t-1" gives
        // "Chat_t_1".
        assertEquals("Chat_t_1", table);
        assertFalse(DbTableUtil.isTableExist(table));
        assertTrue(CreatTablesUtil.creatChatTable("t-1"));
        assertTrue(DbUtil.mDbAdapter.tabIsExist(table));

        for (int i = 1; i <= 5; i++) {
            assertTrue(DbUtil.insertData(table, chat("m" + i, "hello " + i)));
        }
        // Five inserts, m1 to m5, give a count of 5.
        assertEquals(5, DbUtil.getCount(table));
        Chat third = DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "m3");
        assertEquals("hello 3", third.getMessage());
        assertEquals(2, third.getStatus());

        // Paging back from m4: the two messages before it, newest first.
        List<Chat> page = DbUtil.queryLitmiData(table, Chat.class, "mesSvrID", true, "m4", 2);
        assertEquals(2, page.size());
        assertEquals("m3", page.get(0).getMesSvrID());
        assertEquals("m2", page.get(1).getMesSvrID());
        // With true the last row is the last one inserted, m5.
        assertEquals("m5", DbUtil.queryLastData(table, Chat.class, true).getMesSvrID());

        ContentValues cv = new ContentValues();
        cv.put("status", 3);
        // Only status is in the values, so the message and the time of m3 stay as they were.
        assertTrue(DbUtil.updateSomeFields(table, "mesSvrID", "m3", cv));
        assertEquals(3, DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "m3").getStatus());

        assertTrue(DbUtil.deleteOneDataById(table, "mesSvrID", "m3"));
        assertNull(DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "m3"));
        // Deleting m3 leaves 4 of the 5 rows.
        assertEquals(4, DbUtil.queryAllData(table, Chat.class).size());

        // Emptying the table is expected to leave a count of 0.
        assertTrue(DbUtil.deleteAllTable(table));
        assertEquals(0, DbUtil.getCount(table));
    }

    /** Values go in as parameters: quotes in data neither break the SQL nor match other rows. */
    @Test
    public void valuesAreParameters() {
        String table = DbTableUtil.getTableName(Chat.class, "q");
        CreatTablesUtil.creatChatTable("q");
        // The id "a'b" and the text "it's" each hold a quote, which must be stored and matched as
        // literal characters.
        DbUtil.insertData(table, chat("a'b", "it's"));
        DbUtil.insertData(table, chat("c", "other"));
        assertEquals("it's", DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "a'b").getMessage());
        // This value is compared as one literal string, so it matches none of the two rows.
        assertEquals(0, DbUtil.queryAllDataByWhere(table, Chat.class, "mesSvrID", "x' OR '1'='1").size());
        // The fuzzy search is expected to find the one message that contains "it's", quote
        // included.
        assertEquals(1, DbUtil.queryFuzzyData(table, Chat.class, "it's").size());
        // No row has this id, so the delete returns false and both rows remain, as the count of 2
        // shows.
        assertFalse(DbUtil.deleteOneDataById(table, "mesSvrID", "' OR 1=1 --"));
        assertEquals(2, DbUtil.getCount(table));
    }

    /** Conversation tables are found by the escaped LIKE pattern and the join of two tables works. */
    @Test
    public void tableListAndJoin() {
        CreatTablesUtil.creatChatTable("a1");
        CreatTablesUtil.creatChatTable("b2");
        CreatTablesUtil.creatDepartmentTable();
        // The Java literal gives the pattern Chat\_%, with a backslash before the underscore, so
        // the underscore is meant as a literal character; it must find the two conversation tables
        // and not the department table.
        List<String> chats = DbUtil.queryAlltableLike("Chat" + "\\_" + "%");
        assertEquals(2, chats.size());
        assertTrue(chats.contains("Chat_a1"));
        assertTrue(DbUtil.checkColumnExist("Chat_a1", "isContinuity"));
        assertFalse(DbUtil.checkColumnExist("Chat_a1", "nothing"));
        // A column added after an earlier check is seen (ColleagueUtil.alterTableKeys adds sn once).
        assertFalse(DbUtil.checkColumnExist("Chat_a1", "sn"));
        DbUtil.execSQL("alter table Chat_a1 add sn INTEGER");
        assertTrue(DbUtil.checkColumnExist("Chat_a1", "sn"));

        CreatTablesUtil.creatDepartmentColleagueTable();
        Department d = new Department();
        d.setDepartmentId("d1");
        d.setName("Sales");
        DbUtil.insertData(DbTableUtil.getTableName(Department.class), d);
        DepartmentColleague dc = new DepartmentColleague();
        dc.setDepartmentId("d1");
        dc.setUserId("u9");
        DbUtil.insertData(DbTableUtil.getTableName(DepartmentColleague.class), dc);
        // The join is expected to return each department whose departmentId appears in a member
        // row with userId "u9"; here that is d1, "Sales".
        List<Department> of = DbUtil.queryDataThroughTwoTable(Department.class,
                DbTableUtil.getTableName(Department.class), DbTableUtil.getTableName(DepartmentColleague.class),
                "departmentId", "userId", "u9");
        assertEquals(1, of.size());
        assertEquals("Sales", of.get(0).getName());
        // One member row pairs "u9" with "d1", so the lookup is expected to return exactly one
        // entry.
        assertEquals(1, DbUtil.querySameDataId(DbTableUtil.getTableName(DepartmentColleague.class), "u9", "d1").size());
    }
}
