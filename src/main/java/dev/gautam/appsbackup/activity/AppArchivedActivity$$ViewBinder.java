/*
 * Binds the archived-apps screen's views to an AppArchivedActivity. bind looks up each required
 * view by id, stores most of them in the activity's fields and attaches debounced click listeners,
 * and unbind clears the stored fields again. Every click listener calls either onCheckAllClick or
 * onViewsClick, and onViewsClick tells the buttons apart by view id. One local view variable is
 * reused for each lookup in turn.
 */
package dev.gautam.appsbackup.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;

/**
 * Binds the views of activity_app_archived; the action buttons go to onViewsClick.
 */
public class AppArchivedActivity$$ViewBinder<T extends AppArchivedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from source; the text names the field or
    // method for that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClick'");
    target.cbSelectAll = finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
    // ButterKnife's DebouncingOnClickListener drops further clicks on any bound view until the
    // main thread runs its posted re-enable, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_grid, "field 'ibGrid' and method 'onViewsClick'");
    target.ibGrid = finder.castView(view, R.id.ib_grid, "field 'ibGrid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed along so onViewsClick can tell the buttons apart by id.
        target.onViewsClick(v);
      }
    });
    // The sort button is looked up only to attach its listener, and no field of the activity
    // receives it; the same goes for share, delete, cancel, install and upload.
    view = finder.findRequiredView(source, R.id.ib_sort, "field 'ibSort' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_one, "field 'llOne'");
    target.llOne = finder.castView(view, R.id.ll_one, "field 'llOne'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_cancel, "field 'ibCancel' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_two, "field 'llTwo'");
    target.llTwo = finder.castView(view, R.id.ll_two, "field 'llTwo'");
    view = finder.findRequiredView(source, R.id.view_switcher, "field 'viewSwitcher'");
    target.viewSwitcher = finder.castView(view, R.id.view_switcher, "field 'viewSwitcher'");
    view = finder.findRequiredView(source, R.id.rv_archived_apps, "field 'rvArchivedApps'");
    target.rvArchivedApps = finder.castView(view, R.id.rv_archived_apps, "field 'rvArchivedApps'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
    target.tvItemTotalSelected = finder.castView(view, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
    view = finder.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload_drive, "field 'btnUploadDrive' and method 'onViewsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.loader, "field 'progressLoader'");
    target.progressLoader = finder.castView(view, R.id.loader, "field 'progressLoader'");
    // The bottom bar is stored as a plain View with no cast, since the field's type is View.
    view = finder.findRequiredView(source, R.id.rl_bottom_bar, "field 'mLayoutBottomSheet'");
    target.mLayoutBottomSheet = view;
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.cbSelectAll = null;
    target.ibGrid = null;
    target.llOne = null;
    target.llTwo = null;
    target.viewSwitcher = null;
    target.rvArchivedApps = null;
    target.emptyView = null;
    target.tvItemTotalSelected = null;
    target.progressLoader = null;
    target.mLayoutBottomSheet = null;
  }
}
