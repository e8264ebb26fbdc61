/*
 * Robolectric tests for the APK scan screen. Setup copies one test APK to Download, another to
 * Download/old and a copy of the first to DCIM under external storage. scan() opens the screen and
 * waits for exactly two rows, so the DCIM copy is never listed. The tests then drive selection,
 * moving into the backup folder, Drive upload, a long press after reordering, and acting with
 * nothing selected.
 */
package dev.gautam.appsbackup.activity;

import static dev.gautam.appsbackup.TestApps.await;
import static dev.gautam.appsbackup.TestApps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.adapter.ScanAppAdapter;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
public class ApkScanActivityTest {

    /**
     * External storage root; the move test checks the source files here afterwards.
     */
    private File storage;

    /** Copies a test APK (made with aapt: package org.sample.NAME, version 3) to the path. */
    static File putApk(String name, File to) throws Exception {
        // Parents are made first because Files.copy creates none. Without a REPLACE option it also
        // fails if the target already exists.
        to.getParentFile().mkdirs();
        // A resource missing from the test classpath leaves in null, and the copy then fails.
        try (InputStream in = ApkScanActivityTest.class.getResourceAsStream("/apks/" + name + ".apk")) {
            Files.copy(in, to.toPath());
        }
        return to;
    }

    @Before
    public void storage() throws Exception {
        // Backup folders are made first; the tests later read the backup folder from
        // APP_STORAGE_PATH.
        AppUtils.createBackupDirs();
        storage = Environment.getExternalStorageDirectory();
        putApk("one", new File(storage, "Download/one.apk"));
        putApk("two", new File(storage, "Download/old/two.apk"));
        // A duplicate of one under DCIM. scan() waits for two rows and the move test expects this
        // file to stay, so the scan leaves DCIM out.
        putApk("one", new File(storage, "DCIM/copy.apk"));
    }

