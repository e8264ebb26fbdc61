/*
 * Sends usage analytics through the application's Google Analytics tracker. Screen views are named
 * after the calling context's class. Events go both to the tracker and to Answers as a custom
 * event, and any failure while logging an event is reported to Crashlytics.
 */
package dev.gautam.appsbackup.ui;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dev.gautam.appsbackup.AppsBackupApplication;

public class AnalyticsUtils {

    /**
     * Requires the application context to be an AppsBackupApplication; the cast is unguarded here,
     * so any other application class throws ClassCastException to the caller.
     */
    public static void trackScreen(Context context) {
        AppsBackupApplication application = (AppsBackupApplication) context.getApplicationContext();
        com.google.android.gms.analytics.Tracker tracker = application.getTracker();
        tracker.setScreenName(context.getClass().getSimpleName());
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Unlike trackScreen, exceptions on this path are caught and sent to Crashlytics, so analytics
     * failures do not propagate to the caller.
     */
    public static void logEvent(Context context, String category, String action) {
        try {
            AppsBackupApplication application = (AppsBackupApplication) context.getApplicationContext();
            com.google.android.gms.analytics.Tracker tracker = application.getTracker();
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setAction(action)
                    .setCategory(category)
                    .build());

            // The Answers event is named by the action and carries one attribute whose key is the
            // action and whose value is the category.
            Answers.getInstance().logCustom(new CustomEvent(action).putCustomAttribute(action, category));
        } catch (Exception e) {
            Crashlytics.log(e.getMessage());
            Crashlytics.logException(e);
        }
    }
}
