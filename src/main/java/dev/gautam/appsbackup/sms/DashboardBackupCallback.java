/*
 * Defers starting a backup until a dialog button is pressed. The target path and new name are
 * captured when the dialog is built, then handed, with the dialog and pressed action, to
 * startBackup on the dashboard.
 */
package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DashboardBackupCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity activity;
    private final String path;
    private final String newName;

    private DashboardBackupCallback(SmsDashBoardActivity activity, String path, String newName) {
        this.activity = activity;
        this.path = path;
        this.newName = newName;
    }

    /**
     * Path and name are bound here, so the backup later starts with the values current when the
     * dialog was created.
     */
    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity activity, String path, String newName) {
        return new DashboardBackupCallback(activity, path, newName);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.startBackup(this.path, this.newName, dialog, which);
    }
}
