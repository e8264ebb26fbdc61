package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;

import java.util.List;

/**
 * When the dialog shows, hands the captured list and the dialog to the activity. The list is
 * raw-typed, so its element type is not checked here.
 */
final class ApkShowListener implements DialogInterface.OnShowListener {
  private final DriveApkActivity activity;
  private final List object;

  private ApkShowListener(DriveApkActivity activity, List object) {
    this.activity = activity;
    this.object = object;
  }

  public static DialogInterface.OnShowListener create(DriveApkActivity activity, List object) {
    return new ApkShowListener(activity, object);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    activity.startDownload(this.object, dialogInterface);
  }
}
