/*
 * Holds the main activity so that a MaterialDialog button press reaches its openSwitchBackup with
 * the dialog and the pressed DialogAction.
 */
package dev.gautam.appsbackup.activity;

final class MainSwitchConfirmCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    /**
     * Final and set only through create; each dialog needs its own instance tied to the activity
     * that built it.
     */
    private final MainActivity activity;

    private MainSwitchConfirmCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(MainActivity activity) {
        return new MainSwitchConfirmCallback(activity);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        activity.openSwitchBackup(dialog, which);
    }
}
