package dev.gautam.appsbackup.activity;

final class AppArchivedListTransform implements rx.c.e {
    private static final AppArchivedListTransform INSTANCE = new AppArchivedListTransform();

    private AppArchivedListTransform() {
    }

    public static rx.c.e getInstance() {
        return INSTANCE;
    }

    /**
     * There is one stateless shared instance. Input that is not a List makes the cast throw.
     */
    @java.lang.Override
    public java.lang.Object a(java.lang.Object apps) {
        return AppArchivedActivity.markNewApks(((java.util.List) (apps)));
    }
}
