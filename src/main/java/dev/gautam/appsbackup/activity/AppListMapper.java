/*
 * Shared RxJava function without state that casts each item to a raw List and returns
 * AppListActivity.isNotEmpty for it.
 */
package dev.gautam.appsbackup.activity;

import java.util.List;

final class AppListMapper implements rx.functions.Func1 {
    private static final AppListMapper INSTANCE = new AppListMapper();

    private AppListMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return AppListActivity.isNotEmpty((List) obj);
    }
}
