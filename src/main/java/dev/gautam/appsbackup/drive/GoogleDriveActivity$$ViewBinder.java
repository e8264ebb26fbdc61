/*
 * Binds the toolbar, list, empty view and progress bar of a GoogleDriveActivity to their ids when
 * ButterKnife.bind runs, and clears those fields on unbind.
 */
package dev.gautam.appsbackup.drive;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class GoogleDriveActivity$$ViewBinder<T extends GoogleDriveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so each of these views must
    // exist; castView then casts it to the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the references to the bound views.
    target.toolbar = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
