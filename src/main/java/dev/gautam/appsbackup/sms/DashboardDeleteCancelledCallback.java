package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes a dialog button to onDeleteCancelled on the dashboard. The dialog and the pressed
 * action are passed through untouched.
 */
final class DashboardDeleteCancelledCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardDeleteCancelledCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardDeleteCancelledCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.onDeleteCancelled(dialog, which);
    }
}
