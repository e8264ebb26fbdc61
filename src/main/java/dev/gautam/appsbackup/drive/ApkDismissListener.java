/*
 * Adapts a dialog dismiss event to a call on the activity it was created for, holding a strong
 * reference to that activity for as long as the listener is kept.
 */
package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;

/**
 * Passes the dismissed dialog to DriveApkActivity.onBottomSheetDismissed. Instances are built
 * only through create.
 */
final class ApkDismissListener implements DialogInterface.OnDismissListener {
  private final DriveApkActivity activity;

  private ApkDismissListener(DriveApkActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnDismissListener create(DriveApkActivity activity) {
    return new ApkDismissListener(activity);
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    activity.onBottomSheetDismissed(dialogInterface);
  }
}
