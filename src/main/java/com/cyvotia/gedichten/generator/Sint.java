/*
 * Application startup: initializes ActiveAndroid and Firebase, and turns on Firebase offline
 * persistence, which must come before any other database use.
 */
package com.cyvotia.gedichten.generator;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

public class Sint extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        FirebaseApp.initializeApp(this);
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
