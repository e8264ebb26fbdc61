/*
 * Opens the app_backup.db SQLite database through ORMLite, creates the three tables for AppsModel,
 * SelectAppsModel and SMSBackup, and hands out DAOs bound to this helper's connection source. Any
 * version increase drops all three tables and recreates them, so stored rows do not survive a
 * schema change. Each DAO getter builds a new DAO on every call.
 */
package dev.gautam.appsbackup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.database.dao.SMSBackupDao;
import dev.gautam.appsbackup.database.dao.SelectedAppsDao;
import dev.gautam.appsbackup.model.AppsModel;

import java.sql.SQLException;

public class DBInitializer extends OrmLiteSqliteOpenHelper {
    private final static String DATABASE_NAME = "app_backup.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every row in all
     * three tables.
     */
    private final static int DATABASE_VERSION = 9;

    public DBInitializer(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onUpgrade call this method again without failing on
            // tables that still exist.
            TableUtils.createTableIfNotExists(connectionSource, AppsModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SelectAppsModel.class);
            TableUtils.createTableIfNotExists(connectionSource, SMSBackup.class);
        } catch (SQLException e) {
            Log.e(DBInitializer.class.getName(), "Can't create database", e);
            // The exception is rethrown unchecked because these overrides cannot declare
            // SQLException.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only upgrades enter this branch; a lower or equal new version leaves the tables
        // untouched here.
        if (newVersion > oldVersion) {
            try {
                Log.i(DBInitializer.class.getName(), "Database version changed. Dropping database.");
                // The true argument ignores errors, so a table that is already missing does not
                // stop the remaining drops.
                TableUtils.dropTable(connectionSource, AppsModel.class, true);
                TableUtils.dropTable(connectionSource, SelectAppsModel.class, true);
                TableUtils.dropTable(connectionSource, SMSBackup.class, true);
                // The tables are recreated empty on the same connection source.
                onCreate(database, connectionSource);
            } catch (SQLException e) {
                Log.e(DBInitializer.class.getName(), "Can't drop databases", e);
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * A new DAO is built on every call, so callers that call repeatedly get separate instances.
     */
    public AppModelDao getAppModelDao() throws SQLException {
        return new AppModelDao(connectionSource, AppsModel.class);
    }

    public SelectedAppsDao getSelectedAppsDao() throws SQLException {
        return new SelectedAppsDao(connectionSource, SelectAppsModel.class);
    }

    public SMSBackupDao getSmsBackupDao() throws SQLException {
        return new SMSBackupDao(connectionSource, SMSBackup.class);
    }
}
