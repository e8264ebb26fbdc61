/*
 * Check box with a three-valued state that picks its icon from that state and a style name read
 * from XML, and takes a font by short name like the Font views. The state starts at 0 when built
 * from XML and changes only through setStateWithStyle. A framework check change runs the listener,
 * which leaves the state as it was and redraws the icon with the XML style.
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

public class ThreeStateCheckBox extends AppCompatCheckBox {

    // 0 = unchecked, 1 = indeterminate, 2 = checked
    private int state;

    public ThreeStateCheckBox(Context context) {
        super(context);
    }

    /**
     * The font is applied first; initFromAttributes then sets state 0, draws the first icon and
     * installs the listener. The one-argument constructor does none of this.
     */
    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            applyFontAttributes(attrs);
            initFromAttributes(attrs);
        }
    }


    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            applyFontAttributes(attrs);
            initFromAttributes(attrs);
        }
    }

    /**
     * Only the style attribute is read here. It keeps its initial value when absent or in the
     * layout editor.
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

        state = 0;
        updateButtonDrawable(style);

        // Captured once, so the listener always redraws with the XML style, whatever style was
        // last passed to setStateWithStyle.
        final String xmlStyle = style;
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each case assigns the state its current value, so a tap leaves the state
                // unchanged and only the icon is redrawn.
                switch (state){
                    case 0:
                        state = 0;
                        break;
                    case 1:
                        state = 1;
                        break;
                    case 2:
                        state = 2;
                        break;
                }
                updateButtonDrawable(xmlStyle);
            }
        });

        a.recycle();
    }

    /**
     * Maps four case-sensitive names to Roboto assets. Other names select no font file and a null
     * name throws. When FontCache returns null, the current font stays.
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

        tf = FontCache.getTypeface(getContext(), fontPath);
        if (tf != null) {
            this.setTypeface(tf);
        }
    }

    /**
     * Skipped in the layout editor. The TypedArray is recycled after the loop.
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

    /**
     * Only "white", ignoring case, switches the icon family; every other style uses the default
     * icons. Example: state 2 with "White" gives ic_check_box_white, and state 0 with "green"
     * gives ic_check_unchecked. A null style throws NullPointerException.
     */
    private void updateButtonDrawable(String style) {
        int id = style.equalsIgnoreCase("white") ? R.drawable.ic_indeterminate_check_white : R.drawable.ic_indeterminate_check;
        // A state outside 0 to 2 matches no case and keeps the indeterminate icon chosen above.
        switch (state){
            case 2:
                id = style.equalsIgnoreCase("white") ? R.drawable.ic_check_box_white : R.drawable.ic_check_checked;
                break;
            case 1:
                id = style.equalsIgnoreCase("white") ? R.drawable.ic_indeterminate_check_white : R.drawable.ic_indeterminate_check;
                break;
            case 0:
                id = style.equalsIgnoreCase("white") ? R.drawable.ic_check_box_unchecked_white : R.drawable.ic_check_unchecked;
                break;
        }
        setButtonDrawable(id);
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is stored without a range check. Values other than 0, 1 or 2 draw the indeterminate
     * icon.
     */
    public void setStateWithStyle(int state, String style) {
        this.state = state;
        updateButtonDrawable(style);
    }
}
