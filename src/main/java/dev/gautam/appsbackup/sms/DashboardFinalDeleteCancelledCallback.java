package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes the button to onFinalDeleteCancelled on the dashboard, handing on the dialog and the
 * pressed action as received.
 */
final class DashboardFinalDeleteCancelledCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardFinalDeleteCancelledCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardFinalDeleteCancelledCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.onFinalDeleteCancelled(dialog, which);
    }
}
