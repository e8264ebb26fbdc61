/*
 * Routes a click to DriveApkActivity.onDownloadDone with the dialog and view captured by create,
 * plus the view actually clicked.
 */
package dev.gautam.appsbackup.drive;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class ApkSheetItemClickListener implements View.OnClickListener {
  private final DriveApkActivity activity;
  private final BottomSheetDialog dialog;
  /**
   * Fixed at creation, and it can differ from the clickedView argument of onClick; both are passed
   * on.
   */
  private final View view;

  private ApkSheetItemClickListener(DriveApkActivity activity, BottomSheetDialog dialog,
      View view) {
    this.activity = activity;
    this.dialog = dialog;
    this.view = view;
  }

  public static View.OnClickListener create(DriveApkActivity activity, BottomSheetDialog dialog,
      View view) {
    return new ApkSheetItemClickListener(activity, dialog, view);
  }

  @Override
  public void onClick(View clickedView) {
    activity.onDownloadDone(dialog, view, clickedView);
  }
}
