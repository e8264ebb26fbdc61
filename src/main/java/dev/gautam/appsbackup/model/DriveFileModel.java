package dev.gautam.appsbackup.model;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

/**
 * A file listed from a Drive folder.
 */
public class DriveFileModel {

    private final DriveId driveId;
    private final String title;
    private final Date date;
    private final long fileSize;
    private boolean checked;

    public DriveFileModel(DriveId driveId, String title, Date date, long fileSize) {
        this.driveId = driveId;
        this.title = title;
        this.date = date;
        this.fileSize = fileSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
