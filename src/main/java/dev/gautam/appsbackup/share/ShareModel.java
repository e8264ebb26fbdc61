package dev.gautam.appsbackup.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One share target: its label, its icon and the intent that sends the files to it.
 */
public class ShareModel {

    private String appName;
    private Drawable appIcon;
    private Intent intent;

    public ShareModel(String appName, Drawable appIcon, Intent intent) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.intent = intent;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public Intent getIntent() {
        return intent;
    }
}
