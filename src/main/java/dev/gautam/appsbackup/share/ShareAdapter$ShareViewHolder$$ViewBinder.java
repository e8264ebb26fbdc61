/*
 * Binds ShareViewHolder's icon and app-name fields to the views with matching ids in a row, and
 * clears them again on unbind.
 */
package dev.gautam.appsbackup.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

public class ShareAdapter$ShareViewHolder$$ViewBinder<T extends ShareAdapter.ShareViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the row layout lacks this id.
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'icon'");
    target.icon = (ImageView) finder.castView(view, R.id.iv_app_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'appName'");
    target.appName = (FontTextView) finder.castView(view, R.id.tv_app_name, "field 'appName'");
  }

  @Override
  public void unbind(T target) {
    target.icon = null;
    target.appName = null;
  }
}
