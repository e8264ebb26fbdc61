/*
 * RxJava function that casts each emitted item to a raw List and returns the activity's
 * prepareApps result; a non-List item throws ClassCastException.
 */
package dev.gautam.appsbackup.activity;

import java.util.List;

final class AppBackupListMapper implements rx.functions.Func1 {
    private final AppBackupActivity activity;

    private AppBackupListMapper(AppBackupActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Func1 create(AppBackupActivity activity) {
        return new AppBackupListMapper(activity);
    }

    @Override
    public Object call(Object obj) {
        return activity.prepareApps((List) obj);
    }
}
