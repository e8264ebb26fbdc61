/*
 * Copies ten views from an inflated app row into the matching fields of
 * AppListAdapter.AppListViewHolder, and clears them on unbind. The holder's constructor calls
 * ButterKnife.bind(this, itemView), which runs bind with the holder as target and the row as
 * source. Each id goes through findRequiredView, which throws if the id is missing, and then
 * castView, which converts the view to the field's type. Each quoted name labels its field in the
 * error message.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import dev.gautam.appsbackup.R;

public class AppListAdapter$AppListViewHolder$$ViewBinder<T extends AppListAdapter.AppListViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // All ten ids are required, so whichever row layout is inflated must define every one of them.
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
   * Nulls every field that bind filled so the holder no longer holds its views; keep this set in
   * step with bind.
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
