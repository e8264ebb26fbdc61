/*
 * Runs the splash on two installed fake packages and checks that it opens MainActivity after
 * storing both packages in the database.
 */
package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchStoresInstalledPackagesAndOpensHome() throws Exception {
        TestApps.install("org.sample.notes", "Notes", 42);
        TestApps.install("org.sample.clock", "Clock", 7);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reading the database only after the next screen starts means the splash has finished its
        // storing.
        Intent next = TestApps.awaitStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> stored = new ArrayList<>();
        for (AppsModel model : new DBInitializer(splash).getAppModelDao().getAllData()) {
            stored.add(model.getPackageName());
        }
        // contains is used because the stored list also holds other installed packages, such as
        // this app.
        assertTrue(stored.toString(), stored.contains("org.sample.notes"));
        assertTrue(stored.toString(), stored.contains("org.sample.clock"));
    }
}
