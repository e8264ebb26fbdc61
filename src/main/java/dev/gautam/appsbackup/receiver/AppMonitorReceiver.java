/*
 * Keeps the app database in step with package broadcasts and makes automatic APK backups. The
 * package name comes from each broadcast's data URI. An install or update loads the app's model,
 * stores a new installed row only for a fresh install, and copies the APK when either the global
 * auto-backup preference or the app's own stored flag allows it, after trimming older archived
 * copies. A replace refreshes the stored installed row from the package manager. A real uninstall
 * flags archived rows as not installed and deletes the installed row. Both reload broadcasts go
 * out at the end, except when a case returns early.
 */
package dev.gautam.appsbackup.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import timber.log.Timber;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.AppBackupActivity;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * A broadcast listener for app being installed, updated or uninstalled
 */

public class AppMonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Uri packageUri = intent.getData();

            String packageName = null;
            if (packageUri != null) {
                // Package broadcasts carry a URI such as package:com.example.app, whose
                // scheme-specific part is com.example.app; a missing URI or an empty part ends
                // handling here, before any database access.
                packageName = packageUri.getSchemeSpecificPart();
            }
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // This helper serves the replace and remove cases; the add case opens a new
            // DBInitializer for each of its later queries.
            DBInitializer dbInit = new DBInitializer(context);
            Timber.d("Package Change : %s ", packageName);

            // An action that matches no case falls straight through to the reload broadcasts at
            // the end without touching the database.
            switch (intent.getAction()) {

                case Intent.ACTION_PACKAGE_ADDED:

                    AppsModel app;
                    try {
                        // Reads the current package info for the package just installed; if it
                        // cannot be found, the exception is logged and handling stops, so no
                        // reload is broadcast.
                        app = AppUtils.getAppModel(context, packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        app = null;
                    }
                    if (app == null) {
                        return;
                    }

                    try {
                        Timber.d("%s is added", app.getAppName());
                        // An update keeps its row, which PACKAGE_REPLACED moves to the new version.
                        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                        dbInit.getAppModelDao().singleInsertData(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With auto_backup_app on, every added or updated package is backed up; with
                    // it off, only packages for which getAutoBackupApp reports true are backed up.
                    boolean isAutoBackup = Prefs.getBoolean("auto_backup_app", false);
                    File sourceFile, destFile;
                    if (isAutoBackup) {

                        List<AppsModel> appsModels = null;
                        try {
                            // These are the existing archived copies of this package, in the order
                            // the DAO returns them; on a database error the list stays null and
                            // the rotation below does nothing.
                            appsModels = new DBInitializer(context).getAppModelDao().getArchivedAppByPackage(app.getPackageName());
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }

                        // Keeps at most the configured number of archived copies. With limit 3 and
                        // three copies stored, the first copy in the list is removed to make room;
                        // with more stored, as many of the first as it takes. A row is deleted
                        // only when its file delete succeeds, so a file that cannot be removed
                        // keeps its row.
                        int limit = Integer.valueOf(Prefs.getString("VERSIONS_TO_KEEP_VALUE", "3"));
                        for (int i = 0; appsModels != null && appsModels.size() - i >= limit; i++) {
                            AppsModel appsModel = appsModels.get(i);
                            File oldApp = new File(appsModel.getPath());
                            if (oldApp.delete()) {
                                try {
                                    new DBInitializer(context).getAppModelDao().delete(appsModel);
                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();
                                }
                            }
                        }
                        // The copy goes into the APP_STORAGE_PATH folder under the name
                        // generateUniqueApkFileName gives, and it is made after the rotation, so
                        // it does not count toward the limit just enforced.
                        sourceFile = new File(app.getPath());
                        destFile = new File(Prefs.getString("APP_STORAGE_PATH", "")
                                + File.separator + app.generateUniqueApkFileName());

                    } else {
                        boolean isAutoBackupApp = false;
                        try {
                            // A failed lookup leaves the flag false, so a database error means no
                            // backup for this package.
                            isAutoBackupApp = new DBInitializer(context).getAppModelDao().getAutoBackupApp(app.getPackageName());
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                        if (!isAutoBackupApp) {
                            return;
                        }
                        sourceFile = new File(app.getPath());
                        destFile = new File(Prefs.getString("APP_STORAGE_PATH", "")
                                + File.separator + app.generateUniqueApkFileName());
                    }

                    if (sourceFile != null && destFile != null) {
                        // If copyFile reports false, nothing is recorded, scanned or notified.
                        boolean result = FileUtils.copyFile(sourceFile, destFile, context);

                        if (result) {
                            Timber.d("Auto Backup of %s is completed", app.getAppName());
                            try {
                                // The model that described the installed app is turned into the
                                // archived entry: it is flagged archived, pointed at the copy and
                                // stamped with the copy's modification time, then stored with
                                // singleInsertData.
                                app.setArchived(true);
                                app.setPath(destFile.getAbsolutePath());
                                app.setLast_modified(destFile.lastModified());
                                new DBInitializer(context).getAppModelDao().singleInsertData(app);
                            } catch (SQLException throwables) {
                                throwables.printStackTrace();
                            }

                            // The media scan is requested for the whole backup folder rather than
                            // for the single copied file.
                            File destPath = new File(Prefs.getString("APP_STORAGE_PATH", ""));

                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(destPath);
                            scanIntent.setData(uri);
                            context.sendBroadcast(scanIntent);

                            // Notifications are shown unless show_auto_backup_notification has
                            // been turned off.
                            if (Prefs.getBoolean("show_auto_backup_notification", true)) {
                                showNotification(context, app);
                            }
                        }
                    }

                    break;

                case Intent.ACTION_PACKAGE_REPLACED:
                    try {
                        // Only packages already in the database are updated; for a package with no
                        // stored row, the return also skips the reload broadcasts.
                        AppsModel storedApp = dbInit.getAppModelDao().getAppByPackage(packageName);
                        if (storedApp == null) {
                            return;
                        }

                        AppsModel newApp = AppUtils.getAppModel(context, packageName);

                        if (newApp == null) {
                            return;
                        }

                        // The fields that an update can change are copied from the fresh package
                        // info onto the stored row, which keeps all its other fields, before
                        // updateInstalledApp writes it back.
                        storedApp.setAppName(newApp.getAppName());
                        storedApp.setVersionCode(newApp.getVersionCode());
                        storedApp.setVersionName(newApp.getVersionName());
                        storedApp.setLast_modified(newApp.getLast_modified());
                        storedApp.setSize(newApp.getSize());
                        storedApp.setPath(newApp.getPath());
                        storedApp.setPackageName(newApp.getPackageName());
                        Timber.d("%s is updated", newApp.getAppName());
                        dbInit.getAppModelDao().updateInstalledApp(storedApp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case Intent.ACTION_PACKAGE_REMOVED:
                    // An update also sends this first, with EXTRA_REPLACING: the app stays installed
                    // and its row (with its auto-backup flag) must stay for the ADDED that follows.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) break;
                    Timber.d("%s is removed", packageName);

                    try {
                        // The archived entries are kept but flagged as no longer installed. Only
                        // after that is the installed entry deleted.
                        List<AppsModel> archivedApps = dbInit.getAppModelDao().getArchivedAppByPackage(packageName);
                        if (archivedApps != null) for (AppsModel removedApp : archivedApps) {
                            removedApp.setInstalled(false);
                            dbInit.getAppModelDao().updateInstalledApp(removedApp);
                        }

                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                    try {
                        dbInit.getAppModelDao().deleteApp(packageName, true);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                    break;
            }

            // These are sent after every case that runs to its end, so receivers of these actions
            // can reload; the early returns above skip them.
            context.sendBroadcast(new Intent("android.intent.action.RELOAD_INSTALLED_APPS"));
            context.sendBroadcast(new Intent("android.intent.action.RELOAD_ARCHIVED_APPS"));
        }
    }

    /**
     * Posts a high-priority notification naming the backed-up app; tapping it opens
     * AppBackupActivity and dismisses the notification. The fixed id 100 makes each new
     * auto-backup notification replace the previous one, and request code 0 with
     * FLAG_UPDATE_CURRENT reuses a single PendingIntent.
     */
    private void showNotification(Context context, AppsModel app) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, AppBackupActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setContentText(String.format(Locale.getDefault(), context.getString(R.string.auto_backup_notification_msg), app.getAppName()))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(AppUtils.getLargeIconDrawable(context).getBitmap())
                        .setContentTitle(context.getString(R.string.auto_backup_notification_title));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        notificationManager.notify(100, notification);
    }
}
