/*
 * Stand-in for Google Play services' DriveApi (not served here): queries, folders, files and new
 * contents of the local Drive replacement.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.query.Query;

public interface DriveApi {
    PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query);

    DriveFolder getRootFolder(GoogleApiClient client);

    DriveFolder getFolder(GoogleApiClient client, DriveId id);

    DriveFile getFile(GoogleApiClient client, DriveId id);

    PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client);

    interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();

        void release();
    }

    interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }
}
