package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
        assertFalse(list.findViewById(R.id.btn_save_all).isEnabled());
        tapRow(rows, "Clock");
        tapRow(rows, "Notes");
        tapRow(rows, "Notes");
        tapRow(rows, "Maps");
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
        tapRow(rows, "Clock");
        list.findViewById(R.id.cb_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(rows, "Clock");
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

    private static void save(AppListActivity list) throws InterruptedException {
        list.findViewById(R.id.btn_save_all).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("App(s) saved for auto backup", ShadowToast.getTextOfLatestToast());
    }

    private static void tapRow(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_app_title);
            if (title.contentEquals(name.getText())) {
                rows.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
