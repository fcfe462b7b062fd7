// Stand-in for xUtils 2's DbUtils: keeps plain objects in an SQLite database, one table per class, columns from the fields by reflection.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = new HashSet<String>();

    private DbUtils(Context context, String dbName) {
        this.database = context.getApplicationContext() != null
                ? context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
                : context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** One DbUtils per database name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils db = INSTANCES.get(dbName);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context, dbName);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    /** Updates the row with the entity's id, or inserts it (and sets a generated id back on it). */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        try {
            Class<?> type = entity.getClass();
            String table = tableName(type);
            Field id = idField(type);
            List<Field> columns = columns(type);
            createTableIfNotExist(table, id, columns);
            ContentValues values = new ContentValues();
            for (Field field : columns) {
                if (!field.equals(id)) {
                    put(values, field.getName(), field.get(entity));
                }
            }
            Object idValue = id == null ? null : id.get(entity);
            boolean hasId = idValue != null && !(idValue instanceof Number && ((Number) idValue).longValue() == 0);
            if (hasId) {
                Cursor cursor = database.rawQuery("SELECT 1 FROM \"" + table + "\" WHERE \"" + id.getName() + "\" = ?",
                        new String[]{String.valueOf(idValue)});
                boolean exists;
                try {
                    exists = cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
                if (exists) {
                    database.update(table, values, "\"" + id.getName() + "\" = ?", new String[]{String.valueOf(idValue)});
                    return;
                }
                put(values, id.getName(), idValue);
            }
            long rowId = database.insertOrThrow(table, null, values);
            if (id != null && !hasId) {
                Class<?> idType = id.getType();
                if (idType == long.class || idType == Long.class) {
                    id.set(entity, rowId);
                } else if (idType == int.class || idType == Integer.class) {
                    id.set(entity, (int) rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Table annotations are not read, so the name always comes from the class name, with dots and
     * dollar signs turned into underscores.
     */
    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /**
     * Only a field named id or _id can be the key, as in the library when no Id annotation is
     * given.
     */
    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    /**
     * Fields become columns by their type alone and are named after the field, and the library's
     * Id, Column, Transient and Table annotations and its column converters are not read here, so
     * only Java's transient keyword keeps a field out.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private void createTableIfNotExist(String table, Field id, List<Field> columns) {
        if (knownTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        if (id != null) {
            boolean number = "INTEGER".equals(sqlType(id.getType())) && id.getType() != boolean.class && id.getType() != Boolean.class;
            sql.append('"').append(id.getName()).append("\" ").append(sqlType(id.getType()))
                    .append(number ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            first = false;
        }
        for (Field field : columns) {
            if (field.equals(id)) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            first = false;
        }
        sql.append(')');
        database.execSQL(sql.toString());
        knownTables.add(table);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof java.util.Date) {
            values.put(key, ((java.util.Date) value).getTime());
        } else if (value instanceof Enum) {
            values.put(key, ((Enum<?>) value).name());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }
}
