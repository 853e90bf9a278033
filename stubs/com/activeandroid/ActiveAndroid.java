/*
 * Replacement for ActiveAndroid: opens the app's SQLite database under ActiveAndroid's default
 * name, Application.db, where older versions of the app kept their rows.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        // Just opens the file; ActiveAndroid also creates the models' tables.
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
