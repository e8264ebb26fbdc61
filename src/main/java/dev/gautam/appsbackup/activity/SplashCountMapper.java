/*
 * Gives a stateless RxJava function that casts each emitted value to List and returns
 * SplashActivity.hasEntries for it.
 */
package dev.gautam.appsbackup.activity;

final class SplashCountMapper implements rx.functions.Func1 {
    private static final SplashCountMapper INSTANCE = new SplashCountMapper();

    private SplashCountMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        // A value that is not a List throws ClassCastException before hasEntries runs.
        return SplashActivity.hasEntries(((java.util.List) (apps)));
    }
}
