package dev.gautam.appsbackup.activity;

import android.view.View;

import dev.gautam.appsbackup.model.AppsModel;

/**
 * Holds one model and the dialog it was shown in, so a click passes both, plus the view, to
 * activity.openStorePage.
 */
final class AppBackupStoreClickListener implements View.OnClickListener {
    private final AppBackupActivity activity;
    private final AppsModel model;
    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    private AppBackupStoreClickListener(AppBackupActivity activity, AppsModel model,
            com.afollestad.materialdialogs.MaterialDialog dialog) {
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AppBackupActivity activity, AppsModel model,
            com.afollestad.materialdialogs.MaterialDialog dialog) {
        return new AppBackupStoreClickListener(activity, model, dialog);
    }

    @Override
    public void onClick(View view) {
        activity.openStorePage(model, dialog, view);
    }
}
