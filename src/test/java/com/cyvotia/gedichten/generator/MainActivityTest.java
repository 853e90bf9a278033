/*
 * Robolectric tests of the main screen, started as the launcher starts it. They check the drawer
 * rows, the fragment in content_frame, the options menu and the new-poem button. They check that
 * the remote-config flag sint_enabled set to false removes the rating row, the menu item and the
 * button. They also cover the rating dialog's store link and its web fallback, the double-back
 * exit, and the copying of rows from the old SQLite table into the Firebase database. Drawer rows
 * are read from the RecyclerView's children in order, so positions 0, 1 and 2 stand for Welkom,
 * Gedichten and Beoordelen.
 */
package com.cyvotia.gedichten.generator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reads the attached row views, not the adapter, so only rows the RecyclerView has laid out
     * are listed, in screen order.
     */
    private static List<String> drawerTexts(MainActivity main) {
        RecyclerView nav = (RecyclerView) main.findViewById(R.id.navigation_recycler);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) {
            texts.add(((TextView) nav.getChildAt(i).findViewById(R.id.nav_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is stepped here as frames would.
     */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms give the drawer's scroller about 960 ms to settle; each computeScroll
        // advances it as a drawn frame would.
        for (int frame = 0; frame < 60; frame++) {
            App.idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void launcherStartShowsDrawerWelcomeAndNewPoemButton() throws Exception {
        MainActivity main = App.startMain();

        assertEquals(Arrays.asList("Welkom", "Gedichten", "Beoordelen"), drawerTexts(main));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof WelcomeFragment);
        assertTrue(main.findViewById(R.id.fab_new).isShown());
    }

    @Test
    public void seasonSwitchFollowsRemoteConfig() throws Exception {
        MainActivity main = App.startMain();
        // With the flag at its default, the loading view is gone after the fetch, and the arrow
        // and the rating block show.
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertTrue(main.findViewById(R.id.nieuw_gedicht_pijl).isShown());
        assertTrue(main.findViewById(R.id.rate_content).isShown());
        assertEquals("Blij met je gedicht?", App.text(main.getWindow().getDecorView(), R.id.rate_title));

        // A new MainActivity is started, so that the fetch at its start picks up the changed
        // value.
        FirebaseRemoteConfig.setServerValue("sint_enabled", "false");
        main = App.startMain();
        assertEquals("Sinterklaas is weer naar Spanje. Tot volgend jaar!", App.text(main.getWindow().getDecorView(), R.id.nieuw_gedicht));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_rate).isVisible());
        // With the season off, the third drawer row, Beoordelen, is not there at all.
        assertEquals(Arrays.asList("Welkom", "Gedichten"), drawerTexts(main));
        assertFalse(main.findViewById(R.id.fab_new).isShown());
        assertFalse(main.findViewById(R.id.rate_content).isShown());
    }

    @Test
    public void drawerItemsAndOptionsMenu() throws Exception {
        MainActivity main = App.startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        RecyclerView nav = (RecyclerView) main.findViewById(R.id.navigation_recycler);

        shadowOf(main).clickMenuItem(android.R.id.home);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Row 1 is Gedichten: its click swaps in PoemsFragment and closes the drawer, and the
        // closing needs another slide to finish.
        nav.getChildAt(1).performClick();
        slide(drawer);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PoemsFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Row 2, Beoordelen, shows a dialog within the 1000 ms and leaves PoemsFragment in place.
        nav.getChildAt(2).performClick();
        App.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PoemsFragment);
        ShadowDialog.getLatestDialog().dismiss();

        nav.getChildAt(0).performClick();
        App.idle(1000);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof WelcomeFragment);

        shadowOf(main).clickMenuItem(R.id.action_about);
        // clickMenuItem only records the started intent; its component names AboutActivity.
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("Vind je deze app handig? Geef hem dan een beoordeling in de winkel!",
                App.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void rateButtonOpensStorePageElseWebPage() throws Exception {
        MainActivity main = App.startMain();
        // The part the two store addresses share, so the asserts below differ only in scheme and
        // host.
        String page = "details?id=com.cyvotia.gedichten.generator";

        main.findViewById(R.id.rate).performClick();
        App.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Robolectric does not check activities by default, so the market intent is recorded as it
        // was started.
        assertEquals(Uri.parse("market://" + page), shadowOf(main).getNextStartedActivity().getData());

        // No store app: the web address, which a browser opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri web = Uri.parse("http://play.google.com/store/apps/" + page);
        // Registered only for the exact ACTION_VIEW intent with the web address, so the market
        // intent still resolves to nothing.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        main.findViewById(R.id.rate).performClick();
        App.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        MainActivity main = App.startMain();

        main.onBackPressed();
        assertEquals("Klik nogmaals op de TERUG knop\nom af te sluiten", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and only shows the toast; the press right after it finishes the activity.
        App.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void oldPoemsAreCopiedOnceSignedIn() throws Exception {
        // Application.db is the file the ActiveAndroid stub opens, so these rows are what the app
        // reads as its old poems.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Application.db", 0, null);
        // From reads each Column field with getColumnIndexOrThrow, so every column a model field
        // names must exist here.
        db.execSQL("CREATE TABLE Poems (Id INTEGER PRIMARY KEY AUTOINCREMENT, rhymeNaam TEXT, rhymeCadeau TEXT, rhymeString TEXT, rhymeDateTime INTEGER)");
        String insert = "INSERT INTO Poems (rhymeNaam, rhymeCadeau, rhymeString, rhymeDateTime) VALUES (?, ?, ?, ?)";
        // rhymeString is a JSON array of rhymes indices kept as text; rhymeDateTime is a whole
        // number of seconds.
        db.execSQL(insert, new Object[] {"Piet", "Boek", "[\"0\",\"1\"]", 1480000000});
        db.execSQL(insert, new Object[] {"Anna", "Fiets", "[\"5\",\"6\"]", 1480000100});
        // Closed before the app starts, so the app opens the file on its own.
        db.close();

        MainActivity main = App.startMain();

        DataSnapshot stored = App.storedPoems();
        List<String> names = new ArrayList<>();
        for (DataSnapshot poem : stored.getChildren()) {
            names.add(poem.getValue(Poem.class).rhymeNaam + " " + poem.getValue(Poem.class).rhymeDateTime);
        }
        // Both rows arrive in time order, with the time kept exactly as written.
        assertEquals(Arrays.asList("Piet 1480000000", "Anna 1480000100"), names);
        RecyclerView nav = (RecyclerView) main.findViewById(R.id.navigation_recycler);
        // The Gedichten row's badge counts the copied poems.
        assertEquals("2", App.text(nav.getChildAt(1), R.id.nav_badge));
    }
}
