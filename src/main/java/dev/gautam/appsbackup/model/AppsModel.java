/*
 * Describes one app or APK entry: its names, version, size, timestamp, storage type, status flags
 * and file path. ORMLite persists it through the field annotations. It moves between components as
 * a Parcelable, whose parcel holds every persisted field except id. The order in writeToParcel
 * must match the Parcel constructor exactly. It also derives a backup file name from the name,
 * package and version.
 */
package dev.gautam.appsbackup.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dev.gautam.appsbackup.R;

/**
 * Stored by ORMLite in table "InstalledAppModel" and also Parcelable; imageDrawable and isChecked
 * are neither persisted nor parcelled, driveId is parcelled only.
 */
@DatabaseTable(tableName = "InstalledAppModel")
public class AppsModel implements Parcelable {
    /**
     * The database assigns this key on insert. It is not parcelled, so an instance rebuilt from a
     * Parcel has id 0 until it is set again.
     */
    @DatabaseField(generatedId = true, columnName = "id", canBeNull = false)
    private int id;

    @DatabaseField(dataType = DataType.STRING, columnName = "app_name")
    private String appName;

    @DatabaseField(dataType = DataType.STRING, columnName = "package_name")
    private String packageName;

    @DatabaseField(dataType = DataType.STRING, columnName = "version_name")
    private String versionName;

    @DatabaseField(dataType = DataType.LONG, columnName = "version_code")
    private long versionCode;

    @DatabaseField(dataType = DataType.LONG, columnName = "size")
    private long size;

    @DatabaseField(dataType = DataType.LONG, columnName = "last_modified")
    private long last_modified;

    @DatabaseField(dataType = DataType.STRING, columnName = "storage_type")
    private String storageType;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "archived")
    private boolean isArchived;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "system_app")
    private boolean isSystemApp;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "auto_backup")
    private boolean autoBackup;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "is_new")
    private boolean isNewApk;

    /**
     * The unique column means no two rows can share a path, so inserting a second entry for the
     * same file is rejected by the database.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "path", unique = true)
    private String path;

    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false, columnName = "installed")
    private boolean installed;

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    /**
     * Not a database field, so it is lost on reload; it is parcelled, so GoogleDownloadService
     * gets it.
     */
    private String driveId;

    /**
     * Held in memory only. getDrawable neither reads nor sets it.
     */
    private BitmapDrawable imageDrawable;

    /**
     * UI selection state in memory only. It starts false and is false again on any copy rebuilt
     * from a Parcel.
     */
    private boolean isChecked;

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public void setNewApk(boolean newApk) {
        isNewApk = newApk;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public boolean isNewApk() {
        return isNewApk;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(long last_modified) {
        this.last_modified = last_modified;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public String toString() {
        // Leaves out appName, storageType, the archived, system, new and auto-backup flags, and
        // driveId.
        return "AppsModel{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", path='" + path + '\'' +
                ", versionCode=" + versionCode +
                ", size=" + size +
                ", installed=" + installed +
                ", last_modified=" + last_modified +
                ", versionName='" + versionName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as ints 1 or 0, and strings may be null. This sequence is the contract
     * the Parcel constructor reads back, so a new field must be added at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(path);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeLong(versionCode);
        dest.writeLong(size);
        dest.writeLong(last_modified);
        dest.writeString(storageType);
        dest.writeInt(isArchived ? 1 : 0);
        dest.writeInt(isSystemApp ? 1 : 0);
        dest.writeInt(installed ? 1 : 0);
        dest.writeInt(isNewApk ? 1 : 0);
        dest.writeInt(autoBackup ? 1 : 0);
        dest.writeString(driveId);
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean systemApp) {
        isSystemApp = systemApp;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public AppsModel() {
    }

    /**
     * Reads in exactly the writeToParcel order. Any int other than 1 becomes false.
     */
    public AppsModel(Parcel in) {
        this.appName = in.readString();
        this.path = in.readString();
        this.packageName = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readLong();
        this.size = in.readLong();
        this.last_modified = in.readLong();
        this.storageType = in.readString();
        this.isArchived = in.readInt() == 1;
        this.isSystemApp = in.readInt() == 1;
        this.installed = in.readInt() == 1;
        this.isNewApk = in.readInt() == 1;
        this.autoBackup = in.readInt() == 1;
        this.driveId = in.readString();
    }

    /**
     * Android's Parcelable contract requires this static field. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array filled with nulls.
     */
    public static final Parcelable.Creator<AppsModel> CREATOR = new Parcelable.Creator<AppsModel>() {
        @Override
        public AppsModel createFromParcel(Parcel source) {
            return new AppsModel(source);
        }

        @Override
        public AppsModel[] newArray(int size) {
            return new AppsModel[size];
        }
    };

    /**
     * For example, app "Maps", package "com.example.maps", versionCode 12 and versionName "1.2"
     * give "Maps-com.example.maps-12-1.2.apk". Null parts appear as "null", and characters in the
     * name are not altered.
     */
    public String generateUniqueApkFileName() {
        return getAppName() + "-" + getPackageName() + "-" + getVersionCode() +
                "-" + getVersionName() + ".apk";
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isArchived() {
        return isArchived;
    }

    /**
     * Decodes the generic APK icon resource anew on every call, ignoring imageDrawable and this
     * entry's own data.
     */
    public BitmapDrawable getDrawable(Context context) {
        return new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_doc_apk_grid));
    }

    public BitmapDrawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(BitmapDrawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
