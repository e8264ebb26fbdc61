/*
 * Ties an AlertDialog to a view click listener, so each click sends that dialog and the clicked
 * view to the activity's reloadAppList.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedDialogButtonListener implements android.view.View.OnClickListener {
    private final AppArchivedActivity activity;
    /**
     * Captured because a View.OnClickListener gets only the view; reloadAppList would otherwise
     * have no handle on the dialog.
     */
    private final android.support.v7.app.AlertDialog dialog;

    private AppArchivedDialogButtonListener(AppArchivedActivity activity, android.support.v7.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static android.view.View.OnClickListener create(AppArchivedActivity activity, android.support.v7.app.AlertDialog dialog) {
        return new AppArchivedDialogButtonListener(activity, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        activity.reloadAppList(dialog, view);
    }
}
