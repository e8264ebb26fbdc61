/*
 * Part of the stand-in for Google Play services' Drive API (not served here): the result of a
 * call to the local Drive replacement, of whichever kind the call gives.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

final class LocalResult implements DriveApi.MetadataBufferResult, DriveApi.DriveContentsResult,
        DriveFolder.DriveFolderResult, DriveFolder.DriveFileResult {
    private final Status status;
    private final MetadataBuffer buffer;
    private final DriveContents contents;
    private final DriveId driveId;

    LocalResult(Status status, MetadataBuffer buffer, DriveContents contents, DriveId driveId) {
        this.status = status;
        this.buffer = buffer;
        this.contents = contents;
        this.driveId = driveId;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public MetadataBuffer getMetadataBuffer() {
        return buffer;
    }

    @Override
    public void release() {
        if (buffer != null) {
            buffer.release();
        }
    }

    @Override
    public DriveContents getDriveContents() {
        return contents;
    }

    @Override
    public DriveFolder getDriveFolder() {
        return driveId == null ? null : driveId.asDriveFolder();
    }

    @Override
    public DriveFile getDriveFile() {
        return driveId == null ? null : driveId.asDriveFile();
    }
}
