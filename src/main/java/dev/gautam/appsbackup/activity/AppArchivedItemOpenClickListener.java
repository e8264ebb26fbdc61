package dev.gautam.appsbackup.activity;

final class AppArchivedItemOpenClickListener implements android.view.View.OnClickListener {
    private final AppArchivedActivity activity;
    private final dev.gautam.appsbackup.model.AppsModel model;
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    /**
     * This binds the same three values as AppArchivedItemClickListener but calls a different
     * handler, so attaching the wrong one changes the action.
     */
    private AppArchivedItemOpenClickListener(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    public static android.view.View.OnClickListener create(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new AppArchivedItemOpenClickListener(activity, model, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        activity.installApp(model, dialog, view);
    }
}
