/*
 * Forwards a click on a row to AppAdapter.handleClick together with the row's view holder and the
 * clicked view, so the adapter decides what the click means; instances come only from create.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class AppClickListener implements View.OnClickListener {
  private final AppAdapter adapter;
  private final AppAdapter.AppViewHolder holder;

  private AppClickListener(AppAdapter adapter, AppAdapter.AppViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  public static View.OnClickListener create(AppAdapter adapter, AppAdapter.AppViewHolder holder) {
    return new AppClickListener(adapter, holder);
  }

  @Override public void onClick(View view) {
    adapter.handleClick(holder, view);
  }
}
