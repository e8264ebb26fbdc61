/*
 * Opens the settings screen from home, which was started without storage permission, and checks
 * that toggling preferences changes what Prefs reads. click() finds a preference by key among the
 * list adapter's items, clicks it and idles the main looper so the change is stored before the
 * next assertion. The auto-backup switch is refused until storage is granted.
 */
package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set by each test before it calls click().
     */
    private ListView list;

    /**
     * Searches by key rather than by position, so the test does not depend on the order of the
     * preferences; it throws when the key is missing.
     */
    private void click(String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsChangedAreWhatPrefsReads() throws Exception {
        // startHome(false) leaves storage ungranted, which the auto-backup check below needs.
        MainActivity home = new MainActivityTest().startHome(false).get();
        home.findViewById(R.id.card_settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        list = (ListView) settings.findViewById(android.R.id.list);

        click("show_system_apps");
        click("show_drive_notification");
        // Each assertion's default is the opposite of the expected value, so it passes only if a
        // value was stored.
        assertTrue(Prefs.getBoolean("show_system_apps", false));
        assertFalse(Prefs.getBoolean("show_drive_notification", true));

        click("VERSIONS_TO_KEEP_VALUE");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the fifth entry; it is stored as the string "5", not as a number.
        dialog.getListView().performItemClick(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("read as a string", "5", Prefs.getString("VERSIONS_TO_KEEP_VALUE", "3"));

        click("auto_backup_app");
        // Without storage permission the switch stays off and a toast explains why.
        assertFalse("no storage, no auto backup", Prefs.getBoolean("auto_backup_app", false));
        assertEquals(settings.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once storage is granted, the same click turns auto backup on.
        click("auto_backup_app");
        assertTrue(Prefs.getBoolean("auto_backup_app", false));
    }
}
