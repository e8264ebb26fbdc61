package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Passes the dismissed dialog to DriveApkActivity.lambda$showBottomSheet$0. Instances are built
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
  @LambdaForm$Hidden
  public void onDismiss(DialogInterface dialogInterface) {
    activity.lambda$showBottomSheet$0(dialogInterface);
  }
}
