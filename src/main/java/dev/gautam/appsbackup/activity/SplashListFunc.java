/*
 * Gives a stateless RxJava function that casts each value to List and returns
 * SplashActivity.isNotEmpty for it.
 */
package dev.gautam.appsbackup.activity;

final class SplashListFunc implements rx.functions.Func1 {
    private static final SplashListFunc INSTANCE = new SplashListFunc();

    private SplashListFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        // The raw cast throws ClassCastException for any non-List value.
        return SplashActivity.isNotEmpty(((java.util.List) (apps)));
    }
}
