package dev.gautam.appsbackup.activity;

import android.content.DialogInterface;

/**
 * A shared stateless listener that passes the dialog and clicked index unchanged to
 * AppBackupActivity.applySortRule.
 */
final class AppBackupDialogClickListener implements DialogInterface.OnClickListener {
    private static final AppBackupDialogClickListener INSTANCE = new AppBackupDialogClickListener();

    private AppBackupDialogClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppBackupActivity.applySortRule(dialogInterface, i);
    }
}
