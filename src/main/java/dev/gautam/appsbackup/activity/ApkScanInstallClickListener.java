/*
 * Click listener for an APK scan item's install action. It binds one activity, model and dialog
 * when created, and on each click passes all three, with the clicked view, to the activity's
 * installApp.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanInstallClickListener implements android.view.View.OnClickListener {
    private final ApkScanActivity activity;
    private final dev.gautam.appsbackup.model.AppsModel model;
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    /**
     * This binds the same model and dialog as ApkScanStorePageClickListener but reaches a different
     * handler, so the two are not interchangeable.
     */
    private ApkScanInstallClickListener(ApkScanActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    /**
     * Returns the interface type, so callers see only OnClickListener.
     */
    public static android.view.View.OnClickListener create(ApkScanActivity activity, dev.gautam.appsbackup.model.AppsModel model, com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new ApkScanInstallClickListener(activity, model, dialog);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        // Every click reuses the model and dialog bound at creation, so one listener serves
        // exactly one item.
        activity.installApp(model, dialog, view);
    }
}
