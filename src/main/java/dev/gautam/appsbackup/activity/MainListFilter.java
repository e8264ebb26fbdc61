package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * A stateless shared mapper that passes the list, cast to a raw List, to MainActivity.filterList.
 */
final class MainListFilter implements rx.c.e {
    private static final MainListFilter INSTANCE = new MainListFilter();

    private MainListFilter() {
    }

    public static rx.c.e getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(Object obj) {
        return MainActivity.filterList((List) obj);
    }
}
