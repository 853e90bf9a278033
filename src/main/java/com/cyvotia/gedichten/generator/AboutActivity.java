/*
 * Shows the about screen: the app's version name and a fixed build date in the header, an ad, and
 * an about text loaded from Firebase Remote Config with local XML defaults. The options menu shows
 * an info item only while the "isFirstRun" flag in the "localPreferences" store is true. Tapping
 * that item opens the cookie dialog, and closing or cancelling the dialog clears the flag and
 * hides the item again.
 */
package com.cyvotia.gedichten.generator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity {
    private TextView aboutTextView;
    private FirebaseRemoteConfig remoteConfig;

    private Menu optionsMenu;

    /**
     * Formats the millisecond timestamp as year, month and day digits in the device locale. If
     * formatting throws, the initial value "xx" is returned instead.
     */
    private String formatBuildDate(long ts) {
        String builddate = "xx";
        try {
            builddate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(ts));
        } catch (Exception E) {
        }
        return builddate;
    }

    /**
     * Reads the same flag that onCreateOptionsMenu uses, so once the flag is false this method
     * does nothing. The callbacks use optionsMenu, which is stored when the menu is created; the
     * dialog is only opened from that menu.
     */
    private void showCookieDialog() {
        final SharedPreferences localPreferences = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        final boolean isFirstRun = localPreferences.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this, R.style.CustomAlertDialogStyle);
            builder.setTitle(R.string.cookie_title);
            builder.setMessage(R.string.cookie_text);
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling counts as dismissal, just like the close button: the flag is
                    // cleared and the info item is hidden.
                    localPreferences.edit().putBoolean("isFirstRun", false).apply();
                    optionsMenu.findItem(R.id.action_info).setVisible(false);
                }
            });
            // The link button opens the cookie URL in another app but leaves the flag set, so the
            // info item and the dialog stay available.
            builder.setNegativeButton(R.string.cookie_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.cookie_url)));
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            builder.setPositiveButton(R.string.cookie_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    localPreferences.edit().putBoolean("isFirstRun", false).apply();
                    optionsMenu.findItem(R.id.action_info).setVisible(false);
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        TextView version = (TextView) findViewById(R.id.version);
        TextView build = (TextView) findViewById(R.id.build);
        try {
            // Looks up the installed package's versionName. If the lookup throws
            // NameNotFoundException, both header texts keep their layout values.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            // The build timestamp is a fixed millisecond value in the code; it is not read from
            // the package.
            long bdate = 1478554832458L;
            String builddate = formatBuildDate(bdate);
            // The version line reads as the short app name, then " v", then the version name.
            version.setText(String.format("%s v%s", getString(R.string.app_name_short), versionName));
            build.setText(String.format("Build %s", builddate));
        } catch (PackageManager.NameNotFoundException e) {
        }

        FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.adview_container);
        AppUtils.loadNativeAd(this, nativeAdContainer);

        aboutTextView = (TextView) findViewById(R.id.about_text);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Developer mode is switched off just above, so this check leaves the fetch cache at 3600
        // seconds, and values fetched within that window are reused.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is tied to this activity. Fetched values are activated only on success, but
        // the about text is set either way, from the last activated values or from the XML
        // defaults.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(AboutActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
                String aboutText = remoteConfig.getString("about_text");
                aboutTextView.setText(AppUtils.toSpanned(aboutText));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SharedPreferences localPreferences = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        final boolean isFirstRun = localPreferences.getBoolean("isFirstRun", true);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_about, menu);

        optionsMenu = menu;
        // The item is visible only while the first-run flag is true; the dialog callbacks later
        // hide it through the stored optionsMenu.
        optionsMenu.findItem(R.id.action_info).setVisible(isFirstRun);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            // Up navigation finishes the activity with a fade rather than the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (id == R.id.action_info) {
            showCookieDialog();
        }

        // Every item is reported as handled, including items that match neither id.
        return true;
    }
}
