/*
 * Attaches the activity's four views from the given source and sends clicks on the select-all
 * checkbox and the backup button to the activity's onClick; unbind sets the same four fields back
 * to null.
 */
package dev.gautam.appsbackup.sms;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontCheckBox;

public class BackupConversationActivity$$ViewBinder<T extends BackupConversationActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        DebouncingOnClickListener clickListener;
        // findRequiredView fails when the id is absent. The found view is kept in view so the same
        // object gets both the field and the click listener.
        View view = (View) finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onClick'");
        target.cbSelectAll = (FontCheckBox) finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
        // Each clickable view gets its own debouncing listener, which forwards the clicked view so
        // onClick can tell the two apart by id.
        clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        };
        view.setOnClickListener(clickListener);
        // The toolbar and the list are only assigned; no listener is attached to them.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.rvMessage = (EmptyRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_message, "field 'rvMessage'"), R.id.rv_message, "field 'rvMessage'");
        view = (View) finder.findRequiredView(source, R.id.btn_backup, "field 'btnBackup' and method 'onClick'");
        target.btnBackup = (FontButton) finder.castView(view, R.id.btn_backup, "field 'btnBackup'");
        clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        };
        view.setOnClickListener(clickListener);
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null, so code that uses them must not run afterwards.
        target.cbSelectAll = null;
        target.toolbar = null;
        target.rvMessage = null;
        target.btnBackup = null;
    }
}
