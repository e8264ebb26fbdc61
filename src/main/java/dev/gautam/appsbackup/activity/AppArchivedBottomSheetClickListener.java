/*
 * Ties a BottomSheetDialog to a view click listener, so a click passes that sheet and the clicked
 * view to AppArchivedActivity.onUploadDone.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedBottomSheetClickListener implements android.view.View.OnClickListener {
    private final AppArchivedActivity activity;
    /**
     * Kept because View.OnClickListener supplies only the view; this field is how onUploadDone
     * learns which sheet was clicked.
     */
    private final android.support.design.widget.BottomSheetDialog dialog;

    private AppArchivedBottomSheetClickListener(AppArchivedActivity activity, android.support.design.widget.BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static android.view.View.OnClickListener create(AppArchivedActivity activity, android.support.design.widget.BottomSheetDialog dialog) {
        return new AppArchivedBottomSheetClickListener(activity, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        activity.onUploadDone(dialog, view);
    }
}
