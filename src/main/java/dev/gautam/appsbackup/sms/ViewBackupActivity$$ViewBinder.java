/*
 * Assigns ViewBackupActivity's toolbar and message-list fields from its content view by id,
 * failing with the field name if either view is missing, and clears both on unbind.
 */
package dev.gautam.appsbackup.sms;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class ViewBackupActivity$$ViewBinder<T extends ViewBackupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rv_message, "field 'rvMessage'");
    target.rvMessage = (RecyclerView) finder.castView(view, R.id.rv_message, "field 'rvMessage'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rvMessage = null;
  }
}
