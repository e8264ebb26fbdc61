/*
 * Copies ten views from an inflated app row into the matching fields of AppAdapter.AppViewHolder,
 * and clears them again on unbind. ButterKnife.bind(this, itemView) in the holder's constructor
 * reaches bind with the holder as target and the row view as source. Each id is looked up with
 * findRequiredView, which throws when the id is absent, and the result is then cast to the field's
 * declared type. The quoted field names appear only in the error raised by a failed lookup or
 * cast.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import dev.gautam.appsbackup.R;

public class AppAdapter$AppViewHolder$$ViewBinder<T extends AppAdapter.AppViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, and the holder is built from either the list or the grid row
    // layout, so both layouts must contain all ten ids or binding fails when the holder is
    // created.
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    target.ivAppIcon = finder.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'");
    view = finder.findRequiredView(source, R.id.iv_has_backup, "field 'ivHasBackup'");
    target.ivHasBackup = finder.castView(view, R.id.iv_has_backup, "field 'ivHasBackup'");
    view = finder.findRequiredView(source, R.id.iv_new_app_indicator, "field 'ivNewAppIndicator'");
    target.ivNewAppIndicator = finder.castView(view, R.id.iv_new_app_indicator, "field 'ivNewAppIndicator'");
    view = finder.findRequiredView(source, R.id.tv_app_title, "field 'tvAppTitle'");
    target.tvAppTitle = finder.castView(view, R.id.tv_app_title, "field 'tvAppTitle'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tv_app_size, "field 'tvAppSize'");
    target.tvAppSize = finder.castView(view, R.id.tv_app_size, "field 'tvAppSize'");
    view = finder.findRequiredView(source, R.id.tv_installed_app, "field 'tvInstalledApp'");
    target.tvInstalledApp = finder.castView(view, R.id.tv_installed_app, "field 'tvInstalledApp'");
    view = finder.findRequiredView(source, R.id.cb_select_app, "field 'cbSelectApp'");
    target.cbSelectApp = finder.castView(view, R.id.cb_select_app, "field 'cbSelectApp'");
    view = finder.findRequiredView(source, R.id.tv_install_archive, "field 'tvInstallArchive'");
    target.tvInstallArchive = finder.castView(view, R.id.tv_install_archive, "field 'tvInstallArchive'");
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
  }

  /**
   * Sets each field bound above back to null so the holder stops referencing its views; the set of
   * fields here must stay in step with bind.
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
