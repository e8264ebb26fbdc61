/*
 * Passes a long press to AppAdapter.handleLongClick with the position stored at creation and
 * returns the adapter's result, which tells Android whether the long press was consumed.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class AppLongClickListener implements View.OnLongClickListener {
  private final AppAdapter adapter;
  private final int position;

  private AppLongClickListener(AppAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnLongClickListener create(AppAdapter adapter, int position) {
    return new AppLongClickListener(adapter, position);
  }

  @Override public boolean onLongClick(View view) {
    return adapter.handleLongClick(position, view);
  }
}
