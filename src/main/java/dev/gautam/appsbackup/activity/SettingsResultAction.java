package dev.gautam.appsbackup.activity;

final class SettingsResultAction implements rx.c.b_2 {
    private final SettingsActivity activity;

    private SettingsResultAction(SettingsActivity activity) {
        this.activity = activity;
    }

    public static rx.c.b_2 create(SettingsActivity activity) {
        return new SettingsResultAction(activity);
    }

    @java.lang.Override
    public void call(java.lang.Object result) {
        // The cast throws ClassCastException if an emitted item is not of the expected result
        // type.
        SettingsActivity.access$1700(activity, ((com.c.a.a_2) (result)));
    }
}
