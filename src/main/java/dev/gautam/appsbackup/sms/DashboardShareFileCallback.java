package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * Button handler bound to one file that routes to onShareClicked on the backup task. The task stays
 * reachable while the dialog holds this handler.
 */
final class DashboardShareFileCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity.BackupTask parentCallback;
    private final File file;

    private DashboardShareFileCallback(SmsDashBoardActivity.BackupTask parentCallback, File file) {
        this.parentCallback = parentCallback;
        this.file = file;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity.BackupTask parentCallback, File file) {
        return new DashboardShareFileCallback(parentCallback, file);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.parentCallback.onShareClicked(this.file, dialog, which);
    }
}
