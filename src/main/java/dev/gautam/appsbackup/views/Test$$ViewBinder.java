/*
 * Assigns the five view fields of a Test activity from views found by ID in the source, casting
 * each view to the field's declared type. Unbind nulls all five fields. Every lookup is required,
 * so a layout missing any of these IDs makes binding fail, and the quoted field name appears in
 * that error.
 */
package dev.gautam.appsbackup.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

// Generated code from Butter Knife. Do not modify!
public class Test$$ViewBinder<T extends Test> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are bound in declaration order. The order only decides which missing view is reported
   * first.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_progress_message, "field 'tvProgressMessage'");
    target.tvProgressMessage = finder.castView(view, R.id.tv_progress_message, "field 'tvProgressMessage'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btn_backup_done, "field 'btnBackupDone'");
    target.btnBackupDone = finder.castView(view, R.id.btn_backup_done, "field 'btnBackupDone'");
    view = finder.findRequiredView(source, R.id.ll_backup, "field 'llBackup'");
    target.llBackup = finder.castView(view, R.id.ll_backup, "field 'llBackup'");
  }

  /**
   * Drops the activity's references to its views; the fields must not be used after this.
   */
  @Override public void unbind(T target) {
    target.tvProgressMessage = null;
    target.tvStatus = null;
    target.progressBar = null;
    target.btnBackupDone = null;
    target.llBackup = null;
  }
}
