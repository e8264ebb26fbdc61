/*
 * Turns a dialog button press into onShareClick on the export task, adding the file fixed at
 * creation. The dialog and the pressed action are passed on as received, and the task stays
 * reachable while the dialog keeps this callback.
 */
package dev.gautam.appsbackup.sms;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class ConversationShareFileCallback implements MaterialDialog.SingleButtonCallback {
    private final BackupConversationActivity.ExportXmlTask parentCallback;
    private final File file;

    private ConversationShareFileCallback(BackupConversationActivity.ExportXmlTask parentCallback, File file) {
        this.parentCallback = parentCallback;
        this.file = file;
    }

    public static MaterialDialog.SingleButtonCallback create(BackupConversationActivity.ExportXmlTask parentCallback, File file) {
        // Each call yields a separate callback; nothing is cached or shared between files.
        return new ConversationShareFileCallback(parentCallback, file);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.parentCallback.onShareClick(this.file, dialog, which);
    }
}
