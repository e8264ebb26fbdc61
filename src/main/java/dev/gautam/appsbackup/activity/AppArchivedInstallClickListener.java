/*
 * Turns a click on one archived app's install control into a call to
 * AppArchivedActivity.installApp, passing the bound model and dialog along with the clicked view.
 * create builds one listener for each model and dialog pair, and onClick adds nothing of its own.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedInstallClickListener implements android.view.View.OnClickListener {
    private final AppArchivedActivity activity;
    private final dev.gautam.appsbackup.model.AppsModel model;
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    /**
     * This binds the same three values as AppArchivedStorePageClickListener but calls a different
     * handler, so attaching the wrong one changes the action.
     */
    private AppArchivedInstallClickListener(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    /**
     * The constructor is private, so this factory is the only way to get a listener, and each call
     * returns a new one.
     */
    public static android.view.View.OnClickListener create(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new AppArchivedInstallClickListener(activity, model, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        activity.installApp(model, dialog, view);
    }
}
