/*
 * Robolectric test of the saved-poems list and the drawer's count badge. Two poems are written to
 * the database under poems/<user id>, keyed by their second, after the new-poem activity has been
 * asked for. Its cancelled result then makes MainActivity refresh. The test checks the badge, the
 * rows and their dates, the intent a row click starts, the welcome screen's way to the same list,
 * and that rebinding a row hides its badge.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoemListTest {
    @Test
    public void badgeAndListShowTheSavedPoems() throws Exception {
        MainActivity main = App.startMain();
        RecyclerView nav = main.findViewById(R.id.navigation_recycler);
        // With nothing stored, the badge shows 0 and the empty view replaces the list.
        assertEquals("0", App.text(nav.getChildAt(1), R.id.nav_badge));
        nav.getChildAt(1).performClick();
        App.idle(100);
        assertTrue(main.findViewById(R.id.no_poems).isShown());
        assertFalse(main.findViewById(R.id.poem_recycler).isShown());

        // Two poems saved as NewActivity saves them, then the return from it.
        main.findViewById(R.id.fab_new).performClick();
        DatabaseReference poems = FirebaseDatabase.getInstance().getReference().child("poems").child(AppUtils.getCurrentUserId());
        poems.child("1480000000").setValue(new Poem("Piet", "Boek", "[\"0\"]", 1480000000));
        poems.child("1480003600").setValue(new Poem("Anna", "fiets", "[\"5\"]", 1480003600));
        // Even a cancelled result with no data makes the main screen reload the count and the
        // list.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        App.idle(100);

        assertEquals("2", App.text(nav.getChildAt(1), R.id.nav_badge));
        RecyclerView list = main.findViewById(R.id.poem_recycler);
        assertEquals(2, list.getChildCount());
        // Rows come in key order, oldest first.
        assertEquals("Boek voor Piet", App.text(list.getChildAt(0), R.id.item_line1));
        assertEquals("fiets voor Anna", App.text(list.getChildAt(1), R.id.item_line1));
        // The hours and minutes depend on the default zone, which this test does not set, so they
        // are matched as any two digits.
        assertTrue(App.text(list.getChildAt(1), R.id.item_line2).matches("24-11-2016 om \\d\\d:\\d\\d"));

        list.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PoemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Anna fiets [\"5\"]",
                open.getStringExtra("rhymeNaam") + " " + open.getStringExtra("rhymeCadeau") + " " + open.getStringExtra("rhymeString"));

        // The welcome screen's button opens the same list.
        nav.getChildAt(0).performClick();
        App.idle(100);
        main.findViewById(R.id.show_poems).performClick();
        App.idle(100);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.poem_recycler)).getChildCount());

        // A recycled row that showed the badge, bound to an item without one, hides it.
        NavAdapter.NavViewHolder row = (NavAdapter.NavViewHolder) nav.getChildViewHolder(nav.getChildAt(1));
        ((NavAdapter) nav.getAdapter()).onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.badgeView.getVisibility());
    }
}
