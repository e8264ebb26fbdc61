/*
 * Robolectric tests of AppMonitorReceiver, driven by package broadcasts built here and handed
 * straight to onReceive. Before each test, two sample packages are installed, the splash screen
 * runs until it starts its next activity, and the backup folders are created. The tests then check
 * rows through AppModelDao and the APK copies in the folder named by the "APP_STORAGE_PATH" pref.
 * An update is replayed as removed, added and replaced with the replacing extra set. An uninstall
 * is a lone removal with that extra cleared.
 */
package dev.gautam.appsbackup.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.activity.AppBackupActivity;
import dev.gautam.appsbackup.activity.SplashActivity;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppModelDao dao;

    @Before
    public void startApp() throws Exception {
        TestApps.install("org.sample.notes", "Notes", 42);
        TestApps.install("org.sample.clock", "Clock", 7);
        TestApps.awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppUtils.createBackupDirs();
        dao = new DBInitializer(app).getAppModelDao();
    }

    @Test
    public void updateOfMarkedAppBacksUpItsApkAndNotifies() throws Exception {
        // Only notes is marked for auto backup and the global "auto_backup_app" pref is left
        // unset. Updating clock must therefore leave no copy and no notification.
        AppsModel notes = dao.getAppByPackage("org.sample.notes");
        notes.setAutoBackup(true);
        dao.updateAutoBackup(notes);
        update("org.sample.clock", "Clock", 8);
        update("org.sample.notes", "Notes", 43);

        // The expected copy of the update to 43 is named Notes-org.sample.notes-43-43.0.apk.
        File copy = new File(Prefs.getString("APP_STORAGE_PATH", ""), "Notes-org.sample.notes-43-43.0.apk");
        assertTrue(copy.isFile());
        // Exactly one file in the folder shows that the clock update made no copy.
        assertEquals(1, new File(Prefs.getString("APP_STORAGE_PATH", "")).list().length);
        // The copy gets its own archived row keyed by its path. The installed row moves to version
        // 43 and keeps its auto-backup mark.
        assertTrue(dao.getAppByPath(copy.getAbsolutePath()).isArchived());
        assertEquals(43, dao.getAppByPackage("org.sample.notes").getVersionCode());
        assertTrue(dao.getAutoBackupApp("org.sample.notes"));

        // One backup must give one notification, which opens AppBackupActivity. Both reload
        // broadcasts must also have been sent, and the action list is printed on failure.
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(AppBackupActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.toString(), sent.contains("android.intent.action.RELOAD_INSTALLED_APPS"));
        assertTrue(sent.toString(), sent.contains("android.intent.action.RELOAD_ARCHIVED_APPS"));
    }

    @Test
    public void removalKeepsTheNewestCopiesFlaggedUninstalled() throws Exception {
        // With global auto backup on and two versions to keep, three updates must leave two
        // copies, and the copy of 43 is the one removed.
        Prefs.putBoolean("auto_backup_app", true);
        Prefs.putString("VERSIONS_TO_KEEP_VALUE", "2");
        for (int version = 43; version <= 45; version++) {
            update("org.sample.notes", "Notes", version);
            Thread.sleep(20);
        }
        assertEquals(2, dao.getArchivedAppByPackage("org.sample.notes").size());
        assertFalse(new File(Prefs.getString("APP_STORAGE_PATH", ""), "Notes-org.sample.notes-43-43.0.apk").exists());

        // The package is deleted from the package manager before the removal broadcast is sent
        // with replacing false. The installed row must go, while both archived copies stay but are
        // flagged not installed.
        shadowOf(app.getPackageManager()).deletePackage("org.sample.notes");
        deliver(Intent.ACTION_PACKAGE_REMOVED, "org.sample.notes", false);

        assertNull(dao.getAppByPackage("org.sample.notes"));
        for (AppsModel copy : dao.getArchivedAppByPackage("org.sample.notes")) {
            assertFalse(copy.getPath(), copy.isInstalled());
        }
        assertEquals(2, dao.getArchivedAppByPackage("org.sample.notes").size());
    }

    @Test
    public void loweringTheVersionsToKeepLeavesThatManyCopies() throws Exception {
        // Three versions are kept for 43 to 45, then one for 46. The last update must prune down
        // to the 46 copy alone, both in the table and on disk.
        Prefs.putBoolean("auto_backup_app", true);
        for (int version = 43; version <= 46; version++) {
            Prefs.putString("VERSIONS_TO_KEEP_VALUE", version < 46 ? "3" : "1");
            update("org.sample.notes", "Notes", version);
            Thread.sleep(20);
        }
        List<AppsModel> copies = dao.getArchivedAppByPackage("org.sample.notes");
        assertEquals(1, copies.size());
        assertEquals(46, copies.get(0).getVersionCode());
        assertEquals(1, new File(Prefs.getString("APP_STORAGE_PATH", "")).list().length);
    }

    @Test
    public void userAppsAreTheInstalledNonSystemOnes() {
        // The no-argument query and the overload taking 0 and true are checked the same way. Other
        // packages may appear, so only the two samples are required to be present.
        for (List<AppsModel> users : Arrays.asList(dao.getAllUserApp(), dao.getAllUserApp(0, true))) {
            List<String> names = new ArrayList<>();
            for (AppsModel user : users) {
                assertFalse(user.getPackageName(), user.isSystemApp());
                names.add(user.getPackageName());
            }
            assertTrue(names.toString(), names.containsAll(Arrays.asList("org.sample.clock", "org.sample.notes")));
        }
    }

    /** The broadcasts that the host sends for an update, in its order. */
    private void update(String packageName, String label, int versionCode) throws Exception {
        // Installing first means the receiver already sees the new version code when the
        // broadcasts arrive.
        TestApps.install(packageName, label, versionCode);
        deliver(Intent.ACTION_PACKAGE_REMOVED, packageName, true);
        deliver(Intent.ACTION_PACKAGE_ADDED, packageName, true);
        deliver(Intent.ACTION_PACKAGE_REPLACED, packageName, true);
    }

    private void deliver(String action, String packageName, boolean replacing) {
        // The package travels in a package: URI with EXTRA_REPLACING set as given. A fresh
        // receiver is called directly on the test thread, so the assertions run after onReceive
        // returns.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        new AppMonitorReceiver().onReceive(app, intent);
    }
}
