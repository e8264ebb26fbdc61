/*
 * On dismiss, passes the view captured at creation and the dismissed dialog to the static
 * DriveApkActivity.removeFromParent, so no activity reference is held.
 */
package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;
import android.view.View;

final class ViewDismissListener implements DialogInterface.OnDismissListener {
  private final View view;

  private ViewDismissListener(View view) {
    this.view = view;
  }

  public static DialogInterface.OnDismissListener create(View view) {
    return new ViewDismissListener(view);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    DriveApkActivity.removeFromParent(this.view, dialogInterface);
  }
}
