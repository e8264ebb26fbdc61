/*
 * Shared listener without state that forwards the dialog and the clicked button or item index to
 * the static AppBackupActivity.onDismissClick; getInstance returns one object.
 */
package dev.gautam.appsbackup.activity;

import android.content.DialogInterface;

final class AppBackupDialogCancelListener implements DialogInterface.OnClickListener {
    private static final AppBackupDialogCancelListener INSTANCE = new AppBackupDialogCancelListener();

    private AppBackupDialogCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppBackupActivity.onDismissClick(dialogInterface, i);
    }
}
