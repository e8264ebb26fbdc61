package dev.gautam.appsbackup.activity;

import java.util.List;

/**
 * A stateless shared mapper that passes the list, cast to a raw List, to MainActivity.hasPackages.
 */
final class MainListFilter implements rx.functions.Func1 {
    private static final MainListFilter INSTANCE = new MainListFilter();

    private MainListFilter() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return MainActivity.hasPackages((List) obj);
    }
}
