package dev.gautam.appsbackup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchBackupActivityTest {

    @Test
    public void switchingToInternalWritesPrefsAndMakesFolders() {
        Prefs.putString("STORAGE_TYPE", "secondary");
        Prefs.putString("STORAGE_PATH", "/storage/gone/App Backup");
        SwitchBackupActivity activity = Robolectric.buildActivity(SwitchBackupActivity.class).setup().get();
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.findViewById(R.id.sb_internal).dispatchTouchEvent(down));
        assertFalse("no SD card here", activity.findViewById(R.id.rb_sd_card).isEnabled());

        activity.findViewById(R.id.btn_switch).performClick();

        String path = Environment.getExternalStorageDirectory() + File.separator + "App Backup";
        assertEquals("primary", Prefs.getString("STORAGE_TYPE", ""));
        assertEquals(path, Prefs.getString("STORAGE_PATH", ""));
        assertEquals(path, Prefs.getString("INTERNAL_STORAGE_PATH", ""));
        assertEquals(path + File.separator + "Apks", Prefs.getString("APP_STORAGE_PATH", ""));
        assertEquals(path + File.separator + "Sms", Prefs.getString("SMS_STORAGE_PATH", ""));
        assertTrue(new File(path, "Apks").isDirectory() && new File(path, "Sms").isDirectory());
        assertEquals(FileChangeService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
