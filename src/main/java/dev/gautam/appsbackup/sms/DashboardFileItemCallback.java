/*
 * Binds one file to a list dialog. A picked entry reaches onShareOptionSelected on the dashboard
 * with that file, the dialog, the item view, its index and its text.
 */
package dev.gautam.appsbackup.sms;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class DashboardFileItemCallback implements MaterialDialog.ListCallback {
    private final SmsDashBoardActivity activity;
    private final File file;

    private DashboardFileItemCallback(SmsDashBoardActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Builds a new listener per call, each tied to its own file.
     */
    public static MaterialDialog.ListCallback create(SmsDashBoardActivity activity, File file) {
        return new DashboardFileItemCallback(activity, file);
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        this.activity.onShareOptionSelected(this.file, dialog, view, which, text);
    }
}
