package dev.gautam.appsbackup.activity;

final class MainSwitchCancelCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final MainActivity activity;

    private MainSwitchCancelCallback(MainActivity activity) {
        this.activity = activity;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(MainActivity activity) {
        return new MainSwitchCancelCallback(activity);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // This reaches a different activity handler from MainSwitchConfirmCallback, so swapping the two
        // changes what the button does.
        activity.closeSwitchDialog(dialog, which);
    }
}
