/*
 * Links a dialog's dismiss event to the activity, so onBottomDialogDismissed receives the dialog
 * being closed.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedDismissListener implements android.content.DialogInterface.OnDismissListener {
    private final AppArchivedActivity activity;

    private AppArchivedDismissListener(AppArchivedActivity activity) {
        this.activity = activity;
    }

    public static android.content.DialogInterface.OnDismissListener create(AppArchivedActivity activity) {
        return new AppArchivedDismissListener(activity);
    }

    @java.lang.Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // Android calls a dismiss listener however the dialog closes, so this handler also runs
        // after a cancel or a programmatic dismiss, not only after a button press.
        activity.onBottomDialogDismissed(dialog);
    }
}
