/*
 * Keeps a view until its dialog closes, then passes that view and the dialog to the static
 * AppArchivedActivity.removeFromParent.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedViewDismissListener implements android.content.DialogInterface.OnDismissListener {
    private final android.view.View view;

    private AppArchivedViewDismissListener(android.view.View view) {
        this.view = view;
    }

    public static android.content.DialogInterface.OnDismissListener create(android.view.View view) {
        return new AppArchivedViewDismissListener(view);
    }

    @java.lang.Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // The view argument comes first and the dialog second; the dismiss event supplies the
        // dialog, while the view comes from create.
        AppArchivedActivity.removeFromParent(view, dialog);
    }
}
