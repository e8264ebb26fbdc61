package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stateless, so a single shared instance serves every dialog. The click goes to the static
 * dismissDialog of the dashboard.
 */
final class DashboardDismissCallback implements MaterialDialog.SingleButtonCallback {
    private static final DashboardDismissCallback INSTANCE = new DashboardDismissCallback();

    private DashboardDismissCallback() {
    }

    public static MaterialDialog.SingleButtonCallback instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        SmsDashBoardActivity.dismissDialog(dialog, which);
    }
}
