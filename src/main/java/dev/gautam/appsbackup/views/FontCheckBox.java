/*
 * Check box that takes a font by short name, like the other Font views, and draws its own check
 * icon from a style name read from XML. It keeps a private checked flag, which its isChecked
 * override returns. The listener installed during XML inflation copies each framework check change
 * into that flag and redraws the icon. setCheckedWithStyle changes the flag and icon directly,
 * without touching the framework's checked state or firing the listener.
 */
package dev.gautam.appsbackup.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.FontCache;

public class FontCheckBox extends AppCompatCheckBox {

    /**
     * Kept apart from the framework's checked state; it changes only through the listener or
     * setCheckedWithStyle.
     */
    private boolean checked;

    public FontCheckBox(Context context) {
        super(context);
    }

    /**
     * The font is applied before initFromAttributes, which resets the flag, draws the first icon
     * and installs the listener. The one-argument constructor does none of this.
     */
    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            applyFontAttributes(attrs);
            initFromAttributes(attrs);
        }
    }


    public FontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            applyFontAttributes(attrs);
            initFromAttributes(attrs);
        }
    }

    /**
     * Only the style attribute is read here. It stays at its initial value when the attribute is
     * absent or in the layout editor, which leads to the radio icons.
     */
    private void initFromAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
        final int N = a.getIndexCount();
        String style = "";
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                // attribute index 1 holds the drawable style name
                case 1:
                    if (!isInEditMode()) {
                        style = a.getString(attr);
                    }
                    break;
            }
        }

        checked = false;
        updateButtonDrawable(style);

        // The style is captured once, so later check changes always redraw with the XML style,
        // even after setCheckedWithStyle was given a different one.
        final String xmlStyle = style;
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the framework state into the private flag before redrawing, so isChecked
                // stays in step after a tap.
                if(isChecked){
                    checked = true;
                } else {
                    checked = false;
                }
                updateButtonDrawable(xmlStyle);
            }
        });

        a.recycle();
    }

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

        tf = FontCache.getTypeface(getContext(), fontPath);
        if (tf != null) {
            this.setTypeface(tf);
        }
    }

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

    /**
     * Chooses among four icon families by comparing the style while ignoring case: "white",
     * "green", "grid", or anything else for radio icons. Example: checked with "GRID" gives
     * bg_cover_check_on, and unchecked with "Green" gives ic_check_unchecked. A null style throws
     * NullPointerException at the first comparison.
     */
    private void updateButtonDrawable(String style) {
        int id;
        if (checked) {
            if (style.equalsIgnoreCase("white")) {
                id = R.drawable.ic_check_box_white;
            } else if (style.equalsIgnoreCase("Green")) {
                id = R.drawable.ic_check_checked;
            } else if ("Grid".equalsIgnoreCase(style)) {
                id = R.drawable.bg_cover_check_on;
            } else {
                id = R.drawable.ic_radio_checked;
            }
        } else {
            if (style.equalsIgnoreCase("white")) {
                id = R.drawable.ic_check_box_unchecked_white;
            } else if (style.equalsIgnoreCase("Green")) {
                id = R.drawable.ic_check_unchecked;
            } else if ("Grid".equalsIgnoreCase(style)) {
                id = R.drawable.check_box_unchecked;
            } else {
                id = R.drawable.ic_radio_unchecked;
            }
        }
        setButtonDrawable(id);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * The style given here is used only for this redraw. The framework state is left as it was.
     */
    public void setCheckedWithStyle(boolean checked, String style) {
        this.checked = checked;
        updateButtonDrawable(style);
    }
}
