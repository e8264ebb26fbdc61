/*
 * Exercises the Google Drive screens under Robolectric. connect() goes through home, grants
 * storage and accounts, feeds the account picker's result back, then opens GoogleDriveActivity and
 * waits for its two folder rows. titles() and putSmsFile() read or write a Drive folder whose
 * encoded DriveId is stored in Prefs, blocking on each PendingResult with await(). The tests check
 * the folders made on first connect, per-row item counts, the fallback account list, and SMS file
 * download and delete.
 */
package dev.gautam.appsbackup.drive;

import static dev.gautam.appsbackup.TestApps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import dev.gautam.appsbackup.AppsBackupApplication;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.activity.MainActivity;
import dev.gautam.appsbackup.activity.SplashActivity;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    /** Launches the app as the launcher does, storage and accounts allowed; returns the home screen. */
    private static MainActivity home() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, TestApps.awaitStartedActivity(splash)).setup().get();
    }

    /** Picks an account from the home screen's Google Drive entry, then opens the Drive screen there. */
    public static GoogleDriveActivity connect() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.card_google_drive).performClick();
        // Feeds back the started picker request as if an account had been chosen, with the name as
        // the account-name extra.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        // Idling lets the result be handled so the account is saved before the card is clicked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // With an account now saved, the card starts GoogleDriveActivity rather than the picker.
        home.findViewById(R.id.card_google_drive).performClick();
        GoogleDriveActivity drive = Robolectric.buildActivity(GoogleDriveActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The Drive screen is ready once both folder rows, Sms and Apks, are listed.
        await(() -> drive.list.getChildCount() == 2);
        return drive;
    }

    /**
     * folderKey names the Prefs entry holding the folder's encoded DriveId; the titles come back
     * in the order Drive lists them.
     */
    public static List<String> titles(String folderKey) {
        GoogleApiClient client = AppsBackupApplication.getInstance().getGoogleApiClient();
        List<String> titles = new ArrayList<>();
        for (Metadata m : DriveId.decodeFromString(Prefs.getString(folderKey, "")).asDriveFolder()
                .listChildren(client).await().getMetadataBuffer()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** Puts a file with these bytes into the Drive "Sms" folder. */
    private static void putSmsFile(String title, byte[] bytes) throws Exception {
        GoogleApiClient client = AppsBackupApplication.getInstance().getGoogleApiClient();
        DriveContents contents = Drive.DriveApi.newDriveContents(client).await().getDriveContents();
        // try-with-resources closes the stream before the contents are committed by createFile.
        try (OutputStream out = contents.getOutputStream()) {
            out.write(bytes);
        }
        DriveId.decodeFromString(Prefs.getString("SMS_FOLDER_DRIVE_ID", "")).asDriveFolder().createFile(client,
                new MetadataChangeSet.Builder().setTitle(title).setMimeType("text/xml").build(), contents).await();
    }

    private static DriveSmsActivity openSms(GoogleDriveActivity drive, int files) throws Exception {
        // Row 0 is the Sms folder, as the first test asserts.
        drive.list.performItemClick(drive.list.getChildAt(0), 0, 0);
        DriveSmsActivity sms = Robolectric.buildActivity(DriveSmsActivity.class,
                shadowOf(drive).getNextStartedActivity()).setup().get();
        // The caller passes how many files it put in the folder, so the wait ends once they are
        // all listed.
        await(() -> sms.rvDriveSms.getChildCount() == files);
        return sms;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingAnAccountMakesTheBackupFoldersAndListsThemWithCounts() throws Exception {
        ListView list = connect().list;

        assertEquals("user@example.com", Prefs.getString("user_email", ""));
        // Connecting creates both subfolders under the backup folder.
        assertEquals("[Sms, Apks]", titles("DIRECTORY_DRIVE_ID").toString());
        assertEquals("Sms", text(list.getChildAt(0), R.id.tv_folder_name));
        assertEquals("Apks", text(list.getChildAt(1), R.id.tv_folder_name));
        assertEquals("0 item(s)", text(list.getChildAt(1), R.id.tv_total_item));
        // Only one "App Backup" folder was made.
        GoogleApiClient client = AppsBackupApplication.getInstance().getGoogleApiClient();
        // The root holds one child, so connecting made only one "App Backup" folder.
        assertEquals(1, Drive.DriveApi.getRootFolder(client).listChildren(client).await().getMetadataBuffer().getCount());

        // A row handed back for another folder shows no count until that folder's own arrives.
        putSmsFile("sms-1.xml", new byte[1]);
        // A fresh row for position 0 gets its count only after the main looper runs, here "1
        // item(s)".
        View row = list.getAdapter().getView(0, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 item(s)", text(row, R.id.tv_total_item));
        // Reusing that row for position 1 clears the count at once, then the looper fills in that
        // folder's "0 item(s)".
        list.getAdapter().getView(1, row, list);
        assertEquals("", text(row, R.id.tv_total_item));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 item(s)", text(row, R.id.tv_total_item));
    }

    @Test
    public void accountPickedFromTheDeviceListIsSavedAndConnected() throws Exception {
        // One device account lets the fallback list show a single row.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@example.com", "com.google"));
        // No picker app on the device: the screen falls back to its own list of accounts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity home = home();
        home.findViewById(R.id.card_google_drive).performClick();

        RecyclerView accounts = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        await(() -> accounts.getChildCount() == 1);
        // Picking a row saves that account, as the next assertion shows.
        TestApps.click(accounts.getChildAt(0));

        assertEquals("me@example.com", Prefs.getString("user_email", ""));
        home.findViewById(R.id.card_google_drive).performClick();
        assertEquals(GoogleDriveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsBackupOnDriveIsListedDownloadedAndDeleted() throws Exception {
        GoogleDriveActivity drive = connect();
        putSmsFile("sms-1.xml", "<smses count=\"1\"/>".getBytes("UTF-8"));
        File smsDir = new File(Prefs.getString("SMS_STORAGE_PATH", ""));

        DriveSmsActivity sms = openSms(drive, 1);
        View row = sms.rvDriveSms.getChildAt(0);
        assertEquals("sms-1.xml", text(row, R.id.file_name));
        // Selects the file so Download has something to fetch.
        row.performClick();
        sms.btnDownload.performClick();
        await(() -> sms.btnDownloadDone.isEnabled());
        // The local copy must hold exactly the bytes put on Drive.
        assertEquals("<smses count=\"1\"/>", new String(Files.readAllBytes(new File(smsDir, "sms-1.xml").toPath()), "UTF-8"));

        sms.findViewById(R.id.ib_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> sms.rvDriveSms.getAdapter().getItemCount() == 0);
        assertEquals("[]", titles("SMS_FOLDER_DRIVE_ID").toString());
    }

    @Test
    public void smsDownloadKeepsItsFilesWhenRowsAreTappedAndDoneOpensAgainAfterBack() throws Exception {
        GoogleDriveActivity drive = connect();
        // 8 << 20 is 8,388,608 bytes, large enough that the row tap below lands while the download
        // is still running.
        putSmsFile("sms-1.xml", new byte[8 << 20]);
        putSmsFile("sms-2.xml", new byte[10]);
        File smsDir = new File(Prefs.getString("SMS_STORAGE_PATH", ""));
        DriveSmsActivity sms = openSms(drive, 2);

        TestApps.click(sms.cbSelectAll);
        sms.btnDownload.performClick();
        // Tapping a row during the download must not stop the files already queued.
        sms.rvDriveSms.getChildAt(0).performClick();
        await(() -> sms.btnDownloadDone.isEnabled());
        // Both files arrive at full length, 8,388,608 and 10 bytes.
        assertEquals(8 << 20, new File(smsDir, "sms-1.xml").length());
        assertEquals(10, new File(smsDir, "sms-2.xml").length());

        // The done sheet left with back, then Done of a later download opens it again.
        sms.btnDownloadDone.performClick();
        // Cancelling acts like leaving the done sheet with back.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the second row for a later download after the sheet was cancelled.
        sms.rvDriveSms.getChildAt(1).performClick();
        sms.btnDownload.performClick();
        await(() -> sms.btnDownloadDone.isEnabled());
        TestApps.click(sms.btnDownloadDone);
        // Done on the later download shows the sheet again rather than leaving it closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
