/*
 * Stand-in for Crashlytics (not served here): what would be reported goes to the log (Timber).
 */
package com.crashlytics.android;

import timber.log.Timber;

public class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String message) {
        Timber.d("%s", message);
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }
}
