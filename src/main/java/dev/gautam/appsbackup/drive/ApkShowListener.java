/*
 * Once the dialog is shown, calls DriveApkActivity.startDownload with the app list captured at
 * creation, so the download begins only after the dialog is on screen.
 */
package dev.gautam.appsbackup.drive;

import android.content.DialogInterface;

import java.util.List;

final class ApkShowListener implements DialogInterface.OnShowListener {
  private final DriveApkActivity activity;
  private final List apps;

  private ApkShowListener(DriveApkActivity activity, List apps) {
    this.activity = activity;
    this.apps = apps;
  }

  public static DialogInterface.OnShowListener create(DriveApkActivity activity, List apps) {
    return new ApkShowListener(activity, apps);
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    activity.startDownload(this.apps, dialogInterface);
  }
}
