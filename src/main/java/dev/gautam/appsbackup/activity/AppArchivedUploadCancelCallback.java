/*
 * Shares one stateless MaterialDialog button callback that forwards the dialog and DialogAction to
 * AppArchivedActivity.dismissDialog, the same call made by AppArchivedDialogDismissCallback.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedUploadCancelCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    /**
     * Eagerly built; having no fields, it can be attached to any number of dialogs.
     */
    private static final AppArchivedUploadCancelCallback INSTANCE = new AppArchivedUploadCancelCallback();

    private AppArchivedUploadCancelCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AppArchivedActivity.dismissDialog(dialog, which);
    }
}
