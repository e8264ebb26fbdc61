/*
 * ORMLite-mapped row of select_apps_table that describes one app: its name, package, file path,
 * version code and name, a last-modified value and a checked flag. Plain getters and setters move
 * the values in and out. generateUniqueApkFileName joins several fields into an .apk file name.
 */
package dev.gautam.appsbackup.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "select_apps_table")
public class SelectAppsModel {
    /**
     * The database assigns the id on insert; setId can overwrite it before an update.
     */
    @DatabaseField(columnName = "id", generatedId = true, canBeNull = false)
    private int id;
    @DatabaseField(columnName = "app_name", dataType = DataType.STRING)
    private String appName;
    @DatabaseField(columnName = "package_name", dataType = DataType.STRING)
    private String packageName;
    @DatabaseField(columnName = "path", dataType = DataType.STRING)
    private String path;
    @DatabaseField(columnName = "version_code", dataType = DataType.LONG)
    private long versionCode;
    /**
     * Stored as a plain long; nothing in this class fixes its unit.
     */
    @DatabaseField(columnName = "last_modified", dataType = DataType.LONG)
    private long last_modified;
    @DatabaseField(columnName = "version_name", dataType = DataType.STRING)
    private String versionName;
    /**
     * The checked flag is a persisted column, so a selection made in memory only lasts once the
     * row is saved.
     */
    @DatabaseField(columnName = "is_checked", dataType = DataType.BOOLEAN)
    private boolean isChecked;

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

    /**
     * Example: appName "Notes", packageName "com.example.notes", versionCode 12 and versionName
     * "1.2" give "Notes-com.example.notes-12-1.2.apk". A null string field appears as the text
     * "null", and two rows with the same app, package and version give the same name.
     */
    public String generateUniqueApkFileName() {
        return getAppName() + "-" + getPackageName() + "-" + getVersionCode() + "-" + getVersionName() + ".apk";
    }
}
