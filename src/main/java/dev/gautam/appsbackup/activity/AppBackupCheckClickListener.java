/*
 * Click listener that captures one activity, checkbox and AppsModel at creation and, on each
 * click, passes them with the clicked view to the activity's setAutoBackup, so each row needs its
 * own instance from create.
 */
package dev.gautam.appsbackup.activity;

import android.view.View;

import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.views.FontCheckBox;

final class AppBackupCheckClickListener implements View.OnClickListener {
    private final AppBackupActivity activity;
    private final FontCheckBox checkBox;
    private final AppsModel model;

    private AppBackupCheckClickListener(AppBackupActivity activity, FontCheckBox checkBox, AppsModel model) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.model = model;
    }

    public static View.OnClickListener create(AppBackupActivity activity, FontCheckBox checkBox, AppsModel model) {
        return new AppBackupCheckClickListener(activity, checkBox, model);
    }

    @Override
    public void onClick(View view) {
        activity.setAutoBackup(checkBox, model, view);
    }
}
