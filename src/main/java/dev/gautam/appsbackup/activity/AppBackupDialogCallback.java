/*
 * Shared button callback for Material dialogs that holds no state and forwards each click, with
 * its dialog and pressed action, to the static AppBackupActivity.dismissDialog.
 */
package dev.gautam.appsbackup.activity;

final class AppBackupDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private static final AppBackupDialogCallback INSTANCE = new AppBackupDialogCallback();

    private AppBackupDialogCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AppBackupActivity.dismissDialog(dialog, which);
    }
}
