/*
 * Shares one stateless MaterialDialog button callback that forwards the dialog and DialogAction to
 * AppArchivedActivity.dismissDialog, just as AppArchivedDialogDismissCallback does.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedDialogSimpleCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    /**
     * Eagerly built; having no fields, it can be reused across dialogs.
     */
    private static final AppArchivedDialogSimpleCallback INSTANCE = new AppArchivedDialogSimpleCallback();

    private AppArchivedDialogSimpleCallback() {
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AppArchivedActivity.dismissDialog(dialog, which);
    }
}
