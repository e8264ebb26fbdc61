package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Holds no state, so one shared instance serves every dialog. The click goes to a static method of
 * the dashboard that dismisses it.
 */
final class ConversationDialogDismissCallback implements MaterialDialog.SingleButtonCallback {
    private static final ConversationDialogDismissCallback INSTANCE = new ConversationDialogDismissCallback();

    private ConversationDialogDismissCallback() {
    }

    public static MaterialDialog.SingleButtonCallback instance() {
        return INSTANCE;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        SmsDashBoardActivity.dismissDialog(dialog, which);
    }
}
