/*
 * Stand-in for Google Play services' DriveFile (not served here): a file of the local Drive
 * replacement, opened for its contents or deleted.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        return LocalDrive.open(client.getContext(), driveId);
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        return LocalDrive.delete(client.getContext(), driveId);
    }

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }
}
