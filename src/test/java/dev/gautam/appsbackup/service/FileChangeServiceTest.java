/*
 * One Robolectric test: deleting a backup APK from the folder must make FileChangeService drop the
 * matching archived row and then send the RELOAD_ARCHIVED_APPS broadcast. The copy and its row are
 * made by a package-added broadcast with auto backup on, and only then is the service started.
 * Because the service reacts on its own watcher thread, the test polls the broadcast list instead
 * of asserting at once.
 */
package dev.gautam.appsbackup.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.activity.SplashActivity;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.receiver.AppMonitorReceiver;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FileChangeServiceTest {

    @Test
    public void apkDeletedFromBackupFolderDropsItsArchivedRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AppUtils.createBackupDirs();
        Prefs.putBoolean("auto_backup_app", true);
        TestApps.install("org.sample.notes", "Notes", 42);
        // Without EXTRA_REPLACING this is a fresh install, which with "auto_backup_app" on writes
        // the copy and the archived row checked below.
        new AppMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.notes")));
        File copy = new File(Prefs.getString("APP_STORAGE_PATH", ""), "Notes-org.sample.notes-42-42.0.apk");
        AppModelDao dao = new DBInitializer(app).getAppModelDao();
        assertNotNull(dao.getAppByPath(copy.getAbsolutePath()));

        ServiceController<FileChangeService> service = Robolectric.buildService(FileChangeService.class).create().startCommand(0, 1);
        // Clearing the broadcasts sent so far ensures that any reload found later came from the
        // deletion.
        shadowOf(app).clearBroadcastIntents();
        assertTrue(copy.delete());
        // The watcher thread deletes the row and then broadcasts: wait for the broadcast.
        for (int i = 0; i < 500 && !reloadSent(app); i++) {
            Thread.sleep(10);
        }
        // Polling stops after 500 tries of 10 ms, about five seconds. The two assertions then show
        // whether the row or the broadcast was missing.
        assertNull(dao.getAppByPath(copy.getAbsolutePath()));
        assertTrue(reloadSent(app));
        service.destroy();
    }

    private static boolean reloadSent(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The watcher thread may add to this list while it is scanned, so the scan holds the
        // list's lock.
        synchronized (sent) {
            return sent.stream().anyMatch(intent -> "android.intent.action.RELOAD_ARCHIVED_APPS".equals(intent.getAction()));
        }
    }
}
