/*
 * Binds the activity's views from its layout into its fields and sends clicks to its handlers,
 * then clears those fields again on unbind. bind looks up each id through the Finder and casts the
 * view to the field's type. For the select-all box and the download, done and delete buttons it
 * also attaches a click listener that calls back into the target. The text passed with each lookup
 * names the field or method, so a missing required view can be reported by name.
 */
package dev.gautam.appsbackup.drive;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;

public class DriveSmsActivity$$ViewBinder<T extends DriveSmsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final so the anonymous listeners can capture it. The one view local is reused: for
     * an id that has both a field and a handler, the view found once is cast into the field and
     * also receives the listener.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.mLayoutBottomSheet = finder.castView(finder.findRequiredView(source, R.id.rl_bottom_bar, "field 'mLayoutBottomSheet'"), R.id.rl_bottom_bar, "field 'mLayoutBottomSheet'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClick'");
        target.cbSelectAll = finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
        // A debouncing listener drops a second click that arrives while an earlier one is still
        // pending, so a double tap does not run onCheckAllClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAllClick();
            }
        });
        target.rvDriveSms = finder.castView(finder.findRequiredView(source, R.id.rv_drive_sms, "field 'rvDriveSms'"), R.id.rv_drive_sms, "field 'rvDriveSms'");
        target.emptyView = finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'"), R.id.empty_view, "field 'emptyView'");
        target.loader = finder.castView(finder.findRequiredView(source, R.id.loader, "field 'loader'"), R.id.loader, "field 'loader'");
        target.tvItemTotalSelected = finder.castView(finder.findRequiredView(source, R.id.tv_item_total_selected, "field 'tvItemTotalSelected'"), R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btnDownload' and method 'onViewsClick'");
        target.btnDownload = finder.castView(view, R.id.btn_download, "field 'btnDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // btn_download, btn_download_done and ib_delete all go to onViewsClick with the
                // clicked view, and that method tells them apart by id.
                target.onViewsClick(v);
            }
        });
        target.tvProgressMessage = finder.castView(finder.findRequiredView(source, R.id.tv_progress_message, "field 'tvProgressMessage'"), R.id.tv_progress_message, "field 'tvProgressMessage'");
        target.tvStatus = finder.castView(finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
        target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.btn_download_done, "field 'btnDownloadDone' and method 'onViewsClick'");
        target.btnDownloadDone = finder.castView(view, R.id.btn_download_done, "field 'btnDownloadDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewsClick(v);
            }
        });
        target.llDownload = finder.castView(finder.findRequiredView(source, R.id.ll_download, "field 'llDownload'"), R.id.ll_download, "field 'llDownload'");
        // ib_delete has a click binding but no field, so its view is looked up only to attach the
        // listener.
        view = finder.findRequiredView(source, R.id.ib_delete, "method 'onViewsClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewsClick(v);
            }
        });
    }

    /**
     * Nulls every field that bind assigned. The click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.mLayoutBottomSheet = null;
        target.toolbar = null;
        target.cbSelectAll = null;
        target.rvDriveSms = null;
        target.emptyView = null;
        target.loader = null;
        target.tvItemTotalSelected = null;
        target.btnDownload = null;
        target.tvProgressMessage = null;
        target.tvStatus = null;
        target.progressBar = null;
        target.btnDownloadDone = null;
        target.llDownload = null;
    }
}
