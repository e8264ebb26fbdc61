package dev.gautam.appsbackup.activity;

final class AppArchivedListFunc implements rx.c.e {
    private final AppArchivedActivity activity;

    private AppArchivedListFunc(AppArchivedActivity activity) {
        this.activity = activity;
    }

    public static rx.c.e create(AppArchivedActivity activity) {
        return new AppArchivedListFunc(activity);
    }

    /**
     * The stream continues with whatever updateEmptyView returns, not necessarily the input list.
     */
    @java.lang.Override
    public java.lang.Object a(java.lang.Object apps) {
        return activity.updateEmptyView(((java.util.List) (apps)));
    }
}
