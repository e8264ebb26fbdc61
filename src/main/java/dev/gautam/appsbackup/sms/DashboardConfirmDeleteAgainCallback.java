package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Routes a dialog button to confirmDeleteMessagesAgain. It keeps a strong reference to the dashboard for
 * as long as the dialog holds this callback.
 */
final class DashboardConfirmDeleteAgainCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;

    private DashboardConfirmDeleteAgainCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity) {
        return new DashboardConfirmDeleteAgainCallback(activity);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.confirmDeleteMessagesAgain(dialog, which);
    }
}
