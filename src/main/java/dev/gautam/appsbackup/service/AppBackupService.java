/*
 * Runs a batch backup of the APKs in the APP_LIST_EXTRA list. For each app it first trims that
 * package's older archived copies, then streams the APK to the backup folder. It writes directly
 * with a FileOutputStream, or through a document URI when the folder is not directly writable.
 * Every chunk reposts one shared ProgressEvent with batch-wide progress, each finished app posts
 * the event with its updated model, and a final event carries the success and failure lists. Only
 * after that is the folder media-scanned and the successful models stored in one bulk insert.
 */
package dev.gautam.appsbackup.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.ui.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Copies each listed APK to the backup folder and posts progress through EventBus. IntentService
 * runs intents one at a time on a worker thread. The counters and lists are fields, set anew at
 * the start of each intent, so one batch never carries into the next.
 */
public class AppBackupService extends IntentService {
    /**
     * Holds the models whose copy finished, each already changed to point at its backup file; they
     * are saved to the database at the end of the batch.
     */
    private List<AppsModel> successList = new ArrayList<>();
    private List<AppsModel> failedList = new ArrayList<>();
    /**
     * Counts the apps started so far in this batch; it is raised before each copy, so progress
     * messages include the app being copied.
     */
    private int processedCount;
    /**
     * Counts bytes written across the whole batch, not per app, which makes the percentage
     * batch-wide.
     */
    private long bytesCopied;

