package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes the button to startDeleteMessages on the dashboard. The dialog and the action pass
 * through unchanged.
 */
final class DashboardDeleteMessagesCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardDeleteMessagesCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardDeleteMessagesCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.startDeleteMessages(dialog, which);
    }
}
