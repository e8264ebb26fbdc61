/*
 * Connects DriveApkActivity's view fields to the views of its inflated layout and sends clicks on
 * seven of those views to the activity's handlers. bind works through the ids one at a time. It
 * finds each view in source, casts it to the field's type and stores it on the target. For
 * clickable views it also attaches a listener that calls onCheckAllClick or onViewsClick. unbind
 * clears the same seventeen fields, so it is meant to follow a bind.
 */
package dev.gautam.appsbackup.drive;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

public class DriveApkActivity$$ViewBinder<T extends DriveApkActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root searched for ids. Every lookup uses findRequiredView, so a layout missing
     * any id makes binding fail with the quoted description, which names the field and handler.
     * Fields stored before that point stay set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local holds each found view in turn, and the listener goes on that same instance
        // before the variable moves to the next id.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClick'");
        target.cbSelectAll = finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
        // The debouncing listener drops rapid repeat clicks. The select-all box calls the
        // no-argument handler, while the buttons pass the clicked view so onViewsClick can branch
        // on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAllClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ib_grid, "field 'ibGrid' and method 'onViewsClick'");
        target.ibGrid = finder.castView(view, R.id.ib_grid, "field 'ibGrid'");
        // ibGrid, ibSort, ibDelete, ibCancel, btnDownload and btnDownloadDone all share
        // onViewsClick; only the view's id tells them apart.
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
        // Containers and display views with no click handler get only the field assignment.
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
        view = finder.findRequiredView(source, R.id.rv_drive_apps, "field 'rvDriveApps'");
        target.rvDriveApps = finder.castView(view, R.id.rv_drive_apps, "field 'rvDriveApps'");
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
        target.tvItemTotalSelected = finder.castView(view, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onViewsClick'");
        target.btnDownload = finder.castView(view, R.id.btn_download, "field 'btnDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewsClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_download, "field 'llDownload'");
        target.llDownload = finder.castView(view, R.id.ll_download, "field 'llDownload'");
        // The bottom bar is stored as a plain View, so it needs no castView step.
        target.mLayoutBottomSheet = finder.findRequiredView(source, R.id.rl_bottom_bar, "field 'mLayoutBottomSheet'");
        view = finder.findRequiredView(source, R.id.loader, "field 'loader'");
        target.loader = finder.castView(view, R.id.loader, "field 'loader'");
        view = finder.findRequiredView(source, R.id.btn_download_done, "field 'btnDownloadDone' and method 'onViewsClick'");
        target.btnDownloadDone = finder.castView(view, R.id.btn_download_done, "field 'btnDownloadDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewsClick(v);
            }
        });
    }

    /**
     * Only the activity's fields are nulled. The views keep their click listeners, which still
     * reference target, and a later bind resolves every field again.
     */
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
        target.rvDriveApps = null;
        target.emptyView = null;
        target.tvItemTotalSelected = null;
        target.btnDownload = null;
        target.llDownload = null;
        target.mLayoutBottomSheet = null;
        target.loader = null;
        target.btnDownloadDone = null;
    }
}
