/*
 * Looks up each view of the SMS dashboard layout by resource id, casts it to the field's declared
 * type and stores it on the target activity, and clears those fields again on unbind. The six
 * action rows also get a click listener that forwards to the activity's single onClick, so the
 * activity tells the rows apart only by view id. bind must run after the activity has set its
 * content view, since every lookup here is required and fails when the id is absent.
 */
package dev.gautam.appsbackup.sms;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.ads.NativeExpressAdView;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

/**
 * The type parameter lets the same binder fill any subclass of SmsDashBoardActivity, because it
 * only touches fields and the onClick method declared there.
 */
public class SmsDashBoardActivity$$ViewBinder<T extends SmsDashBoardActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The text passed with each lookup names the field, and for rows also the method, and appears
     * in the error raised when a view is missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
        target.tvDeviceName = finder.castView(view, R.id.tv_device_name, "field 'tvDeviceName'");
        view = finder.findRequiredView(source, R.id.sb_progress, "field 'sbProgress'");
        target.sbProgress = finder.castView(view, R.id.sb_progress, "field 'sbProgress'");
        view = finder.findRequiredView(source, R.id.tv_storage_info, "field 'tvStorageInfo'");
        target.tvStorageInfo = finder.castView(view, R.id.tv_storage_info, "field 'tvStorageInfo'");
        view = finder.findRequiredView(source, R.id.count, "field 'smsCount'");
        target.smsCount = finder.castView(view, R.id.count, "field 'smsCount'");
        view = finder.findRequiredView(source, R.id.last_backup, "field 'lastBackup'");
        target.lastBackup = finder.castView(view, R.id.last_backup, "field 'lastBackup'");
        view = finder.findRequiredView(source, R.id.ll_device_info, "field 'llDeviceInfo'");
        target.llDeviceInfo = finder.castView(view, R.id.ll_device_info, "field 'llDeviceInfo'");
        // The same found view is stored in the field and given the listener, so the field and the
        // click source always refer to one object.
        view = finder.findRequiredView(source, R.id.ll_sms_backup, "field 'llSmsBackup' and method 'onClick'");
        target.llSmsBackup = finder.castView(view, R.id.ll_sms_backup, "field 'llSmsBackup'");
        // DebouncingOnClickListener passes a click on to doClick and drops a repeat click that
        // arrives right after one it has just passed on, so a quick double tap does not start the
        // same operation twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // p0 is the clicked row; SmsDashBoardActivity.onClick switches on its id to choose
                // the action.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sms_con_backup, "field 'llSmsConBackup' and method 'onClick'");
        target.llSmsConBackup = finder.castView(view, R.id.ll_sms_con_backup, "field 'llSmsConBackup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sms_restore_backup, "field 'llSmsRestoreBackup' and method 'onClick'");
        target.llSmsRestoreBackup = finder.castView(view, R.id.ll_sms_restore_backup, "field 'llSmsRestoreBackup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_view_backups, "field 'llViewBackups' and method 'onClick'");
        target.llViewBackups = finder.castView(view, R.id.ll_view_backups, "field 'llViewBackups'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_delete_backups, "field 'llDeleteBackups' and method 'onClick'");
        target.llDeleteBackups = finder.castView(view, R.id.ll_delete_backups, "field 'llDeleteBackups'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_delete_messages, "field 'llDeleteMessages' and method 'onClick'");
        target.llDeleteMessages = finder.castView(view, R.id.ll_delete_messages, "field 'llDeleteMessages'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // appBar and adView are only stored; they get no click listener.
        view = finder.findRequiredView(source, R.id.appBar, "field 'appBar'");
        target.appBar = finder.castView(view, R.id.appBar, "field 'appBar'");
        view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
        target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    }

    /**
     * Nulls every field that bind assigned, so the activity stops holding its views; a field added
     * to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tvDeviceName = null;
        target.sbProgress = null;
        target.tvStorageInfo = null;
        target.smsCount = null;
        target.lastBackup = null;
        target.llDeviceInfo = null;
        target.llSmsBackup = null;
        target.llSmsConBackup = null;
        target.llSmsRestoreBackup = null;
        target.llViewBackups = null;
        target.llDeleteBackups = null;
        target.llDeleteMessages = null;
        target.appBar = null;
        target.adView = null;
    }
}
