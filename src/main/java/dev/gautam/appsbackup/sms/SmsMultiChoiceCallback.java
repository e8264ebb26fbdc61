/*
 * Carries a file array and a view from the dashboard into a multi-choice dialog. On selection it
 * calls deleteSelectedFiles with them, the dialog, the chosen indices and their texts. That
 * method's boolean result is returned to the dialog unchanged.
 */
package dev.gautam.appsbackup.sms;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

final class SmsMultiChoiceCallback implements MaterialDialog.ListCallbackMultiChoice {
    private final SmsDashBoardActivity activity;
    /**
     * Only the array reference is stored, so changes the caller later makes to its elements are
     * seen when the selection arrives.
     */
    private final File[] files;
    private final View view;

    private SmsMultiChoiceCallback(SmsDashBoardActivity activity, File[] files, View view) {
        this.activity = activity;
        this.files = files;
        this.view = view;
    }

    public static MaterialDialog.ListCallbackMultiChoice create(SmsDashBoardActivity activity, File[] files, View view) {
        return new SmsMultiChoiceCallback(activity, files, view);
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        return this.activity.deleteSelectedFiles(this.files, this.view, dialog, which, text);
    }
}
