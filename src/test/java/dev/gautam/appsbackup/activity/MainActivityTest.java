/*
 * Covers the home screen reached from the splash. startHome() may grant storage, installs a
 * package, runs the splash and builds MainActivity from the intent the splash started, returning
 * the controller so a test can pause and resume it. With storage granted, home stores the backup
 * paths, makes the Apks and Sms folders and starts FileChangeService. Without it, home only shows
 * a toast. Other tests check which screen each card opens, the missing-folder dialog leading to
 * SwitchBackupActivity, and a rescan when home resumes.
 */
package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.drive.GoogleDriveActivity;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.sms.SmsDashBoardActivity;
import dev.gautam.appsbackup.sms.XiamoiPermissionActivity;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected default backup folder, set by startHome() and compared by the tests that run after
     * it.
     */
    private String backup;

    /** Launches the app as the launcher does and returns the home screen that the splash opens. */
    ActivityController<MainActivity> startHome(boolean storageGranted) throws Exception {
        backup = Environment.getExternalStorageDirectory() + File.separator + "App Backup";
        if (storageGranted) {
            // Permission must be granted before the splash runs, because home checks it as it
            // starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        TestApps.install("org.sample.notes", "Notes", 42);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building home from the splash's own intent carries whatever extras the splash passed on.
        return Robolectric.buildActivity(MainActivity.class, TestApps.awaitStartedActivity(splash)).setup();
    }

    @Test
    public void grantedStorageMakesFoldersAndHomeOpensItsScreens() throws Exception {
        MainActivity home = startHome(true).get();

        // The three stored paths are the base folder and its Apks and Sms subfolders.
        assertEquals(backup, Prefs.getString("STORAGE_PATH", ""));
        assertEquals(backup + File.separator + "Apks", Prefs.getString("APP_STORAGE_PATH", ""));
        assertEquals(backup + File.separator + "Sms", Prefs.getString("SMS_STORAGE_PATH", ""));
        assertTrue(new File(backup, "Apks").isDirectory() && new File(backup, "Sms").isDirectory());
        assertEquals(FileChangeService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // The folder exists, so no missing-folder dialog is shown.
        assertNull("no dialog for a folder that exists", ShadowDialog.getLatestDialog());

        // The two arrays pair by index, so each card's position must match its screen's position.
        int[] cards = {R.id.card_installed_apps, R.id.card_archived_apps, R.id.card_scan, R.id.card_auto_backup, R.id.card_settings};
        Class<?>[] screens = {AppBackupActivity.class, AppArchivedActivity.class, ApkScanActivity.class, AppListActivity.class, SettingsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // With the default manufacturer, the SMS card opens the dashboard.
        home.findViewById(R.id.card_sms).performClick();
        assertEquals(SmsDashBoardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Under this manufacturer string the same card opens XiamoiPermissionActivity instead.
        ShadowBuild.setManufacturer("Xiaomi");
        home.findViewById(R.id.card_sms).performClick();
        assertEquals(XiamoiPermissionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        home.findViewById(R.id.card_google_drive).performClick();
        // No saved account yet, so the Drive card starts a picker for a result with request code
        // 2.
        assertEquals("no account yet: the account picker", 2, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // Once an account is saved, the same card goes straight to GoogleDriveActivity.
        Prefs.putString("user_email", "someone@example.com");
        home.findViewById(R.id.card_google_drive).performClick();
        assertEquals(GoogleDriveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFolderDialogOpensSwitchScreenWhichMovesBackupsThere() throws Exception {
        // A secondary-storage path that does not exist makes home show the missing-folder dialog.
        Prefs.putString("STORAGE_TYPE", "secondary");
        Prefs.putString("STORAGE_PATH", "/storage/gone/App Backup");
        MainActivity home = startHome(true).get();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SwitchBackupActivity.class.getName(), next.getComponent().getClassName());
        // The positive button both opens the switch screen and closes the dialog.
        assertFalse(dialog.isShowing());

        SwitchBackupActivity sw = Robolectric.buildActivity(SwitchBackupActivity.class, next).setup().get();
        // Robolectric has no SD card, so that option is disabled and the switch uses primary
        // storage.
        assertFalse("no SD card here", sw.findViewById(R.id.rb_sd_card).isEnabled());
        sw.findViewById(R.id.btn_switch).performClick();

        assertEquals("primary", Prefs.getString("STORAGE_TYPE", ""));
        assertEquals(backup, Prefs.getString("STORAGE_PATH", ""));
        // The switch stores the primary folder both as the current path and as the internal path.
        assertEquals(backup, Prefs.getString("INTERNAL_STORAGE_PATH", ""));
        assertEquals(backup + File.separator + "Apks", Prefs.getString("APP_STORAGE_PATH", ""));
        assertEquals(backup + File.separator + "Sms", Prefs.getString("SMS_STORAGE_PATH", ""));
        assertTrue(new File(backup, "Apks").isDirectory() && new File(backup, "Sms").isDirectory());
        // The file watcher is started again for the new folder, and the screen finishes.
        assertEquals(FileChangeService.class.getName(), shadowOf(sw).getNextStartedService().getComponent().getClassName());
        assertTrue(sw.isFinishing());
    }

    @Test
    public void deniedPermissionsOnlyTellTheUser() throws Exception {
        MainActivity home = startHome(false).get();
        assertEquals(home.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        // The path stays empty, so nothing was set up without permission.
        assertEquals("", Prefs.getString("STORAGE_PATH", ""));
        assertNull(ShadowDialog.getLatestDialog());

        home.findViewById(R.id.card_google_drive).performClick();
        // Without GET_ACCOUNTS, the Drive card only shows a toast.
        assertEquals(home.getString(R.string.accounts_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInstalledAfterTheScanIsStoredWhenHomeResumes() throws Exception {
        ActivityController<MainActivity> home = startHome(true);
        // Maps is installed after the splash's scan, so only a later rescan can store it.
        TestApps.install("org.sample.maps", "Maps", 3);
        // Pausing and resuming home triggers the rescan that stores Maps.
        home.pause().resume();
        AppModelDao dao = new DBInitializer(home.get()).getAppModelDao();
        TestApps.await(() -> dao.getAppByPackage("org.sample.maps") != null);
        assertNotNull(dao.getAppByPackage("org.sample.maps"));
    }
}
