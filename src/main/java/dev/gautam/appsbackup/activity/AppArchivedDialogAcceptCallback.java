package dev.gautam.appsbackup.activity;

final class AppArchivedDialogAcceptCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private static final AppArchivedDialogAcceptCallback INSTANCE = new AppArchivedDialogAcceptCallback();

    private AppArchivedDialogAcceptCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    /**
     * This has no fields, so the single instance may be shared by every dialog using this button.
     */
    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AppArchivedActivity.dismissDialog(dialog, which);
    }
}
