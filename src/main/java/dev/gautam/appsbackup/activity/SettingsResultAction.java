/*
 * Adapts an RxJava Action1 so each emitted value is cast to an RxPermissions Permission and passed
 * to the activity's onStoragePermission.
 */
package dev.gautam.appsbackup.activity;

final class SettingsResultAction implements rx.functions.Action1 {
    private final SettingsActivity activity;

    private SettingsResultAction(SettingsActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(SettingsActivity activity) {
        return new SettingsResultAction(activity);
    }

    @java.lang.Override
    public void call(java.lang.Object result) {
        // The raw Action1 receives Object; any emission that is not a Permission throws
        // ClassCastException here.
        activity.onStoragePermission(((com.tbruyelle.rxpermissions.Permission) (result)));
    }
}
