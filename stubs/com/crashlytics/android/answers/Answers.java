/*
 * Stand-in for Crashlytics' Answers (not served here): custom events go to the log (Timber).
 */
package com.crashlytics.android.answers;

import timber.log.Timber;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Timber.d("%s", event);
    }
}
