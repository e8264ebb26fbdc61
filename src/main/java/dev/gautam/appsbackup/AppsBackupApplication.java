package dev.gautam.appsbackup;

import android.app.Application;

import dev.gautam.appsbackup.ui.Prefs;

public class AppsBackupApplication extends Application {

    private static AppsBackupApplication instance;

    public static AppsBackupApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
    }
}
