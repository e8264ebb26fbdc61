package dev.gautam.appsbackup.activity;

final class AppArchivedDeleteConfirmCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    private final AppArchivedActivity activity;
    private final java.util.List appList;

    /**
     * This captures the same activity and list as AppArchivedUploadConfirmCallback but routes to another
     * handler, so the two must not be swapped.
     */
    private AppArchivedDeleteConfirmCallback(AppArchivedActivity activity, java.util.List appList) {
        this.activity = activity;
        this.appList = appList;
    }

    public static com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback create(AppArchivedActivity activity, java.util.List appList) {
        return new AppArchivedDeleteConfirmCallback(activity, appList);
    }

    @java.lang.Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        activity.onDeleteConfirmed(appList, dialog, which);
    }
}
