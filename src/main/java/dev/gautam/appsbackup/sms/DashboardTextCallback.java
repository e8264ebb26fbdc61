/*
 * Shared stateless input handler. The text entered in a dialog's input field goes, with the
 * dialog, to the dashboard's static onBackupNameInput.
 */
package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.MaterialDialog;

final class DashboardTextCallback implements MaterialDialog.InputCallback {
    private static final DashboardTextCallback INSTANCE = new DashboardTextCallback();

    private DashboardTextCallback() {
    }

    public static MaterialDialog.InputCallback instance() {
        return INSTANCE;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        SmsDashBoardActivity.onBackupNameInput(dialog, input);
    }
}
