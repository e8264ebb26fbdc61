/*
 * Relays a long press to DriveAppAdapter.notifyItemLongClick with the position fixed at creation
 * and returns that method's result, which decides whether Android treats the long press as
 * consumed.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class DriveAppLongClickListener implements View.OnLongClickListener {
  private final DriveAppAdapter adapter;
  private final int position;

  private DriveAppLongClickListener(DriveAppAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnLongClickListener create(DriveAppAdapter adapter, int position) {
    return new DriveAppLongClickListener(adapter, position);
  }

  @Override public boolean onLongClick(View view) {
    return adapter.notifyItemLongClick(position, view);
  }
}
