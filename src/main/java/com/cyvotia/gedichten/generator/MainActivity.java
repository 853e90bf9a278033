/*
 * Runs the main screen, which has a drawer that swaps the welcome and poems fragments in
 * content_frame, a floating button for a new poem, and an ad. Startup fetches Remote Config and,
 * 1.5 seconds after the fetch finishes, shows or hides the "sint" features. It also signs in
 * anonymously. The auth listener, registered in onStart and removed in onStop, copies poems from
 * the old local table to Firebase under the user's id and refreshes the poem-count badge. The
 * badge is refreshed again whenever a started activity returns.
 */
package com.cyvotia.gedichten.generator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MainActivity extends AppCompatActivity {
    private MaterialProgressBar loadingBar;
    private FloatingActionButton newPoemFab;
    private TextView newPoemText;
    private ImageView newPoemArrow;

    private FirebaseRemoteConfig remoteConfig;
    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authStateListener;
    private DatabaseReference poemsDatabase;

    private DrawerLayout drawerLayout;
    private ArrayList<NavItem> navItems;
    private NavAdapter navAdapter;

    /**
     * Set by the first back press and cleared 2000 ms later, so a second press within that window
     * closes the activity.
     */
    private boolean backPressedOnce;
    /**
     * Holds 1 for the welcome section and 2 for the poems section. onActivityResult uses it to
     * rebuild the poems list only when that list is showing.
     */
    private int currentSection;

    /**
     * Assigned in onCreateOptionsMenu and hidden by updateSintVisibility when the feature is off.
     */
    MenuItem rateMenuItem;

    /**
     * Creates the button only once and reuses it on later calls. It starts hidden, and
     * updateSintVisibility decides whether it is shown.
     */
    private FloatingActionButton createFab(Context context) {
        if (newPoemFab == null) {
            newPoemFab = new FloatingActionButton(context);
            newPoemFab.setVisibility(View.GONE);
            newPoemFab.setId(R.id.fab_new);

            newPoemFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            newPoemFab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add));

            newPoemFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, NewActivity.class);
                    // onActivityResult opens PoemActivity only if the returned result code is 10
                    // and data is present; any result also refreshes the badge.
                    startActivityForResult(intent, 10);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
        return newPoemFab;
    }

    public static int dpToPx(int dp) {
        // Multiplies by the system display density and truncates the result. For example, 20 dp at
        // density 2.0 gives 40 px, and 10 dp at density 1.5 gives 15 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Runs after the Remote Config fetch. It always hides the loading bar and shows the text. When
     * "sint_enabled" is false, it replaces the text with "sint_gone_text" and removes the rate
     * option from both the toolbar menu and the drawer.
     */
    private void updateSintVisibility() {
        loadingBar.setVisibility(View.GONE);
        if (remoteConfig.getBoolean("sint_enabled")) {
            newPoemArrow.setVisibility(View.VISIBLE);
            newPoemFab.setVisibility(View.VISIBLE);
        } else {
            newPoemText.setText(AppUtils.toSpanned(remoteConfig.getString("sint_gone_text")));
            rateMenuItem.setVisible(false);
            for (int i = 0; i < navItems.size(); i++) {
                if (navItems.get(i).id == R.id.nav_rate) {
                    navItems.remove(i);
                }
            }
            // Redraws the drawer after its list has changed.
            navAdapter.notifyDataSetChanged();
        }
        newPoemText.setVisibility(View.VISIBLE);
    }

    /**
     * Reads poems/<user id> once and writes the number of children into the badge of the poems
     * drawer item. If building the query throws, or the read is cancelled, the badge is left as it
     * was.
     */
    private void loadPoemCount() {
        try {
            poemsDatabase.child("poems").child(AppUtils.getCurrentUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    int count = 0;
                    // Counts the children one by one; with three stored poems, the badge becomes
                    // 3.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        ++count;
                    }
                    for (int i = 0; i < navItems.size(); i++) {
                        NavItem item = navItems.get(i);
                        if (item.id == R.id.nav_poems) {
                            item.badgeCount = count;
                        }
                    }
                    navAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } catch (Exception e) {}
    }

    private void setupNavigation() {
        navItems = new ArrayList<>();

        // The click listener chooses by the clicked view's id. The poems and welcome items replace
        // the fragment and record the section; the rate item only shows a dialog and keeps the
        // current fragment.
        navAdapter = new NavAdapter(MainActivity.this, navItems, new NavAdapter.NavViewHolder.NavItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, NavAdapter.NavViewHolder holder) {
                Fragment fragment = null;

                switch (v.getId()) {
                    case R.id.nav_poems:
                        fragment = new PoemsFragment();
                        currentSection = 2;
                        break;

                    case R.id.nav_rate:
                        AppUtils.showRateDialog(MainActivity.this);
                        break;

                    // Any id other than poems or rate, including nav_welcome, shows the welcome
                    // fragment.
                    default:
                        fragment = new WelcomeFragment();
                        currentSection = 1;
                        break;
                }

                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
                drawerLayout.closeDrawers();
            }
        });

        RecyclerView navigationRecycler = (RecyclerView) findViewById(R.id.navigation_recycler);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(this));
        navigationRecycler.setHasFixedSize(false);
        navigationRecycler.setItemAnimator(new DefaultItemAnimator());
        navigationRecycler.setAdapter(navAdapter);

        // The order of these adds sets the drawer order: welcome, poems, then rate, and each badge
        // starts at 0.
        NavItem item0 = new NavItem(R.id.nav_welcome, R.drawable.ic_nav_home, getString(R.string.menu_welkom), false, 0);
        navItems.add(item0);

        NavItem item1 = new NavItem(R.id.nav_poems, R.drawable.ic_nav_poems, getString(R.string.menu_gedichten), true, 0);
        navItems.add(item1);

        NavItem item2 = new NavItem(R.id.nav_rate, R.drawable.ic_rate, getString(R.string.menu_beoordelen), false, 0);
        navItems.add(item2);

        navAdapter.notifyDataSetChanged();

        // The welcome fragment is shown first, matching currentSection = 1 below.
        WelcomeFragment firstFragment = new WelcomeFragment();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, firstFragment).commit();

        currentSection = 1;
    }

    // Dit is nodig om de FAB op de toolbar te krijgen
    private void positionFab() {
        int fabSize = getResources().getDimensionPixelSize(R.dimen.fab_size);
        // The bottom of the toolbar_height view is known only after layout, which is why this runs
        // from the toolbar's layout listener.
        int toolbarHeight = findViewById(R.id.toolbar_height).getBottom();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fabSize, fabSize, Gravity.TOP | Gravity.RIGHT | Gravity.END);

        int correctieBoven = 0;
        int correctieRechts = 20;
        // Before Lollipop, the button is pulled up 22 dp more and uses a right margin of 10 dp
        // instead of 20.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            correctieBoven = 22;
            correctieRechts = 10;
        }
        // Puts the button's centre on the toolbar's bottom edge. For example, with a bottom of 168
        // px and a button size of 112 px on Lollipop or later, the top margin is 168 - 56 - 0 =
        // 112.
        int margin_top = toolbarHeight - (fabSize / 2) - dpToPx(correctieBoven);
        params.setMargins(0, margin_top, dpToPx(correctieRechts), 0);

        ((LinearLayout) findViewById(R.id.fav_fab)).addView(newPoemFab, params);
    }

    /**
     * Walks the view tree depth first and centres the text of every TextView it reaches; other
     * leaf views are left alone.
     */
    void centerTextViews(final View view) {
        if (view instanceof TextView) {
            // Align the text
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            // Recurse over children
            final ViewGroup vg = (ViewGroup) view;
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                centerTextViews(vg.getChildAt(i));
            }
        }
    }

    /**
     * Returns every row of the local poems table, or null if the query throws; the auth listener
     * checks for null.
     */
    public List<LegacyPoem> getLegacyPoems() {
        List<LegacyPoem> lgp = null;
        try {
            lgp = new Select().from(LegacyPoem.class).execute();
        } catch(Exception e) {}

        return lgp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity refreshes the badge. If the poems section is showing, a fresh
        // PoemsFragment replaces it so the list reloads.
        loadPoemCount();
        if (currentSection == 2) {
            Fragment fragment = new PoemsFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }

        // Copies the three poem strings from the returned data into the PoemActivity intent.
        if (resultCode == 10 && data != null) {
            final Intent intent = new Intent(MainActivity.this, PoemActivity.class);
            intent.putExtra("rhymeNaam", data.getStringExtra("rhymeNaam"));
            intent.putExtra("rhymeCadeau", data.getStringExtra("rhymeCadeau"));
            intent.putExtra("rhymeString", data.getStringExtra("rhymeString"));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            backPressedOnce = true;
            Toast toast = Toast.makeText(this, "Klik nogmaals op de TERUG knop\nom af te sluiten", Toast.LENGTH_SHORT);
            centerTextViews(toast.getView());
            toast.show();
            // This Handler posts to the current thread's looper, the main thread here, so the flag
            // is reset on the same thread that reads it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        firebaseAuth = FirebaseAuth.getInstance();
        poemsDatabase = FirebaseDatabase.getInstance().getReference();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        loadingBar = (MaterialProgressBar) findViewById(R.id.loading);
        newPoemText = (TextView)findViewById(R.id.nieuw_gedicht);
        newPoemArrow = (ImageView)findViewById(R.id.nieuw_gedicht_pijl);
        newPoemFab = createFab(MainActivity.this);
        // The listener removes itself, so positionFab runs once, on the toolbar's first layout,
        // when its size is known.
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                positionFab();
            }
        });

        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        long cacheExpiration = 3600;
        // Developer mode is turned off just above, so the fetch keeps its 3600-second cache.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }

                // Waits 1500 ms on the main looper before updating the views; until then the
                // loading bar stays visible.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        updateSintVisibility();
                    }
                }, 1500);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupNavigation();

        FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.adview_container);
        AppUtils.loadNativeAd(this, nativeAdContainer);

        // Runs only once a user is signed in. Each legacy row is written to poems/<user
        // id>/<rhymeDateTime>, so running again overwrites the same nodes instead of adding
        // copies. The rows are read again on every call because nothing here deletes them.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    List<LegacyPoem> lgp = getLegacyPoems();

                    if (lgp != null) {
                        for (int i = 0; i < lgp.size(); i++) {
                            LegacyPoem oldPoem = lgp.get(i);

                            Poem newPoem = new Poem(oldPoem.rhymeNaam, oldPoem.rhymeCadeau, oldPoem.rhymeString, oldPoem.rhymeDateTime);
                            poemsDatabase.child("poems").child(AppUtils.getCurrentUserId()).child(String.valueOf(oldPoem.rhymeDateTime)).setValue(newPoem);
                        }
                    }
                    loadPoemCount();
                }
            }
        };

        // A successful sign-in is reported to the auth listener, which does the migration and the
        // count. A failure only logs the exception and shows a toast.
        firebaseAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d("SINT", "signInAnonymously:onComplete:" + task.isSuccessful());

                if (!task.isSuccessful()) {
                    Log.w("SINT", "signInAnonymously", task.getException());
                    Toast.makeText(MainActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // May run before sign-in has finished; the auth listener calls it again once a user
        // exists.
        loadPoemCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        rateMenuItem = menu.findItem(R.id.action_rate);
        return true;
    }

    /**
     * The home button opens the drawer, and about starts AboutActivity with a fade. Only the rate
     * item, and anything not matched, falls through to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
        }
        else if (id == R.id.action_about) {
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else {
            if (id == R.id.action_rate) {
                AppUtils.showRateDialog(MainActivity.this);
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener only receives auth changes while the
        // activity is visible.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) firebaseAuth.removeAuthStateListener(authStateListener);
    }
}
