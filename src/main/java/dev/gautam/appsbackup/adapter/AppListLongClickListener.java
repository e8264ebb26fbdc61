/*
 * Sends a long press to AppListAdapter.handleLongClick with the position given to create, which
 * stays fixed for the listener's life, and returns the adapter's answer on whether the press was
 * consumed.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class AppListLongClickListener implements View.OnLongClickListener {
  private final AppListAdapter adapter;
  private final int position;

  private AppListLongClickListener(AppListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnLongClickListener create(AppListAdapter adapter, int position) {
    return new AppListLongClickListener(adapter, position);
  }

  @Override public boolean onLongClick(View view) {
    return adapter.handleLongClick(position, view);
  }
}
