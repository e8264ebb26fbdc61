/*
 * Connects the ten view fields of ScanAppAdapter.AppViewHolder to the views inside a row layout.
 * bind looks each view up by resource id through the ButterKnife finder and casts it to the
 * field's type, and unbind sets every one of those fields back to null. The quoted field names are
 * used only in the messages ButterKnife reports when a view is missing or has the wrong type.
 */
package dev.gautam.appsbackup.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

public class ScanAppAdapter$AppViewHolder$$ViewBinder<T extends ScanAppAdapter.AppViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this id, so both
    // row layouts that ScanAppAdapter inflates into AppViewHolder must contain every id looked up
    // here.
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    target.ivAppIcon = (ImageView) finder.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'");
    view = finder.findRequiredView(source, R.id.iv_has_backup, "field 'ivHasBackup'");
    target.ivHasBackup = (ImageView) finder.castView(view, R.id.iv_has_backup, "field 'ivHasBackup'");
    view = finder.findRequiredView(source, R.id.iv_new_app_indicator, "field 'ivNewAppIndicator'");
    target.ivNewAppIndicator = (ImageView) finder.castView(view, R.id.iv_new_app_indicator, "field 'ivNewAppIndicator'");
    view = finder.findRequiredView(source, R.id.tv_app_title, "field 'tvAppTitle'");
    target.tvAppTitle = (FontTextView) finder.castView(view, R.id.tv_app_title, "field 'tvAppTitle'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = (FontTextView) finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tv_app_size, "field 'tvAppSize'");
    target.tvAppSize = (FontTextView) finder.castView(view, R.id.tv_app_size, "field 'tvAppSize'");
    view = finder.findRequiredView(source, R.id.tv_installed_app, "field 'tvInstalledApp'");
    target.tvInstalledApp = (FontTextView) finder.castView(view, R.id.tv_installed_app, "field 'tvInstalledApp'");
    view = finder.findRequiredView(source, R.id.cb_select_app, "field 'cbSelectApp'");
    // The cast requires the view in the layout to be an AppCompatCheckBox or a subclass of it.
    target.cbSelectApp = (AppCompatCheckBox) finder.castView(view, R.id.cb_select_app, "field 'cbSelectApp'");
    view = finder.findRequiredView(source, R.id.tv_install_archive, "field 'tvInstallArchive'");
    target.tvInstallArchive = (FontTextView) finder.castView(view, R.id.tv_install_archive, "field 'tvInstallArchive'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = (LinearLayout) finder.castView(view, R.id.main, "field 'main'");
  }

  /**
   * Drops the references so the holder no longer keeps the row's views alive; any field read after
   * this is null.
   */
  @Override public void unbind(T target) {
    target.ivAppIcon = null;
    target.ivHasBackup = null;
    target.ivNewAppIndicator = null;
    target.tvAppTitle = null;
    target.tvAppVersion = null;
    target.tvAppSize = null;
    target.tvInstalledApp = null;
    target.cbSelectApp = null;
    target.tvInstallArchive = null;
    target.main = null;
  }
}
