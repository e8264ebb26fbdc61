/*
 * Click listener bound to one sort AlertDialog that passes the dialog and clicked view to the
 * activity's reloadAppList; it keeps the dialog because a View click supplies only the view.
 */
package dev.gautam.appsbackup.activity;

import android.view.View;

final class AppBackupSortOkClickListener implements View.OnClickListener {
    private final AppBackupActivity activity;
    private final android.support.v7.app.AlertDialog dialog;

    private AppBackupSortOkClickListener(AppBackupActivity activity, android.support.v7.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AppBackupActivity activity, android.support.v7.app.AlertDialog dialog) {
        return new AppBackupSortOkClickListener(activity, dialog);
    }

    @Override
    public void onClick(View view) {
        activity.reloadAppList(dialog, view);
    }
}
