/*
 * Holds process-wide state for the app. onCreate publishes this Application through a static field
 * and initializes Prefs, so getInstance returns null, and Prefs is not initialized, only before
 * onCreate runs. Callers store and read one shared Drive client here, and the Analytics tracker is
 * built on first request.
 */
package dev.gautam.appsbackup;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import dev.gautam.appsbackup.ui.Prefs;

public class AppsBackupApplication extends Application {

    private static AppsBackupApplication instance;

    private GoogleApiClient googleApiClient;
    private Tracker tracker;

    public static AppsBackupApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
    }

    /**
     * The Drive client of the last account connected, for the Drive services and screens.
     */
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    /**
     * Synchronized so that two threads asking at once still create only one tracker, keyed by the
     * package name.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
