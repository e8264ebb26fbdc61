/*
 * Wires the activity's six view fields and two click handlers to the inflated layout. bind looks
 * up each view by id through the Finder, casts it to the field's type and stores it on the target.
 * For the select-all checkbox and the save button, it also attaches a click listener that calls
 * back into the activity. unbind nulls the same six fields, and the listeners set in bind stay on
 * their views.
 */
package dev.gautam.appsbackup.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

public class AppListActivity$$ViewBinder<T extends AppListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.title = (FontTextView) finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        View view;
        // One lookup serves both the field and the listener, so the description text names both;
        // it is the text the Finder reports if the id is absent.
        view = finder.findRequiredView(source, R.id.cb_select_all, "field 'cbSelectAll' and method 'onCheckAllClicked'");
        target.cbSelectAll = (ThreeStateCheckBox) finder.castView(view, R.id.cb_select_all, "field 'cbSelectAll'");
        // The debouncing listener drops a rapid repeat tap, so a double tap does not advance the
        // select-all cycle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckAllClicked();
            }
        });
        target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.appBar = (AppBarLayout) finder.castView(finder.findRequiredView(source, R.id.app_bar, "field 'appBar'"), R.id.app_bar, "field 'appBar'");
        target.rvInstalledApps = (EmptyRecyclerView) finder.castView(finder.findRequiredView(source, R.id.rv_installed_apps, "field 'rvInstalledApps'"), R.id.rv_installed_apps, "field 'rvInstalledApps'");
        view = finder.findRequiredView(source, R.id.btn_save_all, "field 'btnSaveAll' and method 'onSaveAll'");
        target.btnSaveAll = (FontButton) finder.castView(view, R.id.btn_save_all, "field 'btnSaveAll'");
        // Debouncing here keeps a double tap from starting two save tasks over the same selection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveAll();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.cbSelectAll = null;
        target.toolbar = null;
        target.appBar = null;
        target.rvInstalledApps = null;
        target.btnSaveAll = null;
    }
}
