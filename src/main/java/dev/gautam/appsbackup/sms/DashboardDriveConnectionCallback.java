/*
 * Bridges a Play services result callback to the dashboard's upload task. When the pending Drive
 * request delivers its DriveFileResult, onResult passes it straight to onDriveResult without
 * checking its status, so the task sees success and failure alike.
 */
package dev.gautam.appsbackup.sms;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

/**
 * Delivers the Drive file result to the dashboard's upload task. Unlike
 * DriveConnectionCallback, it targets SmsDashBoardActivity.DriveUploadTask.
 */
final class DashboardDriveConnectionCallback implements ResultCallback<DriveFolder.DriveFileResult> {
    /**
     * Held strongly, so the task stays alive for as long as the pending result keeps this
     * callback.
     */
    private final SmsDashBoardActivity.DriveUploadTask uploadTask;

    private DashboardDriveConnectionCallback(SmsDashBoardActivity.DriveUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public static ResultCallback<DriveFolder.DriveFileResult> create(SmsDashBoardActivity.DriveUploadTask uploadTask) {
        return new DashboardDriveConnectionCallback(uploadTask);
    }

    @Override
    public void onResult(DriveFolder.DriveFileResult result) {
        this.uploadTask.onDriveResult(result);
    }
}
