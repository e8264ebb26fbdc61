/*
 * Shares one stateless dialog click listener that passes each click to
 * AppArchivedActivity.closeDialog. Its shown code is the same as AppArchivedCancelListener's.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedDialogCloseListener implements android.content.DialogInterface.OnClickListener {
    /**
     * No per-dialog data is stored, so one instance serves every dialog.
     */
    private static final AppArchivedDialogCloseListener INSTANCE = new AppArchivedDialogCloseListener();

    private AppArchivedDialogCloseListener() {
    }

    public static android.content.DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        AppArchivedActivity.closeDialog(dialog, which);
    }
}
