/*
 * Hands each click on a row view straight to AppListAdapter.handleClick, passing the holder this
 * listener was made for and the clicked view; the private constructor leaves create as the only
 * way to build one.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class AppListClickListener implements View.OnClickListener {
  private final AppListAdapter adapter;
  private final AppListAdapter.AppListViewHolder holder;

  private AppListClickListener(AppListAdapter adapter, AppListAdapter.AppListViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  public static View.OnClickListener create(AppListAdapter adapter,
      AppListAdapter.AppListViewHolder holder) {
    return new AppListClickListener(adapter, holder);
  }

  @Override public void onClick(View view) {
    adapter.handleClick(holder, view);
  }
}
