/*
 * Stand-in for a Mobile Ads size (no ad network here).
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Width and height are dropped here; the real class keeps them.
     */
    public AdSize(int width, int height) {
    }
}
