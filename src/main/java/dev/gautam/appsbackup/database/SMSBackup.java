/*
 * ORMLite-mapped row of the sms_backup table, recording when a backup ran and a count stored as
 * sms_length.
 */
package dev.gautam.appsbackup.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "sms_backup")
public class SMSBackup {
    @DatabaseField(columnName = "backup_time")
    private Date backup_time;
    /**
     * The database assigns the id on insert; the field has no accessor.
     */
    @DatabaseField(columnName = "id", generatedId = true, canBeNull = false)
    private int id;
    @DatabaseField(columnName = "sms_length")
    private int sms_length;

    public Date getBackup_time() {
        return backup_time;
    }

    public void setBackup_time(Date backup_time) {
        this.backup_time = backup_time;
    }

    /**
     * These accessors read and write the sms_length column.
     */
    public int getSms_length() {
        return sms_length;
    }

    public void setSms_length(int sms_length) {
        this.sms_length = sms_length;
    }

}
