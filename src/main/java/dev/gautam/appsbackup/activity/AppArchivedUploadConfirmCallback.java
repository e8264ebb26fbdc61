/*
 * Keeps an app list with the activity until a MaterialDialog button is pressed. It then hands the
 * list, the dialog and the DialogAction to onUploadConfirmed.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedUploadConfirmCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final AppArchivedActivity activity;
    /**
     * Only the reference is stored, so any edits to this list before the press are what
     * onUploadConfirmed receives.
     */
    private final java.util.List appList;

    private AppArchivedUploadConfirmCallback(AppArchivedActivity activity, java.util.List appList) {
        this.activity = activity;
        this.appList = appList;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(AppArchivedActivity activity, java.util.List appList) {
        return new AppArchivedUploadConfirmCallback(activity, appList);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // The list comes first and the dialog and action after it, matching the order
        // onUploadConfirmed is called with.
        activity.onUploadConfirmed(appList, dialog, which);
    }
}
