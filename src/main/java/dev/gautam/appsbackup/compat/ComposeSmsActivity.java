package dev.gautam.appsbackup.compat;

import android.app.Activity;

// Stub class.
public class ComposeSmsActivity extends Activity {
}
