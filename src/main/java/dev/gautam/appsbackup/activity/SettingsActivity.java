package dev.gautam.appsbackup.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

/**
 * The preferences that the app reads, kept in the default SharedPreferences that Prefs reads.
 * Turning on auto backup asks for storage, which it writes to.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    /** Auto backup is switched on only once storage may be written. */
    void onStoragePermission(Permission permission) {
        if (permission.granted) {
            SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.settings_container);
            ((SwitchPreference) fragment.findPreference("auto_backup_app")).setChecked(true);
            if (TextUtils.isEmpty(Prefs.getString("STORAGE_PATH", ""))) {
                AppUtils.createBackupDirs();
                startService(new Intent(this, FileChangeService.class));
            }
        } else {
            Toast.makeText(this, R.string.storage_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings_home);
            findPreference("auto_backup_app").setOnPreferenceChangeListener((preference, value) -> {
                if (!(Boolean) value) {
                    return true;
                }
                SettingsActivity activity = (SettingsActivity) getActivity();
                new RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(SettingsResultAction.create(activity));
                return false;
            });
        }
    }
}
