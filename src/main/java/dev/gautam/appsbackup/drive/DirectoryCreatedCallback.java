/*
 * Adapts a raw ResultCallback to GoogleDriveActivity.onDirectoryCreated; onResult casts the result
 * to DriveFolderResult, so any other Result type throws ClassCastException.
 */
package dev.gautam.appsbackup.drive;

final class DirectoryCreatedCallback implements com.google.android.gms.common.api.ResultCallback {
  private final GoogleDriveActivity activity;

  private DirectoryCreatedCallback(GoogleDriveActivity activity) {
    this.activity = activity;
  }

  public static com.google.android.gms.common.api.ResultCallback create(GoogleDriveActivity activity) {
    return new DirectoryCreatedCallback(activity);
  }

  @Override
  public void onResult(com.google.android.gms.common.api.Result result) {
    activity.onDirectoryCreated((com.google.android.gms.drive.DriveFolder.DriveFolderResult) result);
  }
}
