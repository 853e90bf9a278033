package com.cyvotia.gedichten.generator;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class Sint extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any activity, so both libraries are set up before use.
        ActiveAndroid.initialize(this);
        com.google.firebase.FirebaseApp.initializeApp(this);
        com.google.firebase.database.FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
