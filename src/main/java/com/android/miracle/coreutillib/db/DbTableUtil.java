/*
 * Derives table names from an entity class's simple name plus an optional, sanitized suffix, and
 * checks whether a table exists through DbUtil's current adapter.
 */
package com.android.miracle.coreutillib.db;

/**
 * 表名：一个实体类一张表，以类的简单名命名，可带后缀（如会话id：Chat_123）
 */
public class DbTableUtil {

    public static String getTableName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /** 类名_后缀；后缀中不能作表名的字符换成"_" */
    public static String getTableName(Class<?> clazz, String suffix) {
        if (suffix == null || suffix.length() == 0) {
            return getTableName(clazz);
        }
        // Each character that is not a letter, digit or underscore becomes an underscore; for
        // example, class Msg with suffix "a-1.b" gives "Msg_a_1_b".
        return clazz.getSimpleName() + "_" + suffix.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** 当前数据库中是否有此表 */
    public static boolean isTableExist(String tableName) {
        // False when initDB has never set an adapter.
        return DbUtil.mDbAdapter != null && DbUtil.mDbAdapter.tabIsExist(tableName);
    }
}
