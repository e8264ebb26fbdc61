/*
 * Drives the installed-apps backup screen end to end under Robolectric. Each test installs three
 * fake packages, runs the splash so they are stored, then opens the screen and waits for its
 * loader to hide before touching rows. Rows are found by title through titles(), which idles the
 * main looper first so posted list updates have run. The backup test takes the intent the activity
 * started, builds the service itself and calls onStartCommand by hand. It then polls the bottom
 * sheet and the database until both show completion.
 */
package dev.gautam.appsbackup.activity;

import static dev.gautam.appsbackup.TestApps.await;
import static dev.gautam.appsbackup.TestApps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.data.MimeTypes;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.database.dao.AppModelDao;
import dev.gautam.appsbackup.service.AppBackupService;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier lets every row be laid out at once, because titles() and row() read
 * only the RecyclerView's attached children; a short screen would leave rows out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppBackupActivityTest {

    /** Three installed packages (and this app), stored by the splash screen at the app's start, then this screen. */
    private static AppBackupActivity start() throws Exception {
        return launch().get();
    }

    /**
     * Returns the controller rather than the activity so a test can later pause, stop and restart
     * the screen. The final await keeps callers from reading rows before the list has loaded.
     */
    private static ActivityController<AppBackupActivity> launch() throws Exception {
        TestApps.install("org.sample.notes", "Notes", 42);
        TestApps.install("org.sample.clock", "Clock", 7);
        TestApps.install("org.sample.maps", "Maps", 3);
        // The splash run stores the three packages; the tests wait for it to start its next screen
        // before this one reads them.
        TestApps.awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Creates the backup folders directly, since this launch never opens the home screen that
        // MainActivityTest shows creating them.
        AppUtils.createBackupDirs();
        ActivityController<AppBackupActivity> controller = Robolectric.buildActivity(AppBackupActivity.class).setup();
        await(() -> controller.get().progressLoader.getVisibility() == View.GONE);
        return controller;
    }

    /** The intent the activity started the service with, read back as the host would deliver it. */
    private static Intent serviceIntent(AppBackupActivity activity) {
        // Round-tripping through a Parcel gives the service its own unmarshalled intent instead of
        // the object the activity still holds.
        Parcel parcel = Parcel.obtain();
        // getNextStartedService takes the intent off Robolectric's queue, so a second call returns
        // the next service start, as the second backup below relies on.
        shadowOf(activity).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, app-defined Parcelable extras could not be read back
        // from the unparcelled bundle.
        intent.setExtrasClassLoader(AppBackupService.class.getClassLoader());
        return intent;
    }

    private static List<String> titles(RecyclerView list) {
        // Idling first runs posted adapter changes and layout; otherwise the children could still
        // show the old list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_title)).getText().toString());
        }
        return titles;
    }

    private static View row(AppBackupActivity activity, String title) {
        // A title that is not shown gives index -1, and getChildAt then returns null.
        return activity.rvInstalledApps.getChildAt(titles(activity.rvInstalledApps).indexOf(title));
    }

    /**
     * The text starts with the count, e.g. two picked rows give "2 items selected".
     */
    private static String selected(AppBackupActivity activity) {
        return activity.tvItemTotalSelected.getText().toString();
    }

    @Test
    public void backsUpTheSelectedAppsIntoTheBackupFolder() throws Exception {
        ActivityController<AppBackupActivity> controller = launch();
        AppBackupActivity activity = controller.get();
        // The TreeSet sorts the titles so the screen's default order does not matter; "Apps
        // Backup" is this app, listed like any installed package.
        assertEquals("[Apps Backup, Clock, Maps, Notes]", new TreeSet<>(titles(activity.rvInstalledApps)).toString());

        row(activity, "Notes").performClick();
        row(activity, "Clock").performClick();
        // The actual text is passed as the failure message so a wrong count shows what was
        // displayed.
        assertTrue(selected(activity), selected(activity).startsWith("2 items selected"));
        click(activity.btnBackup);
        // The service gets its own copy of the list, as from the host.
        Intent intent = serviceIntent(activity);
        // Robolectric does not run started services on its own, so the test builds one from the
        // copied intent and calls onStartCommand with start id 1.
        AppBackupService service = Robolectric.buildService(AppBackupService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);

        // The latest dialog after Backup is the progress sheet whose Done button the test polls.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppModelDao dao = new DBInitializer(activity).getAppModelDao();
        // Both conditions are polled because the sheet and the database row are updated
        // separately.
        await(() -> sheet.findViewById(R.id.btn_backup_done).isEnabled()
                && dao.getArchivedAppByPackage("org.sample.clock").size() == 1);
        // Each file is named title-package-code-name; the codes 7 and 42 given to install appear
        // as 7-7.0 and 42-42.0.
        assertEquals("[Clock-org.sample.clock-7-7.0.apk, Notes-org.sample.notes-42-42.0.apk]",
                new TreeSet<>(Arrays.asList(new File(Prefs.getString("APP_STORAGE_PATH", "")).list())).toString());
        assertEquals(1, dao.getArchivedAppByPackage("org.sample.notes").size());
        // Maps was not picked, so it has no archive row.
        assertEquals(0, dao.getArchivedAppByPackage("org.sample.maps").size());
        sheet.findViewById(R.id.btn_backup_done).performClick();
        assertFalse(sheet.isShowing());

        // A reload marks the backed-up apps.
        activity.sendBroadcast(new Intent("android.intent.action.RELOAD_INSTALLED_APPS"));
        // The reload rebuilds the list, so the loader must hide again before rows are read.
        await(() -> activity.progressLoader.getVisibility() == View.GONE);
        View clock = row(activity, "Clock");
        assertEquals("Archive", ((TextView) clock.findViewById(R.id.tv_install_archive)).getText().toString());
        assertEquals(View.GONE, row(activity, "Maps").findViewById(R.id.iv_has_backup).getVisibility());

        // A second backup, handled by the same service, ends while the user is in another app.
        row(activity, "Maps").performClick();
        click(activity.btnBackup);
        Dialog second = ShadowDialog.getLatestDialog();
        // Pausing and stopping first means the second backup finishes while the screen is in the
        // background.
        controller.pause().stop();
        Intent next = serviceIntent(activity);
        // The same service instance takes the second start, with start id 2.
        service.onStartCommand(next, 0, 2);
        // The row can be stored before the posted completed event has run on the main looper.
        await(() -> dao.getArchivedAppByPackage("org.sample.maps").size() == 1
                && second.findViewById(R.id.btn_backup_done).isEnabled());
        // Coming back must still show the finished state that arrived while the screen was
        // stopped.
        controller.restart().resume();
        assertTrue(second.findViewById(R.id.btn_backup_done).isEnabled());
        // The earlier Notes backup still has exactly one row after the second run.
        assertEquals(1, dao.getArchivedAppByPackage("org.sample.notes").size());
    }

    @Test
    public void searchSortAndSelectAllChangeWhatShowsAndWhatIsCounted() throws Exception {
        AppBackupActivity activity = start();
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query still matching "Clock" shows that the filter ignores case.
        search.setQuery("CL", false);
        assertEquals(Arrays.asList("Clock"), titles(activity.rvInstalledApps));
        search.setQuery("", false);

        // Maps is picked before sorting so the test can check that the reload drops the pick.
        row(activity, "Maps").performClick();
        click(activity.ibSort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the second sort option; the assertion below shows it orders titles descending.
        sort.getListView().performItemClick(null, 1, 1);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Applying a sort reloads the list, so the test waits for the loader to hide.
        await(() -> activity.progressLoader.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Notes", "Maps", "Clock", "Apps Backup"), titles(activity.rvInstalledApps));

        // The reload dropped the selection: Backup only says so.
        click(activity.btnBackup);
        // No service was started, so the empty selection stopped the backup before any work.
        assertEquals("Please select app for backup", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());

        // One row is picked before select-all; the count of 4 shows that row is not counted twice.
        row(activity, "Notes").performClick();
        click(activity.cbSelectAll);
        assertTrue(selected(activity), selected(activity).startsWith("4 items selected"));
    }

    @Test
    public void detailsStoreTheAutoBackupFlagAndShareOffersTheAppsThatTakeTheFiles() throws Exception {
        AppBackupActivity activity = start();
        // Registers a fake activity in the Notes package that takes ACTION_SEND_MULTIPLE for the
        // APK type, so the share list should offer exactly one app.
        ComponentName taker = new ComponentName("org.sample.notes", "org.sample.notes.SendActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(taker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType(MimeTypes.APK);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(taker, filter);

        // A long click opens the details dialog rather than toggling the row.
        row(activity, "Clock").performLongClick();
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Ticking the box stores the flag at once, with no save step, as the next read shows.
        details.findViewById(R.id.cb_auto_backup).performClick();
        assertTrue(new DBInitializer(activity).getAppModelDao().getAutoBackupApp("org.sample.clock"));
        details.dismiss();

        row(activity, "Clock").performClick();
        click(activity.btnSend);
        // The share dialog appears later, so the test polls until the latest dialog is no longer
        // the details one.
        await(() -> ShadowDialog.getLatestDialog() != details);
        RecyclerView apps = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The single offered app is shown by its package's title, Notes.
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(1, apps.getChildCount());
    }

    @Test
    public void uninstallWithTheTipOpensAccessibilitySettingsThenUninstallsTheSelected() throws Exception {
        AppBackupActivity activity = start();
        // With overlay drawing allowed, the tip path is what leads to accessibility settings.
        ShadowSettings.setCanDrawOverlays(true);
        row(activity, "Maps").performClick();
        click(activity.ibDelete);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message counts the selection, here one app.
        assertEquals("Uninstall 1 selected apps?",
                ((TextView) warning.findViewById(R.id.tv_dialog_message)).getText().toString());
        warning.findViewById(R.id.cb_tip).performClick();
        click(warning.getButton(DialogInterface.BUTTON_POSITIVE));

        // With the tip ticked, accessibility settings open first, before any uninstall.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // Even a cancelled return from settings goes on to the uninstall request.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall intent names the picked package through a package: URI.
        assertEquals("package:org.sample.maps", delete.getDataString());
    }
}
