/*
 * Stand-in for Firebase's FirebaseApp: it only keeps the application's context, which the
 * remote config replacement needs to read its defaults. A new app (a new process) starts the
 * other Firebase stand-ins afresh.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        // Null before initializeApp here, where the real class throws IllegalStateException.
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
