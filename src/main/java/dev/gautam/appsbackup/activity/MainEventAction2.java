package dev.gautam.appsbackup.activity;

/**
 * Casts each item to Permission before calling onAccountsPermission; any other type throws
 * ClassCastException.
 */
final class MainEventAction2 implements rx.functions.Action1 {
    private final MainActivity activity;

    private MainEventAction2(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(MainActivity activity) {
        return new MainEventAction2(activity);
    }

    @Override
    public void call(Object obj) {
        activity.onAccountsPermission((com.tbruyelle.rxpermissions.Permission) obj);
    }
}
