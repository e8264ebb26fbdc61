package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;
import android.view.View;

/**
 * Calls a static handler with the captured view, so this listener holds no reference to the
 * activity.
 */
final class ViewDismissListener implements DialogInterface.OnDismissListener {
  private final View object;

  private ViewDismissListener(View object) {
    this.object = object;
  }

  public static DialogInterface.OnDismissListener create(View object) {
    return new ViewDismissListener(object);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    DriveApkActivity.removeFromParent(this.object, dialogInterface);
  }
}
