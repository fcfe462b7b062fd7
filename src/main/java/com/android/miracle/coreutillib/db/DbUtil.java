/*
 * Maps plain Java objects to SQLite rows by reflection. Each non-static, non-transient field,
 * including inherited ones, is a column of the same name, and rows are read back by creating the
 * class through its no-argument constructor and filling the matching fields. Every operation goes
 * through db(), which reads DbAdapter's static handle, so initDB must run first. Write methods log
 * exceptions and return false, list queries return the rows collected before any error, single-row
 * queries return null, and execSQL lets errors propagate.
 */
package com.android.miracle.coreutillib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.system.DebugUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射式的SQLite读写：一个实体类一张表（见 DbTableUtil），列名即字段名，每张表另有自增的 autoid 列。
 * 值一律作为参数传给SQL。
 */
public class DbUtil {

    private static final String TAG = DbUtil.class.getSimpleName();

    /** 当前用户的数据库 */
    public static DbAdapter mDbAdapter;

    /**
     * 打开用户的数据库：文件在该用户的 DB 目录下
     */
    public static synchronized void initDB(Context context, String dbName, String userId) {
        String dir = FilePathConfigUtil.getInstance(context).getFilePath(userId, FilePathConfigUtil.FileTypeName.DB, true);
        // Closing the previous adapter first and then opening the new one leaves mDbAdapter and
        // DbAdapter.sqliteDatabase pointing at the same database.
        if (mDbAdapter != null) {
            mDbAdapter.close();
        }
        mDbAdapter = new DbAdapter(dir + "/" + dbName).open();
    }

    private static SQLiteDatabase db() {
        // Calls made before initDB, or after the adapter has been closed, throw here; most public
        // methods catch this and turn it into a logged false or an empty result.
        if (DbAdapter.sqliteDatabase == null) {
            throw new IllegalStateException("数据库未初始化");
        }
        return DbAdapter.sqliteDatabase;
    }

    /** 执行SQL（建表、加列等），出错抛出异常 */
    public static void execSQL(String sql) {
        db().execSQL(sql);
    }

