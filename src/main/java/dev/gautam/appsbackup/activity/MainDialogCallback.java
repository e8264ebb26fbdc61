package dev.gautam.appsbackup.activity;

/**
 * Each button press goes to the activity bound at creation; the dialog and the pressed action pass
 * through unchanged.
 */
final class MainDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final MainActivity activity;

    private MainDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(MainActivity activity) {
        return new MainDialogCallback(activity);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        activity.openSwitchBackup(dialog, which);
    }
}
