/*
 * Groups static helpers for the app list screens: formatting dates and byte sizes, querying the
 * PackageManager about installed packages and APK files, and firing intents to launch, install,
 * uninstall, or show settings and store pages for a package. getAppModel and getArchiveModel build
 * AppsModel entries from installed packages and backup archives, reusing isPackageInstalled and
 * isSystemApp. The size helpers sum entries and pass totals to formatSize. createBackupDirs stores
 * the default backup paths in Prefs for other code to read.
 */
package dev.gautam.appsbackup.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.DriveFileModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Two digits each for day, month and year; no time zone is set on the formatter, so the device
     * default applies.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long date) {
        return new SimpleDateFormat("dd-MM-yy", Locale.US).format(new Date(date));
    }

    /**
     * Picks the power of 1024 from the base-1024 logarithm and prints at most one decimal with
     * grouping. For example, 1536 gives a log ratio of about 1.06, so place 1, and 1536/1024 = 1.5
     * yields "1.5 kB". Zero or negative input returns "0" with no unit.
     */
    public static String formatSize(double sizeBytes) {
        String ret = "0";
        if (sizeBytes <= 0)
            return ret;
        String suffix[] = { "B", "kB", "MB", "GB", "TB" };
        // The cast truncates toward zero, so values under 1024 land on place 0; for example, 512
        // gives a ratio of 0.9, so the result is "512 B".
        int place = (int) (Math.log10(sizeBytes) / Math.log10(1024.0));
        DecimalFormat digitsFormat = new DecimalFormat("#,##0.#");
        ret = digitsFormat.format(sizeBytes / Math.pow(1024, place)) + " " + suffix[place];
        return ret;
    }

    /**
     * Any exception from the lookup, normally NameNotFoundException, means not installed; the
     * returned info is discarded, so GET_ACTIVITIES only affects the lookup cost.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Counts as a system app only when the FLAG_SYSTEM bit is set and the source APK path contains
     * the substring "system"; either condition alone gives false.
     */
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        if (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                &&
                pkgInfo.applicationInfo.sourceDir.contains("system")
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity explicitly by class name; a package with no launcher
     * entry is ignored. The launcher lookup runs twice, once to test and once to set the class.
     */
    public static void launchApp(Context context, String packageName) {
        if (!getLauncherActivity(context, packageName).equalsIgnoreCase("")) {
            Intent i = new Intent();
            i.setClassName(packageName, getLauncherActivity(context, packageName));
            // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
            // stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            try
            {
                context.startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Queries every activity handling MAIN with the LAUNCHER category and returns the class name
     * of the first one in the package. It returns an empty string when none matches or the query
     * throws.
     */
    private static String getLauncherActivity(Context context, String packageName)
    {
        try {
            Intent searchIntent = new Intent(Intent.ACTION_MAIN, null);
            searchIntent.addCategory(Intent.CATEGORY_LAUNCHER);


            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> applications = manager
                    .queryIntentActivities(searchIntent, 0);

            for (ResolveInfo app : applications) {
                if (app.activityInfo.packageName.equals(packageName)) {
                    return app.activityInfo.name;
                }
            }
        } catch (Exception e) { /* NOP */ }
        return "";
    }

    /**
     * Only opens the system uninstall prompt; removal depends on the user confirming it.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /* Create backup directories */
    public static void createBackupDirs() {
        // The root path is stored first because STORAGE_PATH, APP_STORAGE_PATH and
        // SMS_STORAGE_PATH are derived by reading it back. Directories are made only for Apks and
        // Sms under the default root; mkdirs creates the root along the way.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "App Backup" + File.separator + "Apks");
        Prefs.put("INTERNAL_STORAGE_PATH", Environment.getExternalStorageDirectory() + File.separator + "App Backup");
        Prefs.put("STORAGE_PATH", Prefs.get("INTERNAL_STORAGE_PATH", ""));
        Prefs.put("APP_STORAGE_PATH", Prefs.get("INTERNAL_STORAGE_PATH", "") + File.separator + "Apks");
        Prefs.put("SMS_STORAGE_PATH", Prefs.get("INTERNAL_STORAGE_PATH", "") + File.separator + "Sms");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + "App Backup" + File.separator + "Sms");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    /* Create backup directories */
    public static void createBackupDirsAt(String path) {
        // Creates the same Apks and Sms layout under a caller-chosen root, without changing any
        // stored preference paths.
        File dir = new File(path + File.separator + "Apks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(path + File.separator + "Sms");
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * Builds a model for an installed package; an unknown name makes getPackageInfo throw
     * NameNotFoundException to the caller.
     */
    public static AppsModel getAppModel(Context context, String packageName) throws PackageManager.NameNotFoundException {
        AppsModel preInstalledAppsModel = new AppsModel();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
        if (packageInfo == null) {
            return null;
        } else {
            preInstalledAppsModel.setPackageName(packageInfo.packageName);
            preInstalledAppsModel.setVersionCode(packageInfo.versionCode);
            preInstalledAppsModel.setVersionName(packageInfo.versionName);
            // Installed entries are dated by the package's last update time, whereas archive
            // entries use the file's modified time.
            preInstalledAppsModel.setLast_modified(packageInfo.lastUpdateTime);
            File sourceFile = new File(packageInfo.applicationInfo.sourceDir);
            preInstalledAppsModel.setPath(sourceFile.getAbsolutePath());
            // Size is the length of the base APK at sourceDir only.
            preInstalledAppsModel.setSize(sourceFile.length());
            preInstalledAppsModel.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
            // The package was just found above, so this repeated lookup reports it as installed.
            preInstalledAppsModel.setInstalled(isPackageInstalled(packageInfo.packageName, context));
            preInstalledAppsModel.setSystemApp(isSystemApp(packageInfo));
            preInstalledAppsModel.setArchived(false);
        }
        return preInstalledAppsModel;
    }

    /**
     * Parses the APK at sourceFile without installing it and returns null when it cannot be read
     * as a package.
     */
    public static AppsModel getArchiveModel(Context context, File sourceFile) {
        AppsModel archiveModel = new AppsModel();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(sourceFile.getAbsolutePath(), 0);
        if (packageInfo == null) {
            return null;
        } else {
            archiveModel.setPackageName(packageInfo.packageName);
            archiveModel.setVersionCode(packageInfo.versionCode);
            archiveModel.setVersionName(packageInfo.versionName);
            archiveModel.setLast_modified(sourceFile.lastModified());
            archiveModel.setPath(sourceFile.getAbsolutePath());
            archiveModel.setSize(sourceFile.length());
            try {
                final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel
                // read the label from that file. On SDKs below Froyo, or if loading throws, the
                // model gets no app name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    applicationInfo.sourceDir = sourceFile.getAbsolutePath();
                    applicationInfo.publicSourceDir = sourceFile.getAbsolutePath();
                    archiveModel.setAppName((String) pm.getApplicationLabel(applicationInfo));
                }
            } catch (Exception e) { /* NOP */ }
            // For an archive, installed means some version of the same package name is installed,
            // not necessarily this APK's version.
            archiveModel.setInstalled(isPackageInstalled(packageInfo.packageName, context));
            archiveModel.setSystemApp(isSystemApp(packageInfo));
            archiveModel.setArchived(true);
        }
        return archiveModel;
    }

    /**
     * Only an existing file is handed to the installer; a missing path does nothing.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (file != null) {
            if (file.exists()) {
                // From Android N, file URIs cannot be passed to other apps, so the APK goes
                // through the FileProvider content URI with read permission granted. Older
                // versions pass the file URI directly with the APK MIME type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(context, "dev.example.appsbackup.provider", file);
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(apkUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                } else {
                    Uri apkUri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // NEW_TASK lets this intent start from a non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Sums entry sizes and formats the total; an empty list or a zero total returns an empty
     * string rather than formatSize's "0".
     */
    public static String formatAppsSize(List<AppsModel> list) {
        double size = 0;
        String sizeText = "";
        for (AppsModel appsModel : list) {
            size += appsModel.getSize();
        }
        if (size > 0) {
            sizeText = AppUtils.formatSize(size);
        }
        return sizeText;
    }

    /**
     * Same summing and formatting as formatAppsSize, over Drive file sizes.
     */
    public static String formatDriveSize(List<DriveFileModel> list) {
        double size = 0;
        String sizeText = "";
        for (DriveFileModel driveFile : list) {
            size += driveFile.getFileSize();
        }
        if (size > 0) {
            sizeText = AppUtils.formatSize(size);
        }
        return sizeText;
    }

    /**
     * Sums file lengths; a missing file reports length 0 and adds nothing.
     */
    public static String formatFilesSize(List<File> fileList) {
        double size = 0;
        String sizeText = "";
        for (File sourceFile : fileList) {
            size += sourceFile.length();
        }
        if (size > 0) {
            sizeText = AppUtils.formatSize(size);
        }
        return sizeText;
    }

    /**
     * Returns the raw byte total unformatted; an empty list gives 0.
     */
    public static double totalAppsSize(List<AppsModel> list) {
        double size = 0;
        for (AppsModel appsModel : list) {
            size += appsModel.getSize();
        }
        return size;
    }

    /**
     * Array form of the file total; lengths are read at call time, so a file deleted meanwhile
     * counts as 0.
     */
    public static double totalFilesSize(File list[]) {
        double size = 0;
        for (File sourceFile : list) {
            size += sourceFile.length();
        }
        return size;
    }

    public static double totalFileSize(List<File> list) {
        double size = 0;
        for (File sourceFile : list) {
            size += sourceFile.length();
        }
        return size;
    }

    public static double totalDriveSize(List<DriveFileModel> list) {
        double size = 0;
        for (DriveFileModel driveFile : list) {
            size += driveFile.getFileSize();
        }
        return size;
    }

    /**
     * Reads the secure setting that lists enabled accessibility services as colon-separated
     * flattened component names. Each entry is parsed and compared with the component built from
     * this context and the given class. A missing setting or unparsable entries count as not
     * enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        ComponentName expectedComponentName = new ComponentName(context, accessibilityService);

        String enabledServicesSetting = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null)
            return false;

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && enabledService.equals(expectedComponentName))
                return true;
        }
        return false;
    }

    /**
     * Chooses the intent and package argument by SDK level. Gingerbread and later use the
     * application details settings action with a package: URI. Earlier versions open the settings
     * InstalledAppDetails activity directly, passing the package under "pkg" on Froyo and under
     * the longer key below Froyo.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent;
        if (isGingerbreadPlus())
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
        }
        if (isFroyo())
            intent.putExtra("pkg", packageName);
        else if (isGingerbreadPlus())
            intent.setData(Uri.parse("package:" + packageName));
        else
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        context.startActivity(intent);
    }

    private static boolean isFroyo() {
        return sdkVersion() == Build.VERSION_CODES.FROYO;
    }

    private static boolean isGingerbreadPlus() {
        return sdkVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    private static int sdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Opens the package's store page as a web URL through ACTION_VIEW, so any handler for that URL
     * may take it.
     */
    public static void openMarketPage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + packageName)));
    }

    /**
     * Decodes the large_icon resource into a new bitmap on every call; nothing is cached.
     */
    public static BitmapDrawable getLargeIconDrawable(Context context) {
        return  new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.large_icon
                )
        );
    }
}
