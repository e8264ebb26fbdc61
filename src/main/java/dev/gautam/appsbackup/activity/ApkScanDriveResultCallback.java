/*
 * Adapts a Google Play services ResultCallback to an upload task. When a Drive file-creation call
 * completes, its result goes to task.onFileCreated together with the local file and app model
 * captured at create.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanDriveResultCallback implements com.google.android.gms.common.api.ResultCallback {
    /**
     * Task, file and model are final per instance, so each create call ties one result to the file
     * and model given for that call.
     */
    private final ApkScanActivity.UploadToDriveTask task;
    private final java.io.File file;
    private final dev.gautam.appsbackup.model.AppsModel model;

    private ApkScanDriveResultCallback(ApkScanActivity.UploadToDriveTask task, java.io.File file, dev.gautam.appsbackup.model.AppsModel model) {
        this.task = task;
        this.file = file;
        this.model = model;
    }

    public static com.google.android.gms.common.api.ResultCallback create(ApkScanActivity.UploadToDriveTask task, java.io.File file, dev.gautam.appsbackup.model.AppsModel model) {
        return new ApkScanDriveResultCallback(task, file, model);
    }

    @java.lang.Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        // The raw Result is cast to DriveFolder.DriveFileResult; a result of any other type throws
        // ClassCastException here, before the task sees it.
        task.onFileCreated(file, model, ((com.google.android.gms.drive.DriveFolder.DriveFileResult) (result)));
    }
}
