package dev.gautam.appsbackup.sms;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

/**
 * Hands the Drive file result to the upload task that asked for it. It holds that task
 * strongly until the callback is dropped.
 */
final class DriveConnectionCallback implements ResultCallback<DriveFolder.DriveFileResult> {
    private final BackupConversationActivity.DriveUploadTask uploadTask;

    private DriveConnectionCallback(BackupConversationActivity.DriveUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public static ResultCallback<DriveFolder.DriveFileResult> create(BackupConversationActivity.DriveUploadTask uploadTask) {
        return new DriveConnectionCallback(uploadTask);
    }

    @Override
    public void onResult(DriveFolder.DriveFileResult result) {
        this.uploadTask.onDriveResult(result);
    }
}
