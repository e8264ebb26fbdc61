package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * A stateless shared mapper that maps a list to AppListActivity.isNotEmpty for that list.
 */
final class AppListMapper implements rx.c.e {
    private static final AppListMapper INSTANCE = new AppListMapper();

    private AppListMapper() {
    }

    public static rx.c.e getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return AppListActivity.isNotEmpty((List) obj);
    }
}
