/*
 * TextView that applies a bundled Roboto font chosen by short name, read from the font attribute
 * in XML or passed to setTypeface(String). Fonts come from FontCache and are applied only when a
 * typeface is returned.
 */
package dev.gautam.appsbackup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.FontCache;

/**
 * TextView whose font can be chosen by name, from XML or in code.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    /**
     * Delegates with defStyle 0, so the XML font is read in a single place.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the attribute is skipped and the default font remains. The
        // TypedArray is recycled before the constructor returns.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // attribute index 0 holds the font name
                case 0:
                    if (!isInEditMode()) {
                        setTypeface(a.getString(attr));
                    }
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Names match case-sensitively: "robotoL", "robotoM", "robotoR" and "robotoBold" map to Light,
     * Medium, Regular and Bold. Any other name selects no font file, and a null name throws
     * NullPointerException.
     */
    public void setTypeface(String typeface) {
        Typeface tf;
        String fontPath = "";

        switch (typeface) {
            case "robotoL":
                fontPath = "fonts/Roboto-Light.ttf";
                break;
            case "robotoM":
                fontPath = "fonts/Roboto-Medium.ttf";
                break;
            case "robotoR":
                fontPath = "fonts/Roboto-Regular.ttf";
                break;
            case "robotoBold":
                fontPath = "fonts/Roboto-Bold.ttf";
                break;
        }

        // When the cache returns null, the view keeps its current typeface.
        tf = FontCache.getTypeface(getContext(), fontPath);
        if (tf != null) {
            this.setTypeface(tf);
        }
    }

}
