package com.cyvotia.gedichten.generator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    // Applies the typeface named in the XML attributes; skipped in the layout editor.
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            // Index 0 is the single attribute in the styleable. The string is read before recycle
            // because the array must not be touched afterwards.
            String typefaceAssetPath = a.getString(0);
            a.recycle();

            // Without the attribute, the default typeface stays.
            if (typefaceAssetPath != null) {
                Typeface typeface = TypefaceLoader.loadTypeface(context, typefaceAssetPath);
                setTypeface(typeface);
            }
        }
    }
}
