/*
 * Static helpers shared by the activities: turning HTML into styled text on any Android version,
 * reading the signed-in Firebase user's id, offering a store rating dialog, putting a native ad
 * into a container that is made visible once an ad loads, and pushing focus away from a view. No
 * state is kept between calls.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

class AppUtils {
    @SuppressWarnings("deprecation")
    static Spanned toSpanned(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    static String getCurrentUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Returns an empty string instead of null when nobody is signed in.
        return user != null ? user.getUid() : "";
    }

    static void showRateDialog(final Activity ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.CustomAlertDialogStyle);
        builder.setTitle(ctx.getString(R.string.menu_beoordelen));
        builder.setMessage(ctx.getString(R.string.beoordelen));
        builder.setPositiveButton(ctx.getString(R.string.beoordelen_go),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
                        // The market: link opens the store app. If no activity can handle it,
                        // startActivity throws ActivityNotFoundException and the web page for the
                        // same package is opened instead.
                        try {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    static void loadNativeAd(Activity ctx, final FrameLayout container) {
        final NativeExpressAdView adView = new NativeExpressAdView(ctx);
        // Full available width, 100 tall.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
        adView.setAdUnitId(ctx.getString(R.string.native_ad_unit_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        builder.addTestDevice(ctx.getString(R.string.test_device));
        builder.addTestDevice(ctx.getString(R.string.test_device2));

        // The view is added before loading, but visibility is switched on only in onAdLoaded, so a
        // load that never succeeds changes nothing visible.
        container.addView(adView);
        adView.loadAd(builder.build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    static void moveFocusToSiblings(View v) {
        ViewParent p = v.getParent();
        while (p != null) {

            if (p instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) p;

                // Every focusable child of every ancestor except v itself gets a focus request,
                // from the nearest parent outward. Each successful request moves focus, so focus
                // ends on the last view that accepted it.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View other = group.getChildAt(i);
                    if (other != v && other.isFocusable()) {
                        other.requestFocus();
                    }
                }
            }

            p = p.getParent();
        }
    }
}
