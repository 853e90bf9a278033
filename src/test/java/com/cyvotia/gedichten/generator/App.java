/*
 * Shared helpers for the Robolectric tests: they start the launcher activity, let main-looper time
 * pass, read a view's text, press dialog buttons and read back what the app wrote to the Firebase
 * database. All work runs on the paused main looper, so each helper that sets work going ends with
 * idle, which runs the posted callbacks before the caller asserts.
 */
package com.cyvotia.gedichten.generator;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start the app as the launcher does, let app time pass, read what it stored.
 */
final class App {
    private App() {
    }

    /**
     * The launcher's activity, after the remote-config fetch and its 1.5 s delay.
     */
    static MainActivity startMain() throws ClassNotFoundException {
        MainActivity main = (MainActivity) AppStart.launch();
        // 1600 ms covers the 1.5 s delay with 100 ms to spare.
        idle(1600);
        return main;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button of the dialog on screen and lets its listener run.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    /**
     * What the app stored under poems/<the user's id>, or below it at the given path.
     */
    static DataSnapshot storedPoems(String... path) {
        DatabaseReference poems = FirebaseDatabase.getInstance().getReference().child("poems").child(AppUtils.getCurrentUserId());
        for (String name : path) {
            poems = poems.child(name);
        }
        // An array, so the anonymous listener can write into it; the slot stays null if the read
        // is cancelled, because onCancelled does nothing.
        final DataSnapshot[] result = new DataSnapshot[1];
        poems.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        return result[0];
    }
}
