/*
 * Starts work as soon as a dialog appears. On show, it calls the activity's startUpload with the
 * captured app list and the dialog that just opened.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedShowListener implements android.content.DialogInterface.OnShowListener {
    private final AppArchivedActivity activity;
    /**
     * Only the reference is kept, so startUpload sees the list as it stands when the dialog is
     * shown, not when create was called.
     */
    private final java.util.List appList;

    private AppArchivedShowListener(AppArchivedActivity activity, java.util.List appList) {
        this.activity = activity;
        this.appList = appList;
    }

    public static android.content.DialogInterface.OnShowListener create(AppArchivedActivity activity, java.util.List appList) {
        return new AppArchivedShowListener(activity, appList);
    }

    @java.lang.Override
    public void onShow(android.content.DialogInterface dialog) {
        // Runs on show, not on creation, so the dialog already exists when startUpload receives
        // it.
        activity.startUpload(appList, dialog);
    }
}
