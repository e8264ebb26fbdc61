/*
 * Robolectric tests of the Drive upload and download services and the Drive APK screen.
 * DriveTest.connect() sets up the connected Drive activity. uploadTwoApps() runs
 * GoogleUploadService's onHandleIntent synchronously with two app models. runDownload() takes the
 * download service's start intent from the screen and runs it the same way. The tests check the
 * titles in the folder named by "APPS_FOLDER_DRIVE_ID", the downloaded bytes against the installed
 * APKs, and the progress sheet's text and done button.
 */
package dev.gautam.appsbackup.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.drive.DriveApkActivity;
import dev.gautam.appsbackup.drive.DriveTest;
import dev.gautam.appsbackup.drive.GoogleDriveActivity;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveServicesTest {

    /** Uploads two installed apps as the installed-apps screen starts the service. */
    private static ArrayList<AppsModel> uploadTwoApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestApps.install("org.sample.notes", "Notes", 42);
        TestApps.install("org.sample.clock", "Clock", 7);
        ArrayList<AppsModel> apps = new ArrayList<>();
        apps.add(AppUtils.getAppModel(context, "org.sample.notes"));
        apps.add(AppUtils.getAppModel(context, "org.sample.clock"));
        // The app list travels under "APP_LIST_EXTRA" as parcelables. The same intent builds the
        // service and is handed to onHandleIntent, so the service sees it both as its start intent
        // and as its work.
        Intent intent = new Intent(context, GoogleUploadService.class).putParcelableArrayListExtra("APP_LIST_EXTRA", apps);
        // onHandleIntent runs on the test thread, so the upload has ended by the time this
        // returns.
        Robolectric.buildService(GoogleUploadService.class, intent).create().get().onHandleIntent(intent);
        return apps;
    }

    /** Runs the download that the Drive APK screen started last, as the host runs the service. */
    private static void runDownload(DriveApkActivity screen) {
        // If the screen never started a download, getNextStartedService eventually returns null
        // and the loop fails with a NullPointerException.
        Intent start = shadowOf(screen).getNextStartedService();
        while (!start.getComponent().getClassName().equals(GoogleDownloadService.class.getName())) {
            start = shadowOf(screen).getNextStartedService(); // the home screen started the folder watcher first
        }
        Robolectric.buildService(GoogleDownloadService.class, start).create().get().onHandleIntent(start);
    }

    @Test
    public void uploadPutsEachApkInTheApksFolderUnderItsUniqueName() throws Exception {
        DriveTest.connect();
        uploadTwoApps();

        // Both APKs must be in the Drive folder under their unique file names.
        assertEquals("[Clock-org.sample.clock-7-7.0.apk, Notes-org.sample.notes-42-42.0.apk]",
                DriveTest.titles("APPS_FOLDER_DRIVE_ID").toString());
    }

    @Test
    public void driveApkScreenListsDownloadsAndDeletesTheUploadedApks() throws Exception {
        GoogleDriveActivity drive = DriveTest.connect();
        ArrayList<AppsModel> apps = uploadTwoApps();
        File backup = new File(Prefs.getString("APP_STORAGE_PATH", ""));

        // Clicking position 1 of the folder list starts DriveApkActivity, and the screen is then
        // built from that started intent.
        android.widget.ListView folders = drive.findViewById(R.id.list);
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        DriveApkActivity screen = Robolectric.buildActivity(DriveApkActivity.class,
                shadowOf(drive).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_drive_apps);
        // Rows load asynchronously, so the test waits for both before reading the first title.
        TestApps.await(() -> rows.getChildCount() == 2);
        assertEquals("Clock", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_app_title)).getText().toString());

        // Select-all followed by download starts GoogleDownloadService for both files, and
        // runDownload executes it.
        TestApps.click(screen.findViewById(R.id.cb_select_all));
        TestApps.click(screen.findViewById(R.id.btn_download));
        runDownload(screen);

        // Each download must be a byte-for-byte copy of the installed APK, saved in the local
        // backup folder under the app's unique name.
        for (AppsModel app : apps) {
            assertArrayEquals(Files.readAllBytes(new File(app.getPath()).toPath()),
                    Files.readAllBytes(new File(backup, app.generateUniqueApkFileName()).toPath()));
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The progress sheet is the latest dialog. Its message counts finished and failed files,
        // and the done button must be enabled once both have ended.
        assertEquals("2 done, 0 failed", ((TextView) sheet.findViewById(R.id.tv_progress_message)).getText().toString());
        assertTrue(sheet.findViewById(R.id.btn_backup_done).isEnabled());

        // Closing the sheet, picking the first row and confirming delete must remove Clock from
        // the adapter and from Drive, leaving Notes.
        TestApps.click(sheet.findViewById(R.id.btn_backup_done));
        rows.getChildAt(0).performClick();
        screen.findViewById(R.id.ib_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestApps.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("[Notes-org.sample.notes-42-42.0.apk]", DriveTest.titles("APPS_FOLDER_DRIVE_ID").toString());
    }

    @Test
    public void selectAllAfterAPickCountsEachOnceAndEveryDownloadEndingEnablesDone() throws Exception {
        GoogleDriveActivity drive = DriveTest.connect();
        uploadTwoApps();
        android.widget.ListView folders = drive.findViewById(R.id.list);
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        ActivityController<DriveApkActivity> controller = Robolectric.buildActivity(DriveApkActivity.class,
                shadowOf(drive).getNextStartedActivity()).setup();
        DriveApkActivity screen = controller.get();
        RecyclerView rows = screen.findViewById(R.id.rv_drive_apps);
        TestApps.await(() -> rows.getChildCount() == 2);

        // Picking one row and then selecting all must count two items, not three, so the picked
        // row is not counted twice.
        rows.getChildAt(0).performClick();
        TestApps.click(screen.findViewById(R.id.cb_select_all));
        assertTrue(((TextView) screen.findViewById(R.id.tv_item_total_selected)).getText().toString().startsWith("2 items"));

        // The download ends while the screen is away.
        TestApps.click(screen.findViewById(R.id.btn_download));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The screen is paused and stopped before the service runs, so the download ends while the
        // screen is away. After resuming, the main looper is drained so any pending updates reach
        // the sheet before the done button is checked.
        controller.pause().stop();
        runDownload(screen);
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.findViewById(R.id.btn_backup_done).isEnabled());

        // A second download from the same screen.
        TestApps.click(sheet.findViewById(R.id.btn_backup_done));
        rows.getChildAt(0).performClick();
        TestApps.click(screen.findViewById(R.id.btn_download));
        Dialog second = ShadowDialog.getLatestDialog();
        runDownload(screen);
        assertEquals("1 done, 0 failed", ((TextView) second.findViewById(R.id.tv_progress_message)).getText().toString());
        assertTrue(second.findViewById(R.id.btn_backup_done).isEnabled());
    }
}
