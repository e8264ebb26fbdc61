/*
 * Shared button callback for Material dialogs that forwards each click, with its dialog and
 * pressed action, to ApkScanActivity.dismissDialog; the private constructor leaves one instance.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private static final ApkScanDialogCallback INSTANCE = new ApkScanDialogCallback();

    private ApkScanDialogCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        ApkScanActivity.dismissDialog(dialog, which);
    }
}
