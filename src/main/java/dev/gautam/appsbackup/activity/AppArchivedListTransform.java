/*
 * Gives an RxJava step that casts each emitted value to List and returns what
 * AppArchivedActivity.markNewApks yields for it.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedListTransform implements rx.functions.Func1 {
    private static final AppArchivedListTransform INSTANCE = new AppArchivedListTransform();

    private AppArchivedListTransform() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public java.lang.Object call(java.lang.Object apps) {
        // The raw Func1 accepts any Object; a value that is not a List throws ClassCastException
        // here.
        return AppArchivedActivity.markNewApks(((java.util.List) (apps)));
    }
}
