/*
 * Shares one stateless MaterialDialog button callback that passes the dialog and the pressed
 * DialogAction to the static AppArchivedActivity.dismissDialog. AppArchivedDialogSimpleCallback
 * and AppArchivedUploadCancelCallback make the same call.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedDialogDismissCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    /**
     * Eagerly built; with no fields, it can be given to any number of dialogs.
     */
    private static final AppArchivedDialogDismissCallback INSTANCE = new AppArchivedDialogDismissCallback();

    private AppArchivedDialogDismissCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AppArchivedActivity.dismissDialog(dialog, which);
    }
}
