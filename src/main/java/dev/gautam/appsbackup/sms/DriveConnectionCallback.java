package dev.gautam.appsbackup.sms;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;

/**
 * Hands the Drive contents result to the upload task that asked for it. It holds that task
 * strongly until the callback is dropped.
 */
final class DriveConnectionCallback implements ResultCallback<DriveApi.DriveContentsResult> {
    private final BackupConversationActivity.DriveUploadTask clickListener;

    private DriveConnectionCallback(BackupConversationActivity.DriveUploadTask clickListener) {
        this.clickListener = clickListener;
    }

    public static ResultCallback<DriveApi.DriveContentsResult> create(BackupConversationActivity.DriveUploadTask clickListener) {
        return new DriveConnectionCallback(clickListener);
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result) {
        this.clickListener.onDriveResult(result);
    }
}
