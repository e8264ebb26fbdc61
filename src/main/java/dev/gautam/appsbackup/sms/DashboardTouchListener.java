package dev.gautam.appsbackup.sms;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stateless, so one instance is shared. Whatever blockTouch returns decides whether the touch is
 * consumed here.
 */
final class DashboardTouchListener implements View.OnTouchListener {
    private static final DashboardTouchListener INSTANCE = new DashboardTouchListener();

    private DashboardTouchListener() {
    }

    public static View.OnTouchListener instance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return SmsDashBoardActivity.blockTouch(view, motionEvent);
    }
}
