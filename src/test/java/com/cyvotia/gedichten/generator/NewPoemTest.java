/*
 * Robolectric tests of making a poem in NewActivity, opened from the main screen's button with
 * request code 10. The first test checks that step 1 answers a blank name or an empty gift with an
 * error dialog. The second goes through steps 1 to 3 twice. Along the way it checks the back key,
 * the paired spinners filled from the rhymes array with name and gift put in, the random menu
 * item, the stored poem, and the result that makes MainActivity open PoemActivity. checkSpinners
 * derives, from the rhymes array, the same index list that the stored poem and the opened activity
 * carry.
 */
package com.cyvotia.gedichten.generator;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewPoemTest {
    /**
     * Opens NewActivity with the main screen's button, as a user does.
     */
    private static NewActivity openNew(MainActivity main) {
        main.findViewById(R.id.fab_new).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The request code that the result is delivered with at the end of the second test.
        assertEquals(10, started.requestCode);
        return Robolectric.buildActivity(NewActivity.class, started.intent).setup().get();
    }

    private static void type(NewActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's current focus apart from the views' focus.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String option(Spinner spinner, int position) {
        return ((SpinnerItem) spinner.getItemAtPosition(position)).text;
    }

    /**
     * Checks the four lines of every spinner, names filled in, each odd spinner following the
     * choice in the one before it; returns the rhymes indices of the current choices.
     */
    private static String checkSpinners(NewActivity activity, String name, String gift) {
        // rhymes is laid out in blocks of five per first line: a first line, then the four lines
        // that may follow it, with four such blocks (20 entries) per spinner pair.
        String[] rhymes = activity.getResources().getStringArray(R.array.rhymes);
        List<String> chosen = new ArrayList<>();
        // k counts spinners from 0 in steps of two over 16 spinners, pairing spinner_(k+1) with
        // spinner_(k+2).
        for (int k = 0; k < 16; k += 2) {
            Spinner first = activity.findViewById(activity.getResources().getIdentifier("spinner_" + (k + 1), "id", activity.getPackageName()));
            Spinner second = activity.findViewById(activity.getResources().getIdentifier("spinner_" + (k + 2), "id", activity.getPackageName()));
            int choice = first.getSelectedItemPosition();
            for (int v = 0; v < 4; v++) {
                // * and # in a rhyme are replaced by the name and the gift, passed here without
                // the padding the test types.
                assertEquals(rhymes[k * 10 + 5 * v].replace("*", name).replace("#", gift), option(first, v));
                // Example: with k = 2 and first choice 1, the first line is index 25 and the
                // second spinner offers 26 to 29.
                assertEquals(rhymes[k * 10 + 5 * choice + 1 + v].replace("*", name).replace("#", gift), option(second, v));
            }
            chosen.add(String.valueOf(k * 10 + 5 * choice));
            chosen.add(String.valueOf(k * 10 + 5 * choice + 1 + second.getSelectedItemPosition()));
        }
        // The same form as the stored rhymeString: a JSON array of index strings, two per pair.
        return new JSONArray(chosen).toString();
    }

    @Test
    public void stepOneNeedsANameAndAGift() throws Exception {
        NewActivity activity = openNew(App.startMain());
        EditText gift = activity.findViewById(R.id.input_cadeau);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);

        // A name of only spaces is refused like an empty one, so the check looks at trimmed text.
        for (String[] input : new String[][] {{"   ", "Boek"}, {"Piet", ""}}) {
            type(activity, R.id.input_naam, input[0]);
            type(activity, R.id.input_cadeau, input[1]);
            // The keyboard is shown first, so that the DONE action has a keyboard to hide.
            keyboard.showSoftInput(gift, 0);
            gift.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
            assertFalse(gift.hasFocus());

            activity.findViewById(R.id.fab_new).performClick();
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            assertEquals("Vul zowel een naam als een cadeau in.",
                    ((TextView) error.findViewById(android.R.id.message)).getText().toString());
            error.dismiss();
            assertTrue(activity.findViewById(R.id.stap_1).isShown());
        }
    }

    @Test
    public void stepsTwoAndThreeSaveThePoemAndOpenIt() throws Exception {
        MainActivity main = App.startMain();
        for (String[] input : new String[][] {{"Piet", "Boek"}, {"Anna Maria", "fiets"}}) {
            // A poem's key is its second: the next one is saved a second later.
            Thread.sleep(1000);
            App.idle(1000);
            NewActivity activity = openNew(main);
            // Padding is typed around both values, and the spinners, stored poem and extras are
            // checked against the unpadded values, so the app trims them.
            type(activity, R.id.input_naam, " " + input[0]);
            type(activity, R.id.input_cadeau, input[1] + " ");
            View next = activity.findViewById(R.id.fab_new);
            next.performClick();
            // The move to step 2 runs through posted work, so looper time passes before the next
            // step.
            App.idle(100);

            // Back returns to step 1 with the text kept.
            activity.onBackPressed();
            assertTrue(activity.findViewById(R.id.stap_1).isShown());
            assertEquals(" " + input[0], ((EditText) activity.findViewById(R.id.input_naam)).getText().toString());

            next.performClick();
            App.idle(100);
            assertTrue(activity.findViewById(R.id.stap_2).isShown());
            MenuItem random = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_random);
            assertTrue(random.isVisible());
            checkSpinners(activity, input[0], input[1]);

            // Kept to prove that randomising rebuilt the adapter, since the options alone could
            // come out the same.
            SpinnerAdapter before = ((Spinner) activity.findViewById(R.id.spinner_2)).getAdapter();
            shadowOf(activity).clickMenuItem(R.id.action_random);
            App.idle(100);
            assertNotSame(before, ((Spinner) activity.findViewById(R.id.spinner_2)).getAdapter());
            // The choices after randomising are what step 3 saves.
            String chosen = checkSpinners(activity, input[0], input[1]);

            next.performClick();
            assertTrue(activity.findViewById(R.id.stap_3).isShown());
            assertFalse(random.isVisible());
            List<Poem> saved = new ArrayList<>();
            for (DataSnapshot child : App.storedPoems().getChildren()) {
                saved.add(child.getValue(Poem.class));
            }
            // The last child is the newest poem, since children come in key order and the keys
            // grow with the second.
            Poem poem = saved.get(saved.size() - 1);
            assertEquals(input[0] + " " + input[1] + " " + chosen, poem.rhymeNaam + " " + poem.rhymeCadeau + " " + poem.rhymeString);
            // The poem is stored under its rhymeDateTime as the child key.
            assertEquals(input[0], App.storedPoems(String.valueOf(poem.rhymeDateTime)).getValue(Poem.class).rhymeNaam);

            next.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(10, shadowOf(activity).getResultCode());
            // The result intent is handed to main as onActivityResult would receive it, and main
            // then starts PoemActivity with the poem's extras.
            shadowOf(main).receiveResult(activity.getIntent(), 10, shadowOf(activity).getResultIntent());
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(PoemActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(input[0] + " " + input[1] + " " + chosen,
                    open.getStringExtra("rhymeNaam") + " " + open.getStringExtra("rhymeCadeau") + " " + open.getStringExtra("rhymeString"));
        }
        // Two runs give two children only because their keys lie a second apart.
        assertEquals(2, ((List<?>) App.storedPoems().getChildren()).size());
    }
}
