/*
 * Shares one stateless dialog click listener that passes each click, with its dialog and button
 * value, to the static AppArchivedActivity.closeDialog.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedCancelListener implements android.content.DialogInterface.OnClickListener {
    /**
     * No per-dialog data is stored, so one eagerly built instance is enough.
     */
    private static final AppArchivedCancelListener INSTANCE = new AppArchivedCancelListener();

    private AppArchivedCancelListener() {
    }

    public static android.content.DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        AppArchivedActivity.closeDialog(dialog, which);
    }
}
