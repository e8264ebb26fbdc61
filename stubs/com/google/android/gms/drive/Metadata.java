/*
 * Stand-in for Google Play services' Drive Metadata (not served here): what the local Drive
 * replacement knows of a file or folder.
 */
package com.google.android.gms.drive;

import java.util.Date;

/**
 * Unlike the real Metadata, this stub has no getter for the mime type it stores; only isFolder()
 * reads it.
 */
public class Metadata {
    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final long fileSize;
    private final Date createdDate;
    private final Date modifiedDate;
    private final boolean trashed;

    Metadata(DriveId driveId, String title, String mimeType, long fileSize, Date createdDate, Date modifiedDate,
            boolean trashed) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.trashed = trashed;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public boolean isFolder() {
        return DriveFolder.MIME_TYPE.equals(mimeType);
    }

    public boolean isTrashed() {
        return trashed;
    }
}
