/*
 * Passes a list-dialog selection on to onShareOptionSelected of the conversation screen, along
 * with the file captured when the listener was made, so the chosen option is tied to that one
 * backup file.
 */
package dev.gautam.appsbackup.sms;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class ConversationItemClickListener implements MaterialDialog.ListCallback {
    private final BackupConversationActivity activity;
    private final File file;

    private ConversationItemClickListener(BackupConversationActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Each call builds a new listener bound to the given activity and file.
     */
    public static MaterialDialog.ListCallback create(BackupConversationActivity activity, File file) {
        return new ConversationItemClickListener(activity, file);
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        this.activity.onShareOptionSelected(this.file, dialog, view, which, text);
    }
}
