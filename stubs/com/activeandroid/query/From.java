/*
 * Replacement for ActiveAndroid's From: reads every row of the table that the Model class's
 * Table annotation names, with each Column field set from the column of that name. A missing
 * table throws, as SQLite does.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = type.getAnnotation(Table.class).name();
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM \"" + table + "\"", null);
        try {
            while (cursor.moveToNext()) {
                T row = (T) type.getConstructor().newInstance();
                for (Field field : type.getFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        int index = cursor.getColumnIndexOrThrow(column.name());
                        // Only int fields get a number; all others get the string, unlike
                        // ActiveAndroid, which converts by field type.
                        field.set(row, field.getType() == int.class ? cursor.getInt(index) : cursor.getString(index));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
