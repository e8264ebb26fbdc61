/*
 * Holds an app model and its MaterialDialog. On a view click it sends both, then the clicked view,
 * to AppArchivedActivity.openStorePage.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedStorePageClickListener implements android.view.View.OnClickListener {
    /**
     * Final and set only by create, so a listener cannot be moved to another activity afterwards.
     */
    private final AppArchivedActivity activity;
    private final dev.gautam.appsbackup.model.AppsModel model;
    /**
     * Captured because View.OnClickListener supplies just the view; the dialog has to be stored at
     * creation.
     */
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    private AppArchivedStorePageClickListener(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    /**
     * Each call returns a new listener holding its own model and dialog, so make one per dialog.
     */
    public static android.view.View.OnClickListener create(AppArchivedActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new AppArchivedStorePageClickListener(activity, model, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        activity.openStorePage(model, dialog, view);
    }
}
