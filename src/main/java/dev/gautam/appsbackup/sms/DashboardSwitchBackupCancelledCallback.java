package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes the button to onSwitchBackupCancelled on the dashboard. It holds the activity strongly while
 * the dialog keeps this handler.
 */
final class DashboardSwitchBackupCancelledCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardSwitchBackupCancelledCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardSwitchBackupCancelledCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.onSwitchBackupCancelled(dialog, which);
    }
}
