/*
 * Relays a click to DriveAppAdapter.notifyItemClick with the holder it was created for and the
 * clicked view, so the adapter works out the row; create is the single factory, since the
 * constructor is private.
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

final class DriveAppClickListener implements View.OnClickListener {
  private final DriveAppAdapter adapter;
  private final DriveAppAdapter.AppViewHolder holder;

  private DriveAppClickListener(DriveAppAdapter adapter,
      DriveAppAdapter.AppViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  public static View.OnClickListener create(DriveAppAdapter adapter,
      DriveAppAdapter.AppViewHolder holder) {
    return new DriveAppClickListener(adapter, holder);
  }

  @Override public void onClick(View view) {
    adapter.notifyItemClick(holder, view);
  }
}
