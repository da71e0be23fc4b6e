/*
 * Each public operation gets the table from tableName, the stored fields from columns and the key
 * from idField. It then either checks tableExists first or, in saveOrUpdate, creates the table.
 * Reads build SQL text from the table name, the WhereBuilder clause and the Selector's order. They
 * pass the WhereBuilder args as bound parameters and turn each row into a bean by reflection in
 * read. Writes flatten a bean into ContentValues with values(). Instances are kept per database
 * name in a static map used only under the synchronized create, and other exceptions are wrapped
 * in DbException.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Beans in a SQLite database of the app: one table per bean class (named by {@link Table}, else
 * after the class), one column per field of a plain type (superclass fields too, static and
 * transient ones skipped), named as the field; booleans are stored as 0/1. The key is the
 * {@link Id} field (else "id" or "_id"), 0 meaning not saved yet. Values are bound as parameters.
 * The table is made on the first save; until then reads find nothing and changes do nothing.
 */
public class DbUtils {
    /**
     * The map is keyed by database name alone and is touched only inside synchronized create.
     */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final Context context;
    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        // The database file is opened, or created when missing, in private mode.
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** One instance per database name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        // The cached instance is built on the application context when there is one, so the static
        // map does not keep the caller's context.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DbUtils db = INSTANCES.get(dbName);
        // A new instance replaces the cached one when none is cached, the context differs or the
        // database was closed; the replaced instance is not closed here.
        if (db == null || db.context != app || !db.database.isOpen()) {
            db = new DbUtils(app, dbName);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public long count(Selector selector) throws DbException {
        String table = tableName(selector.getEntityType());
        // A missing table counts as 0 rows instead of raising an SQL error.
        if (!tableExists(table)) {
            return 0;
        }
        try {
            // The table name is double-quoted and the where clause text is inserted as is; only
            // its values are bound as parameters.
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM \"" + table + "\"" + where(selector.getWhereBuilder()),
                    args(selector.getWhereBuilder()));
            try {
                // COUNT(*) yields one row, so the 0 branch only guards an empty cursor.
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // LIMIT 1 follows any ORDER BY, so the first row is taken in the selector's order.
        List<T> list = find(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return find(selector, "");
    }

    /** Inserts a bean whose key is 0 and gives it the new key; replaces the row of any other. */
    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        String table = tableName(type);
        try {
            createTableIfNotExist(type, table);
            Field id = idField(type);
            ContentValues values = values(entity);
            Object key = id.get(entity);
            // A null or zero key means insert. A key that is not a Number throws
            // ClassCastException, which is wrapped as DbException.
            if (key == null || ((Number) key).longValue() == 0) {
                // The key is left out so AUTOINCREMENT assigns it; for an INTEGER PRIMARY KEY
                // column the returned rowid is that key.
                values.remove(id.getName());
                long rowId = database.insertOrThrow(table, null, values);
                // The new key is set as a long for long or Long key fields, and narrowed to int
                // otherwise.
                id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            } else {
                // REPLACE deletes the row that conflicts on the key and inserts the bean's values.
                // If no row has that key, a row with that key is inserted.
                database.replaceOrThrow(table, null, values);
            }
        } catch (DbException e) {
            // A DbException, such as one from idField, is rethrown as is so it is not wrapped
            // twice.
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes every column of the bean into its row, found by the key. */
    public void update(Object entity) throws DbException {
        String table = tableName(entity.getClass());
        if (!tableExists(table)) {
            // With no table nothing is updated, and a key that matches no row changes nothing.
            return;
        }
        try {
            Field id = idField(entity.getClass());
            // The key is bound as its String.valueOf text.
            database.update(table, values(entity), "\"" + id.getName() + "\"=?", new String[] {String.valueOf(id.get(entity))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the bean's row, found by the key. */
    public void delete(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            delete(entity.getClass(), WhereBuilder.b(id.getName(), "=", id.get(entity)));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        String table = tableName(entityType);
        if (!tableExists(table)) {
            return;
        }
        try {
            // A null WhereBuilder gives a null clause, which SQLiteDatabase.delete treats as
            // deleting every row.
            database.delete(table, whereBuilder == null ? null : whereBuilder.getClause(), args(whereBuilder));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            // IF EXISTS makes dropping a missing table do nothing, so no tableExists check is
            // needed.
            database.execSQL("DROP TABLE IF EXISTS \"" + tableName(entityType) + "\"");
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> find(Selector selector, String limit) throws DbException {
        List<T> result = new ArrayList<T>();
        Class<?> type = selector.getEntityType();
        String table = tableName(type);
        if (!tableExists(table)) {
            return result;
        }
        // The order-by text is inserted verbatim.
        String orderBy = selector.getOrderBy() == null ? "" : " ORDER BY " + selector.getOrderBy();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM \"" + table + "\"" + where(selector.getWhereBuilder())
                    + orderBy + limit, args(selector.getWhereBuilder()));
            try {
                while (cursor.moveToNext()) {
                    // Each row becomes an instance of the selector's entity type, and the cast to
                    // T is unchecked.
                    result.add((T) read(type, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private Object read(Class<?> type, Cursor cursor) throws Exception {
        // The bean needs a no-argument constructor, which may be of any visibility because of
        // setAccessible.
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName());
            // Columns missing from the table, and SQL NULLs, leave the field at the value the
            // constructor gave it.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                // Every type not matched above is read with getDouble, including double and
                // Double.
                field.set(entity, cursor.getDouble(index));
            }
        }
        return entity;
    }

    /**
     * Booleans become 1/0, which read() turns back with getInt != 0. Float and Double are stored
     * as double and other Numbers as long; for example, 3.0f is stored as 3.0.
     */
    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    /**
     * The key column comes first as INTEGER PRIMARY KEY AUTOINCREMENT. Then String maps to TEXT,
     * float and double to REAL, and every other type, booleans included, to INTEGER. An existing
     * table is not altered.
     */
    private void createTableIfNotExist(Class<?> type, String table) throws DbException {
        String id = idField(type).getName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (\"")
                .append(id).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            if (!field.getName().equals(id)) {
                Class<?> t = field.getType();
                String sqlType = t == String.class ? "TEXT"
                        : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType);
            }
        }
        database.execSQL(sql.append(')').toString());
    }

    private boolean tableExists(String table) throws DbException {
        try {
            // Table names are looked up in sqlite_master, with the name bound as a parameter.
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
            try {
                return cursor.moveToFirst() && cursor.getInt(0) > 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // Without @Table, the dots are replaced: com.example.User becomes com_example_User.
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static String where(WhereBuilder whereBuilder) {
        return whereBuilder == null ? "" : " WHERE " + whereBuilder.getClause();
    }

    private static String[] args(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.getArgs();
    }

    private static Field idField(Class<?> type) throws DbException {
        Field named = null;
        for (Field field : columns(type)) {
            // An @Id field wins even when a field named id came earlier. Otherwise the first field
            // named id or _id is used, and subclass fields are searched before superclass fields.
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            } else if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                named = field;
            }
        }
        if (named == null) {
            throw new DbException("no id field in " + type.getName());
        }
        return named;
    }

    /** The stored fields: those of a plain type, static, transient and synthetic ones left out. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // The walk goes from the class up to, but not including, Object, so subclass fields come
        // before inherited ones.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> t = field.getType();
                // Kept are primitives other than char and byte, plus String, Boolean and any
                // Number subclass; Character is not a Number, so it is dropped too.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)
                        || t == char.class || t == byte.class) {
                    continue;
                }
                // Making the field accessible lets private fields be read and set by reflection.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
