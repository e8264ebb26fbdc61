/*
 * Builds a floating hint overlay. It inflates a layout into itself, binds a label and an image,
 * and shows an "on" or "off" label depending on the type passed in. It then starts the image's
 * drawable animation right away, which requires that drawable to be Animatable.
 */
package dev.gautam.appsbackup.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

@SuppressLint("ViewConstructor")
public class AccessibilityTipsFloatingView extends FrameLayout {

    @Bind(R.id.tv_option)       FontTextView            tvOption;
    @Bind(R.id.iv_hand)         ImageView               ivHand;

    public static int               STATE_ON=0;
    public static int               STATE_OFF=1;

    /**
     * Any type other than STATE_ON, not only STATE_OFF, selects the "off" label.
     */
    public AccessibilityTipsFloatingView(Context context, int type) {
        super(context);
        inflate(context, R.layout.view_open_accessible_tip, this);
        // Binding has to follow inflate, since the fields are looked up among the children the
        // inflate call has just added.
        ButterKnife.bind(this);
        if(type==STATE_ON){
            tvOption.setText(R.string.on);
        }else {
            tvOption.setText(R.string.off);
        }
        ((Animatable)ivHand.getDrawable()).start();
    }
}
