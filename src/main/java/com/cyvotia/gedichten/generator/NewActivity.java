/*
 * Runs a three-step flow for creating a poem, tracked by the step field together with which of the
 * three ScrollViews is visible. In step one the floating button checks that name and gift are
 * filled in, hides the keyboard, builds a PoemGenerator and shows step two. In step two it stores
 * a Poem under the user's node in the Firebase database and shows step three. In step three it
 * returns the generator's values with result code 10 and finishes. The menu field comes from
 * onCreateOptionsMenu and is used by the button and by back handling, and an interstitial ad
 * loaded in onCreate is shown when the activity is destroyed.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class NewActivity extends AppCompatActivity {
    private DatabaseReference database;
    private ScrollView stepOneView, stepTwoView, stepThreeView;
    private EditText nameInput, giftInput;
    private PoemGenerator poemGenerator;
    private Menu menu;
    private FloatingActionButton fab;
    private InterstitialAd interstitialAd;
    private int step;

    private FloatingActionButton createFab(Context ctx) {
        // Built once; later calls return the same button, whose single listener acts on the
        // current value of step.
        if (fab == null) {
            fab = new FloatingActionButton(ctx);
            fab.setId(R.id.fab_new);
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorAccent)));
            fab.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ic_next));

            fab.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (step == 1) {
                                String name = nameInput.getText().toString().trim();
                                String gift = giftInput.getText().toString().trim();
                                // Both fields are compared after trimming, so input of only spaces
                                // counts as empty and brings up the error dialog instead.
                                if (!name.equals("") && !gift.equals("")) {
                                    toggleKeyboard(false);
                                    stepOneView.setVisibility(View.GONE);
                                    stepTwoView.setVisibility(View.VISIBLE);
                                    // The random action becomes available only in step two, where
                                    // poemGenerator exists for onOptionsItemSelected to reset.
                                    menu.findItem(R.id.action_random).setVisible(true);
                                    poemGenerator = new PoemGenerator(NewActivity.this, nameInput.getText().toString().trim(), giftInput.getText().toString().trim());
                                    step = 2;
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewActivity.this, R.style.CustomAlertDialogStyle);
                                    builder.setTitle(getString(R.string.error));
                                    builder.setMessage(getString(R.string.error_fields));
                                    builder.setPositiveButton("OK", null);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            } else if (step == 2) {
                                // Seconds since the epoch, e.g. 1500000000123 ms / 1000 =
                                // 1500000000. The same value is both the stored time and the
                                // database key.
                                int dateTime = Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000L).toString());
                                Poem poem = new Poem(poemGenerator.getStarReplacement(), poemGenerator.getHashReplacement(), poemGenerator.getSelectedValuesJson(), dateTime);

                                // Written to poems/<user id>/<seconds>. setValue is not awaited,
                                // and the flow moves on at once.
                                database.child("poems").child(AppUtils.getCurrentUserId()).child(String.valueOf(dateTime)).setValue(poem);

                                stepTwoView.setVisibility(View.GONE);
                                stepThreeView.setVisibility(View.VISIBLE);
                                menu.findItem(R.id.action_random).setVisible(false);
                                fab.setImageResource(R.drawable.ic_done);
                                step = 3;
                            } else if (step == 3) {
                                Intent data = new Intent();
                                // The extras use the same keys that PoemActivity reads from its
                                // intent.
                                data.putExtra("rhymeNaam", poemGenerator.getStarReplacement());
                                data.putExtra("rhymeCadeau", poemGenerator.getHashReplacement());
                                data.putExtra("rhymeString", poemGenerator.getSelectedValuesJson());
                                setResult(10, data);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    }
            );
        }

        return fab;
    }

    /**
     * Converts with the system display density and truncates toward zero, e.g. 20 dp at density
     * 2.75 gives 55.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // These callbacks do nothing. Whether the ad has loaded is checked with isLoaded at the
        // moment it is shown.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadAdRequest() {
        // Ads are requested with the two test devices from string resources and a fixed keyword.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .addTestDevice(getString(R.string.test_device2))
                .addKeyword("android_studio:ad_template")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private void positionFab() {
        int fabSize = getResources().getDimensionPixelSize(R.dimen.fab_size);
        View toolbarHeight = findViewById(R.id.toolbar_height);
        // getBottom is 0 until the toolbar has been laid out, which is why this runs from a layout
        // change listener.
        int toolbarHeightBottom = toolbarHeight.getBottom();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fabSize, fabSize, Gravity.END | Gravity.TOP);
        // Puts the button's centre on the bottom edge of toolbar_height: a bottom of 168 px and a
        // 112 px button give 168 - 56 = 112. Before Lollipop the margin drops by another 22 dp,
        // and the right margin is 10 dp instead of 20.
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

    public void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            // Hiding needs a window token, taken from whichever view currently has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from step two returns to step one and resets step to 1. In any other state it
        // closes the activity with a fade.
        if (stepOneView.getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (stepTwoView.getVisibility() == View.VISIBLE) {
            stepTwoView.setVisibility(View.GONE);
            stepOneView.setVisibility(View.VISIBLE);
            menu.findItem(R.id.action_random).setVisible(false);
            step = 1;
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);

        database = FirebaseDatabase.getInstance().getReference();

        // Sets the starting state that the button listener switches on.
        step = 1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setDisplayShowTitleEnabled(false);
        }

        fab = createFab(this);
        // The listener removes itself on the first layout, so the button is added to fav_fab only
        // once; adding a view that already has a parent throws.
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                positionFab();
            }
        });

        stepOneView = (ScrollView) findViewById(R.id.stap_1);
        stepTwoView = (ScrollView) findViewById(R.id.stap_2);
        stepThreeView = (ScrollView) findViewById(R.id.stap_3);
        nameInput = (EditText) findViewById(R.id.input_naam);
        giftInput = (EditText) findViewById(R.id.input_cadeau);

        giftInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the keyboard closes and focus moves off the gift field. Returning false
                // leaves the default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    toggleKeyboard(false);

                    AppUtils.moveFocusToSiblings(v);
                }
                return false;
            }

        });

        AppUtils.loadNativeAd(this, (FrameLayout) findViewById(R.id.adview_container));

        interstitialAd = createInterstitialAd();
        // Loading starts here so the ad can be ready by the time onDestroy tries to show it.
        loadAdRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new, menu);

        this.menu = menu;
        // Hidden until the first button press moves the flow to step two.
        this.menu.findItem(R.id.action_random).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Shows the interstitial only if it finished loading; otherwise leaving the activity shows
        // nothing.
        showInterstitialAd();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up closes the activity with the same fade as the back button.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        if (id == R.id.action_random) {
            poemGenerator.reset();
        }

        return super.onOptionsItemSelected(item);
    }

}
