package dev.gautam.appsbackup.sms;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

/**
 * Delivers the Drive file result to the dashboard's upload task. Unlike
 * DriveConnectionCallback, it targets SmsDashBoardActivity.DriveUploadTask.
 */
final class DashboardDriveConnectionCallback implements ResultCallback<DriveFolder.DriveFileResult> {
    private final SmsDashBoardActivity.DriveUploadTask clickListener;

    private DashboardDriveConnectionCallback(SmsDashBoardActivity.DriveUploadTask clickListener) {
        this.clickListener = clickListener;
    }

    public static ResultCallback<DriveFolder.DriveFileResult> create(SmsDashBoardActivity.DriveUploadTask clickListener) {
        return new DashboardDriveConnectionCallback(clickListener);
    }

    @Override
    public void onResult(DriveFolder.DriveFileResult result) {
        this.clickListener.onDriveResult(result);
    }
}
