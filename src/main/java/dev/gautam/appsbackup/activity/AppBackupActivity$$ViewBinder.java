/*
 * Attaches AppBackupActivity's view fields and click handlers to the views found in the source
 * that ButterKnife.bind hands it, which for ButterKnife.bind(this) is the activity itself. bind
 * looks up each id in turn and stores the view in the matching field. For clickable ids it also
 * attaches a listener that forwards to the activity, either onCheckAllClick or onViewsClick.
 * unbind clears the same twenty fields. The description string passed with each lookup is used
 * only in the error raised when an id is missing, so a layout without one of these ids fails at
 * bind time rather than later with a null field.
 */
package dev.gautam.appsbackup.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;

public class AppBackupActivity$$ViewBinder<T extends AppBackupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails immediately when the id is absent. castView then casts to the field's
    // declared type, so an id that points at a view of another class also fails here.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // cbSelectAll is both a field and a click source; the listener below goes on the same view
    // object just stored in the field.
    view = finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClick'");
    target.cbSelectAll = finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
    // The debouncing listener swallows further clicks from every such listener until its reset is
    // posted back to the main thread, so a quick double tap advances onCheckAllClick's select-all
    // cycle once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckAllClick();
      }
    });
    // Eight views share onViewsClick: this one and ibSort, ibDelete, ibCancel, btnBackupAll,
    // btnBackup, btnSend and btnUploadDrive. The clicked view is passed through because
    // onViewsClick tells them apart by its id.
    view = finder.findRequiredView(source, R.id.ib_grid, "field 'ibGrid' and method 'onViewsClick'");
    target.ibGrid = finder.castView(view, R.id.ib_grid, "field 'ibGrid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_sort, "field 'ibSort' and method 'onViewsClick'");
    target.ibSort = finder.castView(view, R.id.ib_sort, "field 'ibSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_one, "field 'llOne'");
    target.llOne = finder.castView(view, R.id.ll_one, "field 'llOne'");
    view = finder.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'onViewsClick'");
    target.ibDelete = finder.castView(view, R.id.ib_delete, "field 'ibDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_cancel, "field 'ibCancel' and method 'onViewsClick'");
    target.ibCancel = finder.castView(view, R.id.ib_cancel, "field 'ibCancel'");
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
    view = finder.findRequiredView(source, R.id.rv_installed_apps, "field 'rvInstalledApps'");
    target.rvInstalledApps = finder.castView(view, R.id.rv_installed_apps, "field 'rvInstalledApps'");
    view = finder.findRequiredView(source, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
    target.tvItemTotalSelected = finder.castView(view, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
    view = finder.findRequiredView(source, R.id.btn_backup_all, "field 'btnBackupAll' and method 'onViewsClick'");
    target.btnBackupAll = finder.castView(view, R.id.btn_backup_all, "field 'btnBackupAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_backup, "field 'btnBackup' and method 'onViewsClick'");
    target.btnBackup = finder.castView(view, R.id.btn_backup, "field 'btnBackup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    // The id here is btb_send while the field is btnSend; the activity's own binding annotations
    // use the same btb_send id.
    view = finder.findRequiredView(source, R.id.btb_send, "field 'btnSend' and method 'onViewsClick'");
    target.btnSend = finder.castView(view, R.id.btb_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload_drive, "field 'btnUploadDrive' and method 'onViewsClick'");
    target.btnUploadDrive = finder.castView(view, R.id.btn_upload_drive, "field 'btnUploadDrive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewsClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_backup_options, "field 'llBackupOptions'");
    target.llBackupOptions = finder.castView(view, R.id.ll_backup_options, "field 'llBackupOptions'");
    view = finder.findRequiredView(source, R.id.loader, "field 'progressLoader'");
    target.progressLoader = finder.castView(view, R.id.loader, "field 'progressLoader'");
    // mLayoutBottomSheet and line are declared as plain View, so they need no castView step; the
    // bottom-bar view is later given to BottomSheetBehavior.from.
    view = finder.findRequiredView(source, R.id.rl_bottom_bar, "field 'mLayoutBottomSheet'");
    target.mLayoutBottomSheet = view;
    view = finder.findRequiredView(source, R.id.rl_cb, "field 'rlCb'");
    target.rlCb = finder.castView(view, R.id.rl_cb, "field 'rlCb'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.cbSelectAll = null;
    target.ibGrid = null;
    target.ibSort = null;
    target.llOne = null;
    target.ibDelete = null;
    target.ibCancel = null;
    target.llTwo = null;
    target.viewSwitcher = null;
    target.rvInstalledApps = null;
    target.tvItemTotalSelected = null;
    target.btnBackupAll = null;
    target.btnBackup = null;
    target.btnSend = null;
    target.btnUploadDrive = null;
    target.llBackupOptions = null;
    target.progressLoader = null;
    target.mLayoutBottomSheet = null;
    target.rlCb = null;
    target.line = null;
  }
}
