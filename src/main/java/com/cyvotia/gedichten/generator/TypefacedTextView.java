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
            // The string is read before recycle because the array must not be touched afterwards.
            String typefaceAssetPath = a.getString(R.styleable.TypefacedTextView_typeface);
            a.recycle();

            // Without the attribute, the default typeface stays.
            if (typefaceAssetPath != null) {
                Typeface typeface = TypefaceLoader.loadTypeface(context, typefaceAssetPath);
                setTypeface(typeface);
            }
        }
    }
}