    public AppBackupService() {
        super("AppBackupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<AppsModel> list = intent.getParcelableArrayListExtra("APP_LIST_EXTRA");
        // A missing or empty list ends the intent without posting any event.
        if (list == null || list.isEmpty()) {
            return;
        }

        // One event object is changed and posted again for every update, so subscribers receive
        // the same instance each time.
        ProgressEvent progressEvent = new ProgressEvent();
        successList = new ArrayList<>();
        failedList = new ArrayList<>();
        processedCount = 0;
        bytesCopied = 0;

        for (int i = 0; i < list.size(); i++) {
            processedCount++;
            AppsModel model = list.get(i);
            File sourceFile = new File(model.getPath());
            File destFile = new File(Prefs.getString("APP_STORAGE_PATH", "") + File.separator + model.generateUniqueApkFileName());

            List<AppsModel> appsModels = null;
            try {
                appsModels = new DBInitializer(this).getAppModelDao().getArchivedAppByPackage(model.getPackageName());
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }

            // Same rotation as auto backup. With limit 3 and three archived copies, the first is
            // removed before writing (with more, as many of the first as it takes), and a row goes
            // only if its file delete succeeded.
            int limit = Integer.valueOf(Prefs.getString("VERSIONS_TO_KEEP_VALUE", "3"));
            for (int k = 0; appsModels != null && appsModels.size() - k >= limit; k++) {
                AppsModel appsModel = appsModels.get(k);
                File oldApp = new File(appsModel.getPath());
                if (oldApp.delete()) {
                    try {
                        new DBInitializer(this).getAppModelDao().delete(appsModel);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }
            }


            // Both streams are declared outside the try so the finally block can close whichever
            // ones were opened.
            FileInputStream inStream = null;
            OutputStream outStream = null;
            try {
                inStream = new FileInputStream(sourceFile);

                // The direct file route is taken when FileUtils.isWritable allows it; otherwise
                // the copy goes through the storage access framework below.
                if (FileUtils.isWritable(destFile)) {
                    outStream = new FileOutputStream(destFile);
                    byte[] buf = new byte[16384];
                    int len;
                    while ((len = inStream.read(buf)) > 0) {
                        bytesCopied += len;
                        progressEvent.setFirstCycleCompleted(false);
                        // This is the percent of the whole batch, multiplied before dividing: 5 MB
                        // copied of a 20 MB batch gives 5*100/20 = 25. The total is recomputed
                        // from the list on every chunk.
                        progressEvent.setProgress((int) (bytesCopied * 100 / AppUtils.totalAppsSize(list)));
                        progressEvent.setProgressMessage(String.format(Locale.getDefault(), "Backed up %d items %s/%s", processedCount, AppUtils.formatSize(bytesCopied), AppUtils.formatAppsSize(list)));
                        progressEvent.setStatus((int) (bytesCopied * 100 / AppUtils.totalAppsSize(list)) + "%");
                        EventBus.getDefault().post(progressEvent);
                        outStream.write(buf, 0, len);
                    }
                    // The passed-in model is rewritten as the archived copy: it is flagged
                    // archived, pointed at the new file and given that file's modification time.
                    model.setArchived(true);
                    model.setPath(destFile.getAbsolutePath());
                    model.setLast_modified(destFile.lastModified());

                    successList.add(model);
                    progressEvent.setFirstCycleCompleted(true);
                    progressEvent.setAppModel(model);
                    EventBus.getDefault().post(progressEvent);
                    // Skips the storage access route for this app; the finally block still closes
                    // both streams.
                    continue;
                }

                // On Lollipop and later the target comes from a DocumentFile, and on KitKat from a
                // document URI; below KitKat no output stream is opened, nothing is written and
                // the app ends up in the failed list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DocumentFile target = FileUtils.getDocumentFile(destFile, false, this);
                    outStream = getContentResolver().openOutputStream(target.getUri());
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    Uri uri = UriUtils.getDocumentUri(destFile.getAbsolutePath(), this);
                    outStream = getContentResolver().openOutputStream(uri);
                }

                if (outStream != null) {
                    byte[] buf = new byte[16384];
                    int len;
                    while ((len = inStream.read(buf)) != -1) {
                        bytesCopied += len;
                        progressEvent.setCompleted(false);
                        progressEvent.setFirstCycleCompleted(false);
                        progressEvent.setProgress((int) (bytesCopied * 100 / AppUtils.totalAppsSize(list)));
                        progressEvent.setProgressMessage(String.format(Locale.getDefault(), "Backed up %d items %s/%s", processedCount, AppUtils.formatSize(bytesCopied), AppUtils.formatAppsSize(list)));
                        progressEvent.setStatus((int) (bytesCopied * 100 / AppUtils.totalAppsSize(list)) + "%");
                        EventBus.getDefault().post(progressEvent);
                        outStream.write(buf, 0, len);
                    }
                    model.setArchived(true);
                    model.setPath(destFile.getAbsolutePath());
                    model.setLast_modified(destFile.lastModified());

                    successList.add(model);
                    progressEvent.setFirstCycleCompleted(true);
                    progressEvent.setAppModel(model);
                    EventBus.getDefault().post(progressEvent);
                }
                // The loop moves on whether or not a stream was opened; a failure is recorded only
                // by the catch or the finally block.
                continue;
            } catch (Exception e) {
                Log.e("AmazeFileUtils", "Error when copying file from " + sourceFile.getAbsolutePath() + " to " + destFile.getAbsolutePath(), e);
                failedList.add(model);
                // a copy that broke off leaves no partial file behind
                if (outStream != null) destFile.delete();
            } finally {
                // a stream that could not be opened or closed marks the app as failed, once
                try {
                    inStream.close();
                } catch (Exception e) {
                    if (!failedList.contains(model)) failedList.add(model);
                }
                try {
                    outStream.close();
                } catch (Exception e) {
                    if (!failedList.contains(model)) failedList.add(model);
                }
            }
        }

        // In the final event the completed flag is set, both lists are attached, and a summary is
        // formatted from the success and failure counts.
        progressEvent.setStatus(getString(R.string.backup_completed_message));
        progressEvent.setBackupFailedList(failedList);
        progressEvent.setBackupSuccessList(successList);
        progressEvent.setProgressMessage(String.format(Locale.getDefault(), getString(R.string.success_status), successList.size(), failedList.size()));
        progressEvent.setCompleted(true);
        EventBus.getDefault().post(progressEvent);

        // One media scan of the backup folder covers the whole batch.
        File appPath = new File(Prefs.getString("APP_STORAGE_PATH", ""));

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(appPath);
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);

        try {
            // Only successful copies are stored, all at once after the loop; rows removed during
            // rotation were already deleted before their replacement was written.
            new DBInitializer(this).getAppModelDao().bulkInsertData(successList);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