    // ======================== 反射 ========================

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        // Walks up the class hierarchy and stops at Object, so superclass fields also become
        // columns; the subclass's own fields come first in the list.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static, transient and compiler-generated fields are not columns, so marking a
                // field transient keeps it out of both writes and reads.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                // Needed so private fields can be read in toValues and set in fromCursor.
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            // autoid is left out so that SQLite assigns it on insert; reads still fill an autoid
            // field if the entity has one.
            if (f.getName().equals("autoid")) {
                continue;
            }
            Object v = f.get(entity);
            if (v == null) {
                cv.putNull(f.getName());
            } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                cv.put(f.getName(), ((Number) v).intValue());
            } else if (v instanceof Long) {
                cv.put(f.getName(), (Long) v);
            } else if (v instanceof Double || v instanceof Float) {
                cv.put(f.getName(), ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                // Booleans are stored as 1 or 0; fromCursor treats any nonzero value as true.
                cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Enum) {
                // Enums are stored by constant name and read back with Enum.valueOf; a stored name
                // with no matching constant throws and ends the whole query at that row.
                cv.put(f.getName(), ((Enum<?>) v).name());
            } else {
                // Any other type, char included, is stored as its toString text; only types that
                // fromCursor handles can be read back into their fields.
                cv.put(f.getName(), v.toString());
            }
        }
        return cv;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T fromCursor(Cursor cursor, Class<T> clazz) throws Exception {
        // Needs an accessible no-argument constructor; if newInstance throws, query logs the error
        // and stops at this row.
        T obj = clazz.newInstance();
        for (Field f : fields(clazz)) {
            // Fields with no matching column, and columns holding NULL, keep whatever value the
            // constructor gave them.
            int index = cursor.getColumnIndex(f.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(obj, cursor.getString(index));
            } else if (t == int.class || t == Integer.class) {
                f.set(obj, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                f.set(obj, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                f.set(obj, cursor.getShort(index));
            } else if (t == double.class || t == Double.class) {
                f.set(obj, cursor.getDouble(index));
            } else if (t == float.class || t == Float.class) {
                f.set(obj, cursor.getFloat(index));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(obj, cursor.getInt(index) != 0);
            } else if (t == byte.class || t == Byte.class) {
                // Reads the value as an int and truncates it; for example, a stored 300 becomes
                // 44.
                f.set(obj, (byte) cursor.getInt(index));
            } else if (t == char.class || t == Character.class) {
                // Takes the first character of the stored text; an empty stored string throws
                // here.
                f.set(obj, cursor.getString(index).charAt(0));
            } else if (t.isEnum()) {
                f.set(obj, Enum.valueOf((Class) t, cursor.getString(index)));
            }
        }
        return obj;
    }

    private static <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            // Builds one object per row; if any row throws, the error is logged and the rows read
            // before it are still returned.
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, clazz));
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "查询失败：" + sql + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    // ======================== 写 ========================

    /** 插入一条实体；与表中唯一键（见 CreatTablesUtil）相同的旧行被替换 */
    public static boolean insertData(String tableName, Object entity) {
        try {
            // CONFLICT_REPLACE deletes any row that clashes with a unique constraint and inserts
            // the new one, which therefore gets a new autoid and moves to the end of autoid order;
            // -1 means the insert failed.
            return db().insertWithOnConflict(tableName, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "插入失败：" + tableName + " " + e.getMessage());
            return false;
        }
    }

    /** 更新 where 列等于给定值的行中的部分字段 */
    public static boolean updateSomeFields(String tableName, String where, String value, ContentValues cv) {
        try {
            // where is a column name written into the SQL text, and only value is bound; the
            // result is true only if at least one row changed.
            return db().update(tableName, cv, where + " = ?", new String[]{value}) > 0;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "更新失败：" + tableName + " " + e.getMessage());
            return false;
        }
    }

    /** 删除 where 列等于给定值的行 */
    public static boolean deleteOneDataById(String tableName, String where, String value) {
        try {
            // Returns false both when no row matched and when an error occurred.
            return db().delete(tableName, where + " = ?", new String[]{value}) > 0;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "删除失败：" + tableName + " " + e.getMessage());
            return false;
        }
    }

    /** 按条件删除，条件中的值用 ? 占位 */
    public static boolean deleteByWhere(String tableName, String whereClause, String[] whereArgs) {
        try {
            return db().delete(tableName, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "删除失败：" + tableName + " " + e.getMessage());
            return false;
        }
    }

    /** 清空表中的全部数据 */
    public static boolean deleteAllTable(String tableName) {
        try {
            // Returns true even when the table was already empty, because the number of deleted
            // rows is ignored.
            db().delete(tableName, null, null);
            return true;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "清空失败：" + tableName + " " + e.getMessage());
            return false;
        }
    }

    // ======================== 查 ========================

    public static <T> List<T> queryAllData(String tableName, Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + tableName, null);
    }

    /** where 列等于给定值的第一行，没有为null */
    public static <T> T queryOneDataById(String tableName, Class<T> clazz, String where, String value) {
        // LIMIT 1 has no ORDER BY, so when several rows match, SQLite decides which one is
        // returned.
        return first(query(clazz, "SELECT * FROM " + tableName + " WHERE " + where + " = ? LIMIT 1",
                new String[]{value}));
    }

    public static <T> List<T> queryAllDataByWhere(String tableName, Class<T> clazz, String where, String value) {
        return query(clazz, "SELECT * FROM " + tableName + " WHERE " + where + " = ?", new String[]{value});
    }

    /** 全部数据，按给定的 ORDER BY 子句排序 */
    public static <T> List<T> queryAllDataOrderByWhere(String tableName, Class<T> clazz, String orderBy) {
        return query(clazz, "SELECT * FROM " + tableName + " ORDER BY " + orderBy, null);
    }

    /** 执行一条查询SQL */
    public static <T> List<T> queryAllDataBySql(Class<T> clazz, String sql) {
        return query(clazz, sql, null);
    }

    /** 任一文本字段包含关键字的行 */
    public static <T> List<T> queryFuzzyData(String tableName, Class<T> clazz, String key) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (Field f : fields(clazz)) {
            // Only String fields are searched, and each one adds "name LIKE ?" bound to %key%; for
            // example, two text fields give "a LIKE ? OR b LIKE ?" with two identical arguments. A
            // % or _ inside key also acts as a wildcard.
            if (f.getType() == String.class) {
                if (where.length() > 0) {
                    where.append(" OR ");
                }
                where.append(f.getName()).append(" LIKE ?");
                args.add("%" + key + "%");
            }
        }
        // A class with no String fields returns an empty list without running any query.
        if (where.length() == 0) {
            return new ArrayList<T>();
        }
        return query(clazz, "SELECT * FROM " + tableName + " WHERE " + where, args.toArray(new String[0]));
    }

    /**
     * 两表关联：tableA 中 joinColumn 与 tableB 相同、且 tableB 的 whereColumn 等于 value 的 tableA 行
     */
    public static <T> List<T> queryDataThroughTwoTable(Class<T> clazz, String tableA, String tableB,
                                                       String joinColumn, String whereColumn, String value) {
        // This is an inner join, so a tableA row that matches several tableB rows appears once for
        // each match.
        String sql = "SELECT a.* FROM " + tableA + " a, " + tableB + " b WHERE a." + joinColumn + " = b." + joinColumn
                + " AND b." + whereColumn + " = ?";
        return query(clazz, sql, new String[]{value});
    }

    /**
     * 分页：按插入顺序取 maxResult 条，mesSvrId 非空时只取该条之前（倒序）或之后（正序）的
     *
     * @param keyColumn 定位用的列
     * @param isDesc    是否从最新的开始
     */
    public static <T> List<T> queryLitmiData(String tableName, Class<T> clazz, String keyColumn, boolean isDesc,
                                             String keyValue, int maxResult) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        String[] args = null;
        if (keyValue != null && keyValue.length() > 0) {
            // The subquery finds the anchor row's autoid. For example, with isDesc true, an anchor
            // at autoid 50 and maxResult 20, the result is autoids 49 down to 30 if they all
            // exist. If no row matches the key, the subquery yields NULL, the comparison matches
            // nothing, and the list is empty.
            sql.append(" WHERE autoid ").append(isDesc ? "<" : ">")
                    .append(" (SELECT autoid FROM ").append(tableName).append(" WHERE ").append(keyColumn)
                    .append(" = ? LIMIT 1)");
            args = new String[]{keyValue};
        }
        // Without a key value, the result is the newest (descending) or oldest (ascending)
        // maxResult rows.
        sql.append(" ORDER BY autoid ").append(isDesc ? "DESC" : "ASC").append(" LIMIT ").append(maxResult);
        return query(clazz, sql.toString(), args);
    }

    /** 最后（isDesc 为true）或最早插入的一行 */
    public static <T> T queryLastData(String tableName, Class<T> clazz, boolean isDesc) {
        return first(query(clazz, "SELECT * FROM " + tableName + " ORDER BY autoid " + (isDesc ? "DESC" : "ASC")
                + " LIMIT 1", null));
    }

    /** 行数，表不存在为0 */
    public static int getCount(String tableName) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT count(*) FROM " + tableName, null);
            // Any error gives 0, not only a missing table.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 名称匹配 LIKE 模式（"\" 转义）的表 */
    public static List<String> queryAlltableLike(String pattern) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The ESCAPE clause makes "\_" match a literal underscore, which matters because
            // DbTableUtil joins suffixes with "_"; for example, the pattern Chat\_% lists every
            // suffixed Chat table.
            cursor = db().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ? ESCAPE '\\'",
                    new String[]{pattern});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "查询表名失败：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    private static List<Integer> autoids(String sql, String[] args) {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Reads only the first column, so the SQL passed in must select the autoid first.
                ids.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "查询失败：" + sql + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /** 用户与部门相同的行的 autoid */
    public static List<Integer> querySameDataId(String tableName, String userId, String departmentId) {
        return autoids("SELECT autoid FROM " + tableName + " WHERE userId = ? AND departmentId = ?",
                new String[]{userId, departmentId});
    }

    /** 同一对象、同一方向的打招呼记录的 autoid，没有为-1 */
    public static int queryHelloColleagueSameDataId(String tableName, String targetId, int des) {
        // Only the first matching autoid is returned; with no ORDER BY, SQLite decides which one
        // that is when several rows match.
        List<Integer> ids = autoids("SELECT autoid FROM " + tableName + " WHERE targetId = ? AND des = ?",
                new String[]{targetId, String.valueOf(des)});
        return ids.isEmpty() ? -1 : ids.get(0);
    }

    // ======================== 结构 ========================

    /** 表中是否有此列 */
    public static boolean checkColumnExist(String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // 读表结构（PRAGMA table_info 每行一列，name 为列名）：空表也能查到列
            cursor = db().rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // The comparison ignores case, as SQLite does for column names; a missing table
                // returns no rows here and so gives false.
                if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** 建索引，columns 形如 "(a, b desc)" */
    public static boolean createIndex(String tableName, String indexName, String columns) {
        try {
            // Because of IF NOT EXISTS, an existing index with the same name is kept as it is,
            // even if its columns differ.
            db().execSQL("CREATE INDEX IF NOT EXISTS " + indexName + " ON " + tableName + " " + columns);
            return true;
        } catch (Exception e) {
            DebugUtil.setErrorLog(TAG, "创建索引失败：" + indexName + " " + e.getMessage());
            return false;
        }
    }
}
