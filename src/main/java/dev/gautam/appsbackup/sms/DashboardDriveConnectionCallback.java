package dev.gautam.appsbackup.sms;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;

/**
 * Delivers the Drive contents result to the dashboard's upload task. Unlike
 * DriveConnectionCallback, it targets SmsDashBoardActivity.DriveUploadTask.
 */
final class DashboardDriveConnectionCallback implements ResultCallback<DriveApi.DriveContentsResult> {
    private final SmsDashBoardActivity.DriveUploadTask clickListener;

    private DashboardDriveConnectionCallback(SmsDashBoardActivity.DriveUploadTask clickListener) {
        this.clickListener = clickListener;
    }

    public static ResultCallback<DriveApi.DriveContentsResult> create(SmsDashBoardActivity.DriveUploadTask clickListener) {
        return new DashboardDriveConnectionCallback(clickListener);
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result) {
        this.clickListener.onDriveResult(result);
    }
}
