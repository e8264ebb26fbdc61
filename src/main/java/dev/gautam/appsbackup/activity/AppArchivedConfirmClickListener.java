/*
 * Holds a selection flag and an app list until the user clicks a dialog button. It then passes
 * both, with the dialog and button value, to the activity's onInstallConfirmed.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    private final AppArchivedActivity activity;
    /**
     * Captured at create; later changes to the caller's variable do not reach this listener.
     */
    private final boolean selected;
    /**
     * Only the reference is stored, so items added to or removed from this list before the click
     * are what onInstallConfirmed receives.
     */
    private final java.util.List appList;

    private AppArchivedConfirmClickListener(AppArchivedActivity activity, boolean selected, java.util.List appList) {
        this.activity = activity;
        this.selected = selected;
        this.appList = appList;
    }

    public static android.content.DialogInterface.OnClickListener create(AppArchivedActivity activity, boolean selected, java.util.List appList) {
        return new AppArchivedConfirmClickListener(activity, selected, appList);
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.onInstallConfirmed(selected, appList, dialog, which);
    }
}
