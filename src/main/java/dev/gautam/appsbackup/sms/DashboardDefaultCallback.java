/*
 * Stateless button handler that only passes the press to the dashboard's static dismissDialog. One
 * instance, created at class load, serves every dialog.
 */
package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DashboardDefaultCallback implements MaterialDialog.SingleButtonCallback {
    private static final DashboardDefaultCallback INSTANCE = new DashboardDefaultCallback();

    private DashboardDefaultCallback() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static MaterialDialog.SingleButtonCallback instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        SmsDashBoardActivity.dismissDialog(dialog, which);
    }
}
