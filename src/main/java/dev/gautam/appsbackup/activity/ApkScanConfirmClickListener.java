/*
 * Holds a selection flag and an app list from when the dialog is built until the user clicks. It
 * then hands both, with the dialog and button value, to the activity's onRestoreConfirmed.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    private final ApkScanActivity activity;
    /**
     * The flag's value is fixed when create is called.
     */
    private final boolean selected;
    /**
     * Only the reference is kept, so any change made to this list before the click is seen by
     * onRestoreConfirmed.
     */
    private final java.util.List appList;

    private ApkScanConfirmClickListener(ApkScanActivity activity, boolean selected, java.util.List appList) {
        this.activity = activity;
        this.selected = selected;
        this.appList = appList;
    }

    public static android.content.DialogInterface.OnClickListener create(ApkScanActivity activity, boolean selected, java.util.List appList) {
        return new ApkScanConfirmClickListener(activity, selected, appList);
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.onRestoreConfirmed(selected, appList, dialog, which);
    }
}
