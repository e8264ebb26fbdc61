package dev.gautam.appsbackup.drive;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Routes a folder-creation result to onDirectoryCreated. The cast throws ClassCastException if it
 * is registered for any other result type.
 */
final class DirectoryCreatedCallback implements com.google.android.gms.common.api.h {
  private final GoogleDriveActivity activity;

  private DirectoryCreatedCallback(GoogleDriveActivity activity) {
    this.activity = activity;
  }

  public static com.google.android.gms.common.api.h create(GoogleDriveActivity activity) {
    return new DirectoryCreatedCallback(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void a(com.google.android.gms.common.api.g result) {
    activity.onDirectoryCreated((com.google.android.gms.drive.e.b_2) result);
  }
}
