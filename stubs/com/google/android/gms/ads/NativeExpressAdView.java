/*
 * Stand-in for the Mobile Ads native express view (no ad network here): an empty view; loadAd
 * loads nothing and the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * There is no check that the size and unit id were set first; the real view throws
     * IllegalStateException without them.
     */
    public void loadAd(AdRequest request) {
    }
}
