package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * Holds the activity and passes the list, cast to a raw List, to its buildList.
 */
final class MainListFunc implements rx.c.e {
    private final MainActivity activity;

    private MainListFunc(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.c.e create(MainActivity activity) {
        return new MainListFunc(activity);
    }

    @Override
    public Object a(Object obj) {
        return activity.buildList((List) obj);
    }
}
