package dev.gautam.appsbackup.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

import org.greenrobot.eventbus.EventBus;

import dev.gautam.appsbackup.AppsBackupApplication;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.MimeTypes;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Uploads each listed APK into the Drive folder APPS_FOLDER_DRIVE_ID under its unique file name,
 * through the client of the connected account, and posts progress through EventBus as
 * AppBackupService does.
 */
public class GoogleUploadService extends IntentService {

    public GoogleUploadService() {
        super("GoogleUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<AppsModel> list = intent.getParcelableArrayListExtra("APP_LIST_EXTRA");
        if (list == null || list.isEmpty()) {
            return;
        }
        GoogleApiClient client = AppsBackupApplication.getInstance().getGoogleApiClient();
        List<AppsModel> successList = new ArrayList<>();
        List<AppsModel> failedList = new ArrayList<>();
        ProgressEvent progressEvent = new ProgressEvent();
        long bytesUploaded = 0;
        double totalSize = AppUtils.totalAppsSize(list);
        String totalSizeText = AppUtils.formatAppsSize(list);

        for (int i = 0; i < list.size(); i++) {
            AppsModel model = list.get(i);
            try (InputStream in = new FileInputStream(model.getPath())) {
                DriveApi.DriveContentsResult contentsResult = Drive.DriveApi.newDriveContents(client).await();
                DriveContents contents = contentsResult.getDriveContents();
                try (OutputStream out = contents.getOutputStream()) {
                    byte[] buf = new byte[32768];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        bytesUploaded += len;
                        int percent = (int) (bytesUploaded * 100 / totalSize);
                        progressEvent.setProgress((int) bytesUploaded);
                        progressEvent.setProgressPercent(percent);
                        progressEvent.setProgressMessage(String.format(Locale.getDefault(), "Uploaded %d items %s/%s",
                                i + 1, AppUtils.formatSize(bytesUploaded), totalSizeText));
                        progressEvent.setStatus(percent + "%");
                        EventBus.getDefault().post(progressEvent);
                    }
                }
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(model.generateUniqueApkFileName())
                        .setMimeType(MimeTypes.APK)
                        .build();
                DriveFolder folder = DriveId.decodeFromString(Prefs.getString("APPS_FOLDER_DRIVE_ID", "")).asDriveFolder();
                if (folder.createFile(client, changeSet, contents).await().getStatus().isSuccess()) {
                    successList.add(model);
                } else {
                    failedList.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedList.add(model);
            }
            progressEvent.setFirstCycleCompleted(true);
            progressEvent.setAppModel(model);
            EventBus.getDefault().post(progressEvent);
        }

        progressEvent.setStatus(getString(R.string.upload_completed_message));
        progressEvent.setBackupFailedList(failedList);
        progressEvent.setBackupSuccessList(successList);
        progressEvent.setProgressMessage(String.format(Locale.getDefault(), getString(R.string.success_status), successList.size(), failedList.size()));
        progressEvent.setCompleted(true);
        EventBus.getDefault().post(progressEvent);
    }
}
