package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * Counterpart that routes to onViewClicked on the backup task. The file is captured at creation, so
 * the click always acts on that file.
 */
final class DashboardViewFileCallback implements MaterialDialog.SingleButtonCallback {
    private final SmsDashBoardActivity.BackupTask parentCallback;
    private final File file;

    private DashboardViewFileCallback(SmsDashBoardActivity.BackupTask parentCallback, File file) {
        this.parentCallback = parentCallback;
        this.file = file;
    }

    public static MaterialDialog.SingleButtonCallback create(SmsDashBoardActivity.BackupTask parentCallback, File file) {
        return new DashboardViewFileCallback(parentCallback, file);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.parentCallback.onViewClicked(this.file, dialog, which);
    }
}
