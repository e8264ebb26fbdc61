/*
 * Checks the auto-backup picker screen. start() runs the splash so the three fake packages are
 * stored before the list loads. Rows toggle in and out of a pending set, and Save stays disabled
 * until something is picked. save() clicks Save and waits for the confirmation toast before the
 * database is read, after which each picked package has its auto-backup flag set and every other
 * package does not.
 */
package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.database.dao.AppModelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppListActivityTest {

    @Test
    public void savingTwoPickedAppsMarksThemForAutoBackup() throws Exception {
        AppListActivity list = start();
        RecyclerView rows = list.findViewById(R.id.rv_installed_apps);
        // With nothing picked, Save starts out disabled.
        assertFalse(list.findViewById(R.id.btn_save_all).isEnabled());
        TestApps.clickRow(rows, "Clock");
        TestApps.clickRow(rows, "Notes");
        // A second click on Notes unpicks it, which is why Notes is false below.
        TestApps.clickRow(rows, "Notes");
        TestApps.clickRow(rows, "Maps");
        assertTrue(list.findViewById(R.id.btn_save_all).isEnabled());
        save(list);

        AppModelDao dao = list.getDbInitializer().getAppModelDao();
        assertTrue(dao.getAutoBackupApp("org.sample.clock"));
        assertTrue(dao.getAutoBackupApp("org.sample.maps"));
        assertFalse(dao.getAutoBackupApp("org.sample.notes"));
    }

    @Test
    public void selectAllAfterAPickedRowHoldsItOnce() throws Exception {
        AppListActivity list = start();
        RecyclerView rows = list.findViewById(R.id.rv_installed_apps);
        TestApps.clickRow(rows, "Clock");
        // Select-all after Clock was already picked must not add Clock a second time.
        TestApps.click(list.findViewById(R.id.cb_select_all));
        TestApps.clickRow(rows, "Clock");
        save(list);

        AppModelDao dao = list.getDbInitializer().getAppModelDao();
        assertFalse(dao.getAutoBackupApp("org.sample.clock"));
        assertTrue(dao.getAutoBackupApp("org.sample.maps"));
    }

    private static AppListActivity start() throws Exception {
        TestApps.install("org.sample.notes", "Notes", 42);
        TestApps.install("org.sample.clock", "Clock", 7);
        TestApps.install("org.sample.maps", "Maps", 3);
        TestApps.awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(AppListActivity.class).setup().get();
    }

    private static void save(AppListActivity list) {
        list.findViewById(R.id.btn_save_all).performClick();
        // Polling for the toast makes the database reads come after the save has ended.
        TestApps.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("App(s) saved for auto backup", ShadowToast.getTextOfLatestToast());
    }
}
