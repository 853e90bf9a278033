/*
 * Robolectric tests of the about screen, reached as a user reaches it: the main activity is
 * started through App.startMain, its about menu item is clicked, and the recorded intent is built
 * into an AboutActivity. One test checks the version, build and remote-config text lines. The
 * other takes the cookie notice's menu item through its dialog. The negative button opens the
 * cookie page and keeps the item. Cancelling or the positive button hides the item and stores
 * isFirstRun as false in localPreferences, which a newly built activity then reads.
 */
package com.cyvotia.gedichten.generator;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private static AboutActivity openAbout() throws Exception {
        MainActivity main = App.startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        // The click only records the intent, so the activity is built from getNextStartedActivity
        // and gets the same extras the app put in.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static MenuItem infoItem(AboutActivity about) {
        return ((Toolbar) about.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_info);
    }

    @Test
    public void showsVersionBuildAndRemoteText() throws Exception {
        // Set before the activity is built, so anything it formats with the default zone comes out
        // the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        FirebaseRemoteConfig.setServerValue("about_text", "Gemaakt door <b>Sint</b> &amp; Piet");
        AboutActivity about = openAbout();

        assertEquals("Gedichten v1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("Build 20161107", ((TextView) about.findViewById(R.id.build)).getText().toString());
        // The tags are gone and the entity has become a plain ampersand, so about_text is rendered
        // as HTML rather than shown raw.
        assertEquals("Gemaakt door Sint & Piet", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void cookieNoticeShowsUntilClosedOrCancelled() throws Exception {
        AboutActivity about = openAbout();
        SharedPreferences preferences = about.getSharedPreferences("localPreferences", 0);
        assertTrue(infoItem(about).isVisible());

        // The link opens cookie_url and keeps the notice.
        shadowOf(about).clickMenuItem(R.id.action_info);
        App.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Uri.parse(about.getString(R.string.cookie_url)), shadowOf(about).getNextStartedActivity().getData());
        assertTrue(infoItem(about).isVisible());

        shadowOf(about).clickMenuItem(R.id.action_info);
        ShadowDialog.getLatestDialog().cancel();
        // The cancel goes through the main looper, so idle(0) lets its listener hide the item
        // before it is checked.
        App.idle(0);
        assertFalse(infoItem(about).isVisible());
        assertFalse(preferences.getBoolean("isFirstRun", true));
        // A freshly built activity reads the stored flag, so the item stays hidden across
        // instances.
        assertFalse(infoItem(Robolectric.buildActivity(AboutActivity.class).setup().get()).isVisible());

        // commit rather than apply clears the file at once, so the next activity sees a first run
        // again.
        preferences.edit().clear().commit();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(about).clickMenuItem(R.id.action_info);
        App.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(infoItem(about).isVisible());
        assertFalse(preferences.getBoolean("isFirstRun", true));
    }
}
