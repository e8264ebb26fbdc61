/*
 * Stand-in for logging.core's AdEventLogger (not served here): hands each message on to Timber.
 */
package logging.core;

import timber.log.Timber;

public final class AdEventLogger {
    private AdEventLogger() {
    }

    public static void log(String format, Object... args) {
        Timber.d(format, args);
    }
}
