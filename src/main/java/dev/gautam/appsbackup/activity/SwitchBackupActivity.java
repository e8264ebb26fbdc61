package dev.gautam.appsbackup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Chooses where backups go: internal storage or the SD card. Shows each volume's use on a bar the
 * user cannot move; saving writes the storage prefs and makes the "App Backup" folders there.
 */
public class SwitchBackupActivity extends AppCompatActivity {
    private static final int REQUEST_SD_TREE = 42;
    private static final String BACKUP_FOLDER = "App Backup";

    private RadioButton rbInternal;
    private RadioButton rbSdCard;
    private String internalRoot;
    private String sdRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_backup);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rbInternal = (RadioButton) findViewById(R.id.rb_internal);
        rbSdCard = (RadioButton) findViewById(R.id.rb_sd_card);
        internalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        sdRoot = findSdCardRoot();

        showUse("", internalRoot, (TextView) findViewById(R.id.tv_internal_info), (SeekBar) findViewById(R.id.sb_internal));
        findViewById(R.id.sb_internal).setOnTouchListener(SwitchBackupInternalBarTouchListener.getInstance());
        findViewById(R.id.sb_sd_card).setOnTouchListener(SwitchBackupSdCardBarTouchListener.getInstance());
        TextView sdPath = (TextView) findViewById(R.id.tv_sd_path);
        sdPath.setOnTouchListener(SwitchBackupSdPathTouchListener.getInstance());
        if (TextUtils.isEmpty(sdRoot)) {
            rbSdCard.setEnabled(false);
            sdPath.setText(R.string.sd_card_not_found);
        } else {
            showUse("", sdRoot, (TextView) findViewById(R.id.tv_sd_info), (SeekBar) findViewById(R.id.sb_sd_card));
            sdPath.setText(sdRoot + File.separator + BACKUP_FOLDER);
        }
        boolean primary = "primary".equalsIgnoreCase(Prefs.getString("STORAGE_TYPE", "primary"));
        (primary || TextUtils.isEmpty(sdRoot) ? rbInternal : rbSdCard).setChecked(true);
        findViewById(R.id.btn_switch).setOnClickListener(v -> switchLocation());
    }

    /** A mounted removable volume under /storage, else an existing secondary volume of this app. */
    private String findSdCardRoot() {
        String root = FileUtils.findSdCardPath();
        if (TextUtils.isEmpty(root) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String dir : FileUtils.getExternalStorageDirs(this)) {
                if (new File(dir).isDirectory()) {
                    return dir;
                }
            }
        }
        return root;
    }

    /** Shows the used and total space of the path's volume in GB after the label, and fills the bar. */
    static void showUse(String label, String path, TextView info, SeekBar bar) {
        DecimalFormat format = new DecimalFormat("####0.0");
        long used = AppUtils.getUsedSpaceMb(path);
        long total = AppUtils.getTotalSpaceMb(path);
        info.setText(label + format.format((double) used / AppUtils.kilobyte) + "GB/" + format.format((double) total / AppUtils.kilobyte) + "GB");
        bar.setMax((int) total);
        bar.setProgress((int) used);
    }

    static boolean consumeSdPathTouch(View view, MotionEvent event) {
        return true;
    }

    static boolean consumeSdCardBarTouch(View view, MotionEvent event) {
        return true;
    }

    static boolean consumeInternalBarTouch(View view, MotionEvent event) {
        return true;
    }

    private void switchLocation() {
        if (rbInternal.isChecked()) {
            String path = internalRoot + File.separator + BACKUP_FOLDER;
            Prefs.putString("STORAGE_TYPE", "primary");
            Prefs.putString("INTERNAL_STORAGE_PATH", path);
            dev.gautam.appsbackup.ui.AppUtils.createBackupDirsAt(path);
            useLocation(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !new File(sdRoot).canWrite()
                && TextUtils.isEmpty(Prefs.getString("EXTERNAL_STORAGE_PATH", ""))) {
            // Files on a removable card are written through the card's document tree: ask for it.
            Toast.makeText(this, R.string.select_sd_card_root, Toast.LENGTH_LONG).show();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_TREE);
        } else {
            switchToSdCard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SD_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Prefs.putString("EXTERNAL_STORAGE_PATH", treeUri.toString());
            switchToSdCard();
        }
    }

    private void switchToSdCard() {
        String path = sdRoot + File.separator + BACKUP_FOLDER;
        if (!FileUtils.createDirectory(new File(path, "Apks"), this) || !FileUtils.createDirectory(new File(path, "Sms"), this)) {
            Toast.makeText(this, R.string.sd_card_not_writable, Toast.LENGTH_LONG).show();
            return;
        }
        Prefs.putString("STORAGE_TYPE", "secondary");
        Prefs.putString("SD_CARD_PATH", path);
        useLocation(path);
    }

    /** Points every backup path at the new folder and restarts the folder watcher on it. */
    private void useLocation(String path) {
        Prefs.putString("STORAGE_PATH", path);
        Prefs.putString("APP_STORAGE_PATH", path + File.separator + "Apks");
        Prefs.putString("SMS_STORAGE_PATH", path + File.separator + "Sms");
        Intent watcher = new Intent(this, FileChangeService.class);
        stopService(watcher);
        startService(watcher);
        Toast.makeText(this, getString(R.string.backup_location_changed, path), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
