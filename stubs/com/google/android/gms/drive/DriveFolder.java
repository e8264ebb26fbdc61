/*
 * Stand-in for Google Play services' DriveFolder (not served here): a folder of the local Drive
 * replacement: its children listed, folders and files created in it.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class DriveFolder {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return LocalDrive.listChildren(client.getContext(), driveId);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        return LocalDrive.create(client.getContext(), driveId, changeSet, null, true);
    }

    /** The contents, written through their output stream, become the new file's. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
            DriveContents contents) {
        return LocalDrive.create(client.getContext(), driveId, changeSet, contents, false);
    }

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }
}
