package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes a dialog button to onDeleteCancelled on the dashboard. The dialog and the pressed
 * action are passed through untouched.
 */
final class DashboardConfirmCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardConfirmCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardConfirmCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.onDeleteCancelled(dialog, which);
    }
}
