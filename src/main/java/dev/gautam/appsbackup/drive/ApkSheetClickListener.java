/*
 * Turns a click into DriveApkActivity.closeBottomSheet, passing both the dialog fixed at
 * construction and the view that was clicked.
 */
package dev.gautam.appsbackup.drive;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Forwards a bottom sheet click, with the dialog captured at creation, to
 * DriveApkActivity.closeBottomSheet.
 */
final class ApkSheetClickListener implements View.OnClickListener {
  private final DriveApkActivity activity;
  private final BottomSheetDialog dialog;

  private ApkSheetClickListener(DriveApkActivity activity, BottomSheetDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  public static View.OnClickListener create(DriveApkActivity activity, BottomSheetDialog dialog) {
    return new ApkSheetClickListener(activity, dialog);
  }

  @Override
  public void onClick(View view) {
    // The clicked view is passed on as received, so one listener can serve several views of the
    // same sheet.
    activity.closeBottomSheet(dialog, view);
  }
}
