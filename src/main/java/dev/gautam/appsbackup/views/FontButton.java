/*
 * Button that applies one of four bundled Roboto fonts chosen by short name. The name comes from
 * the font attribute of the FontTextView styleable in XML, or from a call to setTypeface(String).
 * Fonts are loaded through FontCache, and a font is applied only when the cache returns a
 * typeface.
 */
package dev.gautam.appsbackup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.FontCache;

public class FontButton extends Button {
    /**
     * Reads no attributes, so a font is only set by a later setTypeface(String) call.
     */
    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            applyFontAttributes(attrs);
        }
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            applyFontAttributes(attrs);
        }
    }

    /**
     * Maps a name to an asset path; for example "robotoM" gives fonts/Roboto-Medium.ttf. Matching
     * is case-sensitive. A name not listed selects no font file, and a null name throws
     * NullPointerException at the switch.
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

        // When FontCache returns null, the button keeps its current typeface.
        tf = FontCache.getTypeface(getContext(), fontPath);
        if (tf != null) {
            this.setTypeface(tf);
        }
    }

    /**
     * Skipped in the layout editor, so previews keep the default font. The TypedArray is recycled
     * after the loop and must not be read afterwards.
     */
    private void applyFontAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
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
}
