/*
 * Maps each emitted list through the activity's buildAppsModels, using a PackageManager captured
 * once at create, and returns that method's result.
 */
package dev.gautam.appsbackup.activity;

final class SplashPackageMapper implements rx.functions.Func1 {
    private final SplashActivity activity;
    /**
     * Captured once, so every list this mapper handles is processed with the same PackageManager.
     */
    private final android.content.pm.PackageManager packageManager;

    private SplashPackageMapper(SplashActivity activity, android.content.pm.PackageManager packageManager) {
        this.activity = activity;
        this.packageManager = packageManager;
    }

    public static rx.functions.Func1 create(SplashActivity activity, android.content.pm.PackageManager packageManager) {
        return new SplashPackageMapper(activity, packageManager);
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        // The PackageManager is passed first and the list second; the cast throws
        // ClassCastException if a value other than a List is emitted.
        return activity.buildAppsModels(packageManager, ((java.util.List) (apps)));
    }
}