    private ApkScanActivity scan() throws InterruptedException {
        // setup() runs the activity up to resumed, but the scan fills the list later from other
        // threads.
        ApkScanActivity activity = Robolectric.buildActivity(ApkScanActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_scanned_apps);
        // Pumps the looper up to 500 times, 10 ms apart, until exactly two rows show. A third row
        // would keep the count at 3 and time out.
        await(() -> list.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void scanListsTheApksOutsideSkippedFoldersAndMovesThemIntoTheBackupFolder() throws Exception {
        // An earlier backup of two, same version: the scan marks it archived.
        File backups = new File(Prefs.getString("APP_STORAGE_PATH", ""));
        // Same package and version code 3 as the scanned two.apk, so the scan matches it to this
        // row.
        AppsModel earlier = new AppsModel();
        earlier.setPackageName("org.sample.two");
        earlier.setVersionCode(3);
        earlier.setArchived(true);
        // A real file in the backup folder; it keeps its own name and is the third entry in the
        // final listing.
        earlier.setPath(putApk("two", new File(backups, "earlier.apk")).getAbsolutePath());
        // Inserted before scan() so the scan already sees it.
        new DBInitializer(RuntimeEnvironment.getApplication()).getAppModelDao().create(earlier);
        ApkScanActivity activity = scan();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.rv_scanned_apps);
        TextView selected = activity.findViewById(R.id.tv_item_total_selected);

        // Only one of two rows is picked: select-all skips the row already archived, here two.
        click(root, R.id.cb_select_all);
        assertTrue(selected.getText().toString(), selected.getText().toString().startsWith("1 item selected"));
        // The second click extends the selection to both rows; both Download files are moved
        // below.
        click(root, R.id.cb_select_all);
        click(root, R.id.btn_move);
        // The move runs off the main thread; the list empties once both rows are moved.
        await(() -> list.getAdapter().getItemCount() == 0);
        // A search afterwards does not list the moved files again.
        activity.onQueryTextChange("");
        assertEquals(0, list.getAdapter().getItemCount());

        assertFalse(new File(storage, "Download/one.apk").exists());
        assertFalse(new File(storage, "Download/old/two.apk").exists());
        assertTrue(new File(storage, "DCIM/copy.apk").exists());
        // Blocks on the first emission of the DAO's Rx query for archived rows.
        List<AppsModel> rows = new DBInitializer(activity).getAppModelDao().getAllArchivedApps(0, true)
                .toBlocking().first();
        TreeSet<String> stored = new TreeSet<>();
        for (AppsModel row : rows) {
            assertTrue(row.getPath(), new File(row.getPath()).isFile());
            // Each row must point at a real file lying directly in the backup folder, not in a
            // subfolder.
            assertEquals(backups, new File(row.getPath()).getParentFile());
            stored.add(new File(row.getPath()).getName());
        }
        // The TreeSet makes the order fixed. Moved files are renamed
        // label-package-versionCode-versionName, e.g. Sample one, org.sample.one, 3, 1.0;
        // earlier.apk keeps its name.
        assertEquals("[Sample one-org.sample.one-3-1.0.apk, Sample two-org.sample.two-3-1.0.apk, earlier.apk]", stored.toString());
    }

    @Test
    public void uploadSendsTheSelectedApksToTheDriveApksFolder() throws Exception {
        // A signed-in account: the screen connects its own client on resume.
        Prefs.putString("user_email", "me@mail.example");
        // Set together with user_email before scan(), so both are in place when the screen
        // resumes.
        Prefs.putBoolean("FIRST_TIME", true);
        // A client of the test's own, used to create the target folder and later to list what
        // arrived.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        DriveFolder apks = Drive.DriveApi.getRootFolder(client)
                .createFolder(client, new MetadataChangeSet.Builder().setTitle("Apks").build()).await().getDriveFolder();
        // The folder's encoded DriveId is stored under this key, and the uploads are expected to
        // land in that folder.
        Prefs.putString("APPS_FOLDER_DRIVE_ID", apks.getDriveId().encodeToString());
        View root = scan().getWindow().getDecorView();

        // No row is archived here, so one click selects both.
        click(root, R.id.cb_select_all);
        click(root, R.id.btn_upload_drive);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TreeSet<String> titles = new TreeSet<>();
        // Re-lists on each pass and clears first, so titles from an earlier pass are not carried
        // over.
        await(() -> {
            titles.clear();
            for (Metadata file : apks.listChildren(client).await().getMetadataBuffer()) {
                titles.add(file.getTitle());
            }
            return titles.size() == 2;
        });
        assertEquals("[Sample one-org.sample.one-3-1.0.apk, Sample two-org.sample.two-3-1.0.apk]", titles.toString());
    }

    @Test
    public void longPressAfterTheListIsReorderedShowsThatRowsApk() throws Exception {
        RecyclerView list = scan().findViewById(R.id.rv_scanned_apps);
        ScanAppAdapter adapter = (ScanAppAdapter) list.getAdapter();
        // Reverses a copy and hands it back through updateApps, so the new order reaches the
        // adapter only through that call.
        List<AppsModel> reversed = new ArrayList<>(adapter.getApps());
        Collections.reverse(reversed);
        adapter.updateApps(reversed);
        // Lets the RecyclerView rebind its rows to the new order.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.tv_app_title)).getText().toString();
        // The dialog must name the row's current app. Child 0 now shows what was last, so a dialog
        // built from the old position would show the other name.
        row.findViewById(R.id.main).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void actingWithNothingSelectedOnlySaysSo() throws Exception {
        // Nothing is selected before the move.
        click(scan().getWindow().getDecorView(), R.id.btn_move);
        assertEquals("Please select any app from list", ShadowToast.getTextOfLatestToast());
        // Only the toast appears: no confirmation dialog, and the source file stays in place.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(new File(storage, "Download/one.apk").exists());
    }
}
