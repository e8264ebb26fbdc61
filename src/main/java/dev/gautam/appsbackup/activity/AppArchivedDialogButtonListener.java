package dev.gautam.appsbackup.activity;

final class AppArchivedDialogButtonListener implements android.view.View.OnClickListener {
    private final AppArchivedActivity activity;
    private final android.support.v7.app.b_2 dialog;

    /**
     * The dialog is bound at creation so the handler acts on the dialog that owns this button.
     */
    private AppArchivedDialogButtonListener(AppArchivedActivity activity, android.support.v7.app.b_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static android.view.View.OnClickListener create(AppArchivedActivity activity, android.support.v7.app.b_2 dialog) {
        return new AppArchivedDialogButtonListener(activity, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        AppArchivedActivity.access$3100(activity, dialog, view);
    }
}
