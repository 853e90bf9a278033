/*
 * Caches fonts by asset path in a static table; the lock makes each path load from assets at most
 * once, and later calls return the cached Typeface.
 */
package com.cyvotia.gedichten.generator;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

class TypefaceLoader {
    private static final Hashtable<String, Typeface> typefaces = new Hashtable<>();

    public static Typeface loadTypeface(Context c, String file) {
        synchronized (typefaces) {
            if (!typefaces.containsKey(file)) {
                Typeface t = Typeface.createFromAsset(c.getAssets(), file);
                typefaces.put(file, t);
            }
            return typefaces.get(file);
        }
    }
}
