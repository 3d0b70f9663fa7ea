// Stand-in for ActiveAndroid (not served by any registry): a row of the table named by @Table,
// whose @Column fields are written by save() and filled in when a query reads the row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /**
     * Every value other than a Boolean is stored as toString(), unlike ActiveAndroid, which stores
     * a Model field as that model's id and an enum as its name.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String column = columnName(field);
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(column, value.toString());
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insert(tableName(getClass()), null, values);
        } else {
            ActiveAndroid.database(getClass()).update(tableName(getClass()), values, "Id = ?",
                    new String[]{String.valueOf(id)});
        }
        return id;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    /** Builds a model of the given type from the cursor's current row. */
    public static <T extends Model> T read(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> t = field.getType();
                if (t == String.class) field.set(model, cursor.getString(index));
                else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
                else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
