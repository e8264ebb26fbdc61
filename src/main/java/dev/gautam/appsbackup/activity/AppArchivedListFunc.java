package dev.gautam.appsbackup.activity;

final class AppArchivedListFunc implements rx.functions.Func1 {
    private final AppArchivedActivity activity;

    private AppArchivedListFunc(AppArchivedActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Func1 create(AppArchivedActivity activity) {
        return new AppArchivedListFunc(activity);
    }

    /**
     * The stream continues with whatever updateEmptyView returns, not necessarily the input list.
     */
    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        return activity.updateEmptyView(((java.util.List) (apps)));
    }
}
