/*
 * Holds an app model and the MaterialDialog that shows it. On a view click it passes both, with
 * the clicked view, to ApkScanActivity.openStorePage.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanStorePageClickListener implements android.view.View.OnClickListener {
    /**
     * All three references are final and set only through create, so a listener always targets the
     * same activity, model and dialog.
     */
    private final ApkScanActivity activity;
    private final dev.gautam.appsbackup.model.AppsModel model;
    /**
     * Captured here because View.OnClickListener receives only the clicked view and cannot supply
     * the dialog.
     */
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    private ApkScanStorePageClickListener(ApkScanActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    /**
     * Each call builds a new listener, so make one per model and dialog pair rather than sharing
     * one.
     */
    public static android.view.View.OnClickListener create(ApkScanActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new ApkScanStorePageClickListener(activity, model, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        // This calls the activity's openStorePage directly rather than a static handler; the
        // clicked view comes last.
        activity.openStorePage(model, dialog, view);
    }
}
