package dev.gautam.appsbackup.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

import org.greenrobot.eventbus.EventBus;

import dev.gautam.appsbackup.AppsBackupApplication;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downloads each listed Drive file (by its driveId) into APP_STORAGE_PATH under its unique file
 * name, through the client of the connected account, and posts progress through EventBus as
 * GoogleUploadService does.
 */
public class GoogleDownloadService extends IntentService {

    public GoogleDownloadService() {
        super("GoogleDownloadService");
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
        long bytesDownloaded = 0;
        double totalSize = AppUtils.totalAppsSize(list);
        String totalSizeText = AppUtils.formatAppsSize(list);

        for (int i = 0; i < list.size(); i++) {
            AppsModel model = list.get(i);
            File target = new File(Prefs.getString("APP_STORAGE_PATH", ""), model.generateUniqueApkFileName());
            try {
                DriveFile file = Drive.DriveApi.getFile(client, DriveId.decodeFromString(model.getDriveId()));
                DriveApi.DriveContentsResult result = file.open(client, DriveFile.MODE_READ_ONLY, null).await();
                if (!result.getStatus().isSuccess()) {
                    throw new IllegalStateException(result.getStatus().toString());
                }
                try (InputStream in = result.getDriveContents().getInputStream();
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[32768];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        bytesDownloaded += len;
                        int percent = (int) (bytesDownloaded * 100 / totalSize);
                        progressEvent.setProgress((int) bytesDownloaded);
                        progressEvent.setProgressPercent(percent);
                        progressEvent.setProgressMessage(String.format(Locale.getDefault(), "Downloaded %d items %s/%s",
                                i + 1, AppUtils.formatSize(bytesDownloaded), totalSizeText));
                        progressEvent.setStatus(percent + "%");
                        EventBus.getDefault().post(progressEvent);
                    }
                }
                successList.add(model);
            } catch (Exception e) {
                e.printStackTrace();
                failedList.add(model);
            }
            progressEvent.setFirstCycleCompleted(true);
            progressEvent.setAppModel(model);
            EventBus.getDefault().post(progressEvent);
        }

        progressEvent.setStatus(getString(R.string.download_completed));
        progressEvent.setBackupFailedList(failedList);
        progressEvent.setBackupSuccessList(successList);
        progressEvent.setProgressMessage(String.format(Locale.getDefault(), getString(R.string.success_status), successList.size(), failedList.size()));
        progressEvent.setCompleted(true);
        EventBus.getDefault().post(progressEvent);
    }
}
