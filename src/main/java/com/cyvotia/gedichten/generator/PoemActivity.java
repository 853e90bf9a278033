/*
 * Shows one saved poem passed in through the intent extras rhymeNaam, rhymeCadeau and rhymeString,
 * where rhymeString is a JSON array of indices into the rhymes string array. populateRhymes reads
 * the extras and the array into fields and adds one text line per index, with * replaced by the
 * name and # by the gift. shareRhymes reuses those fields to build plain text for a share chooser,
 * so it relies on populateRhymes having run in onCreate. A floating share button is placed over
 * the toolbar edge once the toolbar has been laid out, and a native ad fills the ad container.
 */
package com.cyvotia.gedichten.generator;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class PoemActivity extends AppCompatActivity {
    private TextView titleView;
    private LinearLayout rhymeContainer;
    private Intent intent;
    private FloatingActionButton fab;
    private String[] rhymes;
    private String rhymeJson, poemName, giftName;

    private FloatingActionButton createFab(Context ctx) {
        if (fab == null) {
            fab = new FloatingActionButton(ctx);
            fab.setId(R.id.fab_new);
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorAccent)));
            fab.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_share));

            fab.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            shareRhymes();
                        }
                    }
            );
        }

        return fab;
    }

    /**
     * Uses the system display density and truncates, e.g. 22 dp at density 2.75 is 60.5, giving
     * 60.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void populateRhymes() {
        rhymeJson = intent.getStringExtra("rhymeString");
        poemName = intent.getStringExtra("rhymeNaam");
        giftName = intent.getStringExtra("rhymeCadeau");

        String cadeauVoor = getResources().getString(R.string.cadeau_voor_naam);
        cadeauVoor = cadeauVoor.replace("#", giftName);
        cadeauVoor = cadeauVoor.replace("*", poemName);

        titleView.setText(cadeauVoor);

        rhymes = getResources().getStringArray(R.array.rhymes);

        try {
            JSONArray jsRhymes = new JSONArray(rhymeJson);

            // Each array entry is an index; for example [3, 0] shows rhymes[3] and then rhymes[0].
            // On a JSONException, lines already added stay and the rest are skipped with no
            // message.
            for (int i = 0; i < jsRhymes.length(); i++) {
                int index = jsRhymes.getInt(i);
                String rhyme = rhymes[index];

                // The name is substituted before the gift, so a # inside the name is then replaced
                // by the gift as well.
                rhyme = rhyme.replace("*", poemName);
                rhyme = rhyme.replace("#", giftName);

                TextView rhymeView = (TextView)getLayoutInflater().inflate(R.layout.item_rhyme_line, null);
                rhymeView.setText(rhyme);

                rhymeContainer.addView(rhymeView);
            }
        } catch (JSONException ex) {

        }
    }

    private void shareRhymes() {
        try {
            // The text starts with a heading line "gift voor name" and a blank line, then one
            // substituted rhyme per line in the stored order.
            String sText = "";
            sText += giftName + " voor " + poemName + "\n\n";

            JSONArray jsRhymes = new JSONArray(rhymeJson);

            for (int i = 0; i < jsRhymes.length(); i++) {
                int index = jsRhymes.getInt(i);
                String rhyme = rhymes[index];

                rhyme = rhyme.replace("*", poemName);
                rhyme = rhyme.replace("#", giftName);

                sText += rhyme + "\n";
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cyvotia gedicht");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sText);
            startActivity(Intent.createChooser(sendIntent, "Gedicht delen via"));
        } catch (JSONException ex) {

        }
    }

    private void positionFab() {
        int fabSize = getResources().getDimensionPixelSize(R.dimen.fab_size);
        View toolbarHeight = findViewById(R.id.toolbar_height);
        int toolbarHeightBottom = toolbarHeight.getBottom();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fabSize, fabSize, Gravity.END | Gravity.TOP);
        // The button's centre sits on the bottom edge of toolbar_height. Pre-Lollipop devices get
        // 22 dp less top margin and a 10 dp right margin.
        int margin = toolbarHeightBottom - (fabSize / 2);
        int marginRight = dpToPx(20);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            margin -= dpToPx(22);
            marginRight = dpToPx(10);
        }
        lp.setMargins(0, margin, marginRight, 0);

        LinearLayout fabLayout = (LinearLayout) findViewById(R.id.fav_fab);
        fabLayout.addView(fab, lp);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem);

        intent = getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setDisplayShowTitleEnabled(false);
        }

        fab = createFab(this);
        // getBottom reads 0 before layout, so positioning waits for the first layout pass. The
        // listener removes itself so the button is added to fav_fab only once, since adding a view
        // that already has a parent throws.
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                positionFab();
            }
        });

        titleView = (TextView) findViewById(R.id.poem_title);
        rhymeContainer = (LinearLayout) findViewById(R.id.rhyme_container);

        // Must run after titleView and rhymeContainer are looked up, because it writes into both.
        populateRhymes();

        AppUtils.loadNativeAd(this, (FrameLayout)findViewById(R.id.adview_container));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        return super.onOptionsItemSelected(item);
    }
}
