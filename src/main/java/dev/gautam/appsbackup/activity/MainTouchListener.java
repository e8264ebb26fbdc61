/*
 * Shared touch listener without state that passes every touch event to MainActivity.handleTouch
 * and returns its result, which tells Android whether the event was consumed.
 */
package dev.gautam.appsbackup.activity;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {
    private static final MainTouchListener INSTANCE = new MainTouchListener();

    private MainTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return MainActivity.handleTouch(view, motionEvent);
    }
}
