package dev.gautam.appsbackup.activity;

/**
 * Casts each item to Permission before calling onStoragePermission; any other type throws
 * ClassCastException.
 */
final class MainEventAction implements rx.functions.Action1 {
    private final MainActivity activity;

    private MainEventAction(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(MainActivity activity) {
        return new MainEventAction(activity);
    }

    @Override
    public void call(Object obj) {
        activity.onStoragePermission((com.tbruyelle.rxpermissions.Permission) obj);
    }
}
