package dev.gautam.appsbackup.activity;

final class SplashListFunc implements rx.c.e {
    private static final SplashListFunc INSTANCE = new SplashListFunc();

    private SplashListFunc() {
    }

    public static rx.c.e getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public java.lang.Object a(java.lang.Object apps) {
        return SplashActivity.isNotEmpty(((java.util.List) (apps)));
    }
}
