/*
 * Replacement for ActiveAndroid's Select: the start of a query for every row of a table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
