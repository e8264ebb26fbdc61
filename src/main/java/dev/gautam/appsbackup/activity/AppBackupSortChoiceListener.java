/*
 * Shared listener without state that forwards the dialog and the chosen index to the static
 * AppBackupActivity.applySortRule, which turns the choice into a sort rule.
 */
package dev.gautam.appsbackup.activity;

import android.content.DialogInterface;

final class AppBackupSortChoiceListener implements DialogInterface.OnClickListener {
    private static final AppBackupSortChoiceListener INSTANCE = new AppBackupSortChoiceListener();

    private AppBackupSortChoiceListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppBackupActivity.applySortRule(dialogInterface, i);
    }
}
