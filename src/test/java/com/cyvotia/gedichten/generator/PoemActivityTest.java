/*
 * Robolectric test of PoemActivity, built straight from an intent with the name, gift and JSON
 * index-list extras. For each poem it checks the title and its font, and that there is one line
 * view per index with name and gift put into the rhyme. It also checks that the share button
 * starts a chooser whose inner intent carries the title and the lines as text.
 */
package com.cyvotia.gedichten.generator;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoemActivityTest {
    @Test
    public void showsThePoemInItsFontAndSharesIt() throws Exception {
        String[] rhymes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.rhymes);
        // Index lists of three and four lines, reaching 159, the highest index the spinner layout
        // produces, show that the line count follows the list.
        for (String[] poem : new String[][] {{"Piet", "Boek", "[\"0\",\"1\",\"25\"]"}, {"Anna", "fiets", "[\"20\",\"28\",\"155\",\"159\"]"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoemActivity.class)
                    .putExtra("rhymeNaam", poem[0]).putExtra("rhymeCadeau", poem[1]).putExtra("rhymeString", poem[2]);
            PoemActivity activity = Robolectric.buildActivity(PoemActivity.class, intent).setup().get();

            TextView title = activity.findViewById(R.id.poem_title);
            assertEquals(poem[1] + " voor " + poem[0], title.getText().toString());
            // assertSame holds only if TypefaceLoader hands back the same object for a path each
            // time, so the activity must load its font through it.
            assertSame(TypefaceLoader.loadTypeface(activity, "fonts/DejaVuSerif-Italic.ttf"), title.getTypeface());

            LinearLayout lines = activity.findViewById(R.id.rhyme_container);
            JSONArray indices = new JSONArray(poem[2]);
            assertEquals(indices.length(), lines.getChildCount());
            // The shared text is the title, a blank line, then each line followed by a newline.
            StringBuilder shared = new StringBuilder(poem[1] + " voor " + poem[0] + "\n\n");
            for (int i = 0; i < indices.length(); i++) {
                String line = rhymes[indices.getInt(i)].replace("*", poem[0]).replace("#", poem[1]);
                assertEquals(line, ((TextView) lines.getChildAt(i)).getText().toString());
                shared.append(line).append("\n");
            }

            activity.findViewById(R.id.fab_new).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(shared.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
