/*
 * Adapts one AppArchivedActivity to an Rx Func1, so a stream of app lists can run each list
 * through the activity's updateEmptyView as a map step.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedEmptyViewFunc implements rx.functions.Func1 {
    private final AppArchivedActivity activity;

    private AppArchivedEmptyViewFunc(AppArchivedActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Func1 create(AppArchivedActivity activity) {
        return new AppArchivedEmptyViewFunc(activity);
    }

    /**
     * The stream continues with whatever updateEmptyView returns, not necessarily the input list.
     */
    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        // The raw cast means an emission that is not a List throws ClassCastException here, inside
        // the stream.
        return activity.updateEmptyView(((java.util.List) (apps)));
    }
}
