package dev.gautam.appsbackup.activity;

public class ApkScanActivity$$ViewBinder<T extends ApkScanActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        android.view.View view;
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, dev.gautam.appsbackup.R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClick'");
        target.cbSelectAll = finder.castView(view, dev.gautam.appsbackup.R.id.cb_select_all, "field 'cbSelectAll'");
        // DebouncingOnClickListener drops clicks arriving in quick succession. Its flag is shared
        // by all such listeners, so a click on one button can swallow an immediate click on
        // another.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onCheckAllClick();
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ib_grid, "field 'ibGrid' and method 'onClick'");
        target.ibGrid = finder.castView(view, dev.gautam.appsbackup.R.id.ib_grid, "field 'ibGrid'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.iv_share, "field 'ivShare' and method 'onClick'");
        target.ivShare = finder.castView(view, dev.gautam.appsbackup.R.id.iv_share, "field 'ivShare'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        // ll_one is routed to onClick, whose switch has no case for it, so a click there has no
        // effect in that method.
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ll_one, "field 'llOne' and method 'onClick'");
        target.llOne = finder.castView(view, dev.gautam.appsbackup.R.id.ll_one, "field 'llOne'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ib_delete, "field 'ibDelete' and method 'onClick'");
        target.ibDelete = finder.castView(view, dev.gautam.appsbackup.R.id.ib_delete, "field 'ibDelete'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ib_cancel, "field 'ibCancel' and method 'onClick'");
        target.ibCancel = finder.castView(view, dev.gautam.appsbackup.R.id.ib_cancel, "field 'ibCancel'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ll_two, "field 'llTwo'");
        target.llTwo = finder.castView(view, dev.gautam.appsbackup.R.id.ll_two, "field 'llTwo'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.view_switcher, "field 'viewSwitcher'");
        target.viewSwitcher = finder.castView(view, dev.gautam.appsbackup.R.id.view_switcher, "field 'viewSwitcher'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.rv_scanned_apps, "field 'rvScannedApps'");
        target.rvScannedApps = finder.castView(view, dev.gautam.appsbackup.R.id.rv_scanned_apps, "field 'rvScannedApps'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.activity_apk_scan, "field 'activityApkScan'");
        target.activityApkScan = finder.castView(view, dev.gautam.appsbackup.R.id.activity_apk_scan, "field 'activityApkScan'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
        target.tvItemTotalSelected = finder.castView(view, dev.gautam.appsbackup.R.id.tv_item_total_selected, "field 'tvItemTotalSelected'");
        // btn_move, btn_restore, btn_upload_drive and btn_backup_done all go to
        // onRestoreOptionsClick, which tells them apart by view id.
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.btn_move, "field 'btnMove' and method 'onRestoreOptionsClick'");
        target.btnMove = finder.castView(view, dev.gautam.appsbackup.R.id.btn_move, "field 'btnMove'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onRestoreOptionsClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.btn_restore, "field 'btnRestore' and method 'onRestoreOptionsClick'");
        target.btnRestore = finder.castView(view, dev.gautam.appsbackup.R.id.btn_restore, "field 'btnRestore'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onRestoreOptionsClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.btn_upload_drive, "field 'btnUploadDrive' and method 'onRestoreOptionsClick'");
        target.btnUploadDrive = finder.castView(view, dev.gautam.appsbackup.R.id.btn_upload_drive, "field 'btnUploadDrive'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onRestoreOptionsClick(clickedView);
            }
        });
        // Kept as a plain View without a cast. BottomSheetBehavior.from needs it to be a direct
        // child of a CoordinatorLayout.
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.rl_bottom_bar, "field 'rlBottomBar'");
        target.rlBottomBar = view;
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.empty_view, "field 'emptyView'");
        target.emptyView = finder.castView(view, dev.gautam.appsbackup.R.id.empty_view, "field 'emptyView'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.tv_scan_progress, "field 'tvScanProgress'");
        target.tvScanProgress = finder.castView(view, dev.gautam.appsbackup.R.id.tv_scan_progress, "field 'tvScanProgress'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ll_progress_message, "field 'llProgressMessage'");
        target.llProgressMessage = finder.castView(view, dev.gautam.appsbackup.R.id.ll_progress_message, "field 'llProgressMessage'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.tv_progress_message, "field 'tvProgressMessage'");
        target.tvProgressMessage = finder.castView(view, dev.gautam.appsbackup.R.id.tv_progress_message, "field 'tvProgressMessage'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, dev.gautam.appsbackup.R.id.tv_status, "field 'tvStatus'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, dev.gautam.appsbackup.R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.btn_backup_done, "field 'btnBackupDone' and method 'onRestoreOptionsClick'");
        target.btnBackupDone = finder.castView(view, dev.gautam.appsbackup.R.id.btn_backup_done, "field 'btnBackupDone'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView) {
                target.onRestoreOptionsClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ll_backup, "field 'llBackup'");
        target.llBackup = finder.castView(view, dev.gautam.appsbackup.R.id.ll_backup, "field 'llBackup'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.ll_options, "field 'llOptions'");
        target.llOptions = finder.castView(view, dev.gautam.appsbackup.R.id.ll_options, "field 'llOptions'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.rl_check, "field 'rlCheck'");
        target.rlCheck = finder.castView(view, dev.gautam.appsbackup.R.id.rl_check, "field 'rlCheck'");
        view = finder.findRequiredView(source, dev.gautam.appsbackup.R.id.cr_progress_bar, "field 'crProgressBar'");
        target.crProgressBar = finder.castView(view, dev.gautam.appsbackup.R.id.cr_progress_bar, "field 'crProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.cbSelectAll = null;
        target.ibGrid = null;
        target.ivShare = null;
        target.llOne = null;
        target.ibDelete = null;
        target.ibCancel = null;
        target.llTwo = null;
        target.viewSwitcher = null;
        target.rvScannedApps = null;
        target.activityApkScan = null;
        target.tvItemTotalSelected = null;
        target.btnMove = null;
        target.btnRestore = null;
        target.btnUploadDrive = null;
        target.rlBottomBar = null;
        target.emptyView = null;
        target.tvScanProgress = null;
        target.llProgressMessage = null;
        target.tvProgressMessage = null;
        target.tvStatus = null;
        target.progressBar = null;
        target.btnBackupDone = null;
        target.llBackup = null;
        target.llOptions = null;
        target.rlCheck = null;
        target.crProgressBar = null;
    }
}
