package dev.gautam.appsbackup.activity;

final class MainDialogAltCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final MainActivity activity;

    private MainDialogAltCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(MainActivity activity) {
        return new MainDialogAltCallback(activity);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // This reaches a different activity handler from MainDialogCallback, so swapping the two
        // changes what the button does.
        activity.closeSwitchDialog(dialog, which);
    }
}
