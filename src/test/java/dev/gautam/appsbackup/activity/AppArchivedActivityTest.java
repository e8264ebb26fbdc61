/*
 * Robolectric tests for the archived-backups screen. Setup installs org.sample.one version 3,
 * copies the two test APKs into the backup folder and inserts a row for each, built from the file
 * by getArchiveModel. open() waits until both rows are loaded and laid out. The tests cover
 * deleting one backup and installing the other, the installed mark, sort order, Drive upload
 * through GoogleUploadService, and acting with nothing selected.
 */
package dev.gautam.appsbackup.activity;

import static dev.gautam.appsbackup.TestApps.await;
import static dev.gautam.appsbackup.TestApps.click;
import static dev.gautam.appsbackup.activity.ApkScanActivityTest.putApk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import dev.gautam.appsbackup.AppsBackupApplication;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.adapter.ArchiveAppAdapter;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.service.GoogleUploadService;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppArchivedActivityTest {

    /**
     * In setup order, one.apk then two.apk. The screen may list them in another order, so tests
     * that act on rows read paths from the adapter.
     */
    private final File[] backups = new File[2];

    /** Two backups in the backup folder with their archived rows, as a move or backup leaves them; one's app is installed. */
    @Before
    public void backups() throws Exception {
        AppUtils.createBackupDirs();
        // Same package and version as one.apk, so that backup's app counts as installed.
        TestApps.install("org.sample.one", "one", 3);
        String[] names = {"one", "two"};
        for (int i = 0; i < 2; i++) {
            backups[i] = putApk(names[i], new File(Prefs.getString("APP_STORAGE_PATH", ""), names[i] + ".apk"));
            AppsModel model = AppUtils.getArchiveModel(RuntimeEnvironment.getApplication(), backups[i]);
            new DBInitializer(RuntimeEnvironment.getApplication()).getAppModelDao().create(model);
        }
    }

    private AppArchivedActivity open() throws InterruptedException {
        AppArchivedActivity activity = Robolectric.buildActivity(AppArchivedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_archived_apps);
        // Checks the child count too: the adapter can report two items before the RecyclerView has
        // laid out the rows that clickRow reaches by index.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return activity;
    }

    private static void clickRow(AppArchivedActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_archived_apps);
        // Taps the main view of the row at that child index; the tests do this to select a row
        // before acting on it.
        click(list.getChildAt(position), R.id.main);
    }

    @Test
    public void listsTheBackupsDeletesOneAndInstallsTheOther() throws Exception {
        AppArchivedActivity activity = open();
        View root = activity.getWindow().getDecorView();
        ArchiveAppAdapter adapter = (ArchiveAppAdapter) ((RecyclerView) activity.findViewById(R.id.rv_archived_apps)).getAdapter();
        // Taken from adapter order, since the screen decides which row is first.
        File deleted = new File(adapter.getItems().get(0).getPath());
        File kept = new File(adapter.getItems().get(1).getPath());

        clickRow(activity, 0);
        click(root, R.id.ib_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete finishes off the main thread; this waits for the row to leave the list.
        await(() -> adapter.getItemCount() == 1);

        // Only the chosen backup's file is removed.
        assertTrue(!deleted.exists() && kept.exists());
        List<AppsModel> rows = new DBInitializer(activity).getAppModelDao().getAllArchivedApps(0, true).toBlocking().first();
        assertEquals(1, rows.size());
        // The one row left in the database refers to the kept file.
        assertEquals(kept.getPath(), rows.get(0).getPath());

        // After the delete the kept backup is child 0.
        clickRow(activity, 0);
        click(root, R.id.btn_install);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install intent is started from other work, so this pumps the looper until one is
        // recorded.
        Intent install = TestApps.awaitStartedActivity(activity);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The installer gets a content Uri for the kept file under App Backup/Apks, not a file
        // Uri, with the folder's space encoded as %20.
        assertEquals("content://dev.example.appsbackup.provider/external/App%20Backup/Apks/" + kept.getName(),
                install.getData().toString());
    }

    @Test
    public void theRowOfAnInstalledAppShowsTheMark() throws Exception {
        RecyclerView list = open().findViewById(R.id.rv_archived_apps);
        List<AppsModel> items = ((ArchiveAppAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < 2; i++) {
            // The mark is visible exactly when the row's model says installed, else GONE. The
            // package name is the failure message.
            assertEquals(items.get(i).getPackageName(), items.get(i).isInstalled() ? View.VISIBLE : View.GONE,
                    list.getChildAt(i).findViewById(R.id.iv_has_backup).getVisibility());
        }
    }

    @Test
    public void sortChoiceReloadsTheListInThatOrder() throws Exception {
        AppArchivedActivity activity = open();
        ArchiveAppAdapter adapter = (ArchiveAppAdapter) ((RecyclerView) activity.findViewById(R.id.rv_archived_apps)).getAdapter();
        // Opens the sort choice dialog.
        click(activity.getWindow().getDecorView(), R.id.ib_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 2, the size-ascending choice.
        dialog.getListView().performItemClick(null, 2, 2);
        // Confirming reloads the list in the chosen order.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Size ascending (2) puts the smaller one first. Both rows are listed before the reload too,
        // so this waits for the order itself.
        await(() -> adapter.getItemCount() == 2 && adapter.getItems().get(0).getSize() < adapter.getItems().get(1).getSize());
    }

    @Test
    public void uploadSendsTheSelectedBackupsToTheDriveApksFolder() throws Exception {
        // Built with the Drive API and connected, then handed to the application before the screen
        // opens.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Drive.API).build();
        client.connect();
        AppsBackupApplication.getInstance().setGoogleApiClient(client);
        DriveFolder apks = Drive.DriveApi.getRootFolder(client)
                .createFolder(client, new MetadataChangeSet.Builder().setTitle("Apks").build()).await().getDriveFolder();
        Prefs.putString("APPS_FOLDER_DRIVE_ID", apks.getDriveId().encodeToString());
        AppArchivedActivity activity = open();
        View root = activity.getWindow().getDecorView();

        click(root, R.id.cb_select_all);
        // The first click selects the backups whose app is not installed, the second all of them.
        for (AppsModel model : ((ArchiveAppAdapter) ((RecyclerView) activity.findViewById(R.id.rv_archived_apps)).getAdapter()).getItems()) {
            // org.sample.one is installed from setup, so after one click only two's row is
            // checked.
            assertEquals(model.getPackageName(), !model.getPackageName().equals("org.sample.one"), model.isChecked());
        }
        // The second click selects both backups.
        click(root, R.id.cb_select_all);
        click(root, R.id.btn_upload_drive);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the confirmation's work run, which starts the upload service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records the started service, so the test creates it from that intent
        // and delivers the command itself, with flags 0 and start id 1.
        Intent upload = shadowOf(activity).getNextStartedService();
        assertEquals(GoogleUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(GoogleUploadService.class, upload).create().startCommand(0, 1);
        // The done button in the progress dialog is enabled once the upload finishes, so one
        // listing afterwards is enough.
        View done = ShadowDialog.getLatestDialog().findViewById(R.id.btn_backup_done);
        await(done::isEnabled);

        TreeSet<String> titles = new TreeSet<>();
        for (Metadata file : apks.listChildren(client).await().getMetadataBuffer()) {
            titles.add(file.getTitle());
        }
        TreeSet<String> expected = new TreeSet<>();
        for (File backup : backups) {
            // Expected names come from generateUniqueApkFileName on models rebuilt from the backup
            // files, so the upload titles differ from one.apk and two.apk on disk.
            expected.add(AppUtils.getArchiveModel(activity, backup).generateUniqueApkFileName());
        }
        assertEquals(expected, titles);
    }

    @Test
    public void actingWithNothingSelectedOnlySaysSo() throws Exception {
        // Install with no row selected.
        click(open().getWindow().getDecorView(), R.id.btn_install);
        assertEquals("Select files first", ShadowToast.getTextOfLatestToast());
        // Only a toast is shown; no confirmation dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
