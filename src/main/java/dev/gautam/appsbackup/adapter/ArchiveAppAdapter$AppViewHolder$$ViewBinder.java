/*
 * Connects each view field of ArchiveAppAdapter.AppViewHolder to the view with the matching id
 * inside one inflated row, and later clears those fields. ButterKnife runs bind when the holder's
 * constructor calls ButterKnife.bind(this, view), and runs unbind when that binding is released.
 * The ids and fields named here must match the holder's @Bind fields one for one. Both row layouts
 * the adapter inflates, the list one and the grid one, have to contain all ten ids.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class ArchiveAppAdapter$AppViewHolder$$ViewBinder<T extends ArchiveAppAdapter.AppViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error carrying the quoted field text when the row has no view
    // with this id. A missing id therefore stops holder creation instead of leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    // castView turns the found view into the field's declared type, so the view under iv_app_icon
    // must be an ImageView; the same holds for each pair below.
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
   * Sets each field bound above back to null, so the holder keeps no reference to the row's views.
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
