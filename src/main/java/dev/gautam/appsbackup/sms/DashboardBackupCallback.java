package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Captures two strings when the dialog is built. It passes them to startBackup in the same order,
 * ahead of the dialog and the action.
 */
final class DashboardBackupCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;
    private final String text1;
    private final String text2;

    private DashboardBackupCallback(SmsDashBoardActivity activity, String text1, String text2) {
        this.activity = activity;
        this.text1 = text1;
        this.text2 = text2;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity, String text1, String text2) {
        return new DashboardBackupCallback(activity, text1, text2);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.startBackup(this.text1, this.text2, dialog, which);
    }
}
