package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * A stateless shared mapper that passes the list, cast to a raw List, to MainActivity.hasChangedApps.
 */
final class MainListMapper implements rx.functions.Func1 {
    private static final MainListMapper INSTANCE = new MainListMapper();

    private MainListMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return MainActivity.hasChangedApps((List) obj);
    }
}
