package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * Holds the activity and passes the list, cast to a raw List, to its findChangedApps.
 */
final class MainListFunc implements rx.functions.Func1 {
    private final MainActivity activity;

    private MainListFunc(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Func1 create(MainActivity activity) {
        return new MainListFunc(activity);
    }

    @Override
    public Object call(Object obj) {
        return activity.findChangedApps((List) obj);
    }
}
