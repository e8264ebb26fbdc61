/*
 * Forwards a dialog button press to onViewClick on the export task, together with the file
 * captured when the callback was made. Because that file is fixed at creation, a click always
 * refers to it, whichever dialog fires it.
 */
package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class ConversationViewFileCallback implements MaterialDialog.SingleButtonCallback {
    private final BackupConversationActivity.ExportXmlTask parentCallback;
    private final File file;

    private ConversationViewFileCallback(BackupConversationActivity.ExportXmlTask parentCallback, File file) {
        this.parentCallback = parentCallback;
        this.file = file;
    }

    public static MaterialDialog.SingleButtonCallback create(BackupConversationActivity.ExportXmlTask parentCallback, File file) {
        // A new instance per call, each holding its own task and file references.
        return new ConversationViewFileCallback(parentCallback, file);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.parentCallback.onViewClick(this.file, dialog, which);
    }
}
