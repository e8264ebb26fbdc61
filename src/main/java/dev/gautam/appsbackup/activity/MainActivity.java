/*
 * Runs the home screen and routes to every other screen. onCreate wires each card in CARD_IDS to
 * onClick and requests storage permission, handing the result to a MainEventAction subscriber.
 * Each onResume redraws storage use and runs refreshApps. That Rx chain moves filter and map steps
 * off the main thread and ends in storeApps on the main thread. findChangedApps compares installed
 * packages against the database. A missing backup folder raises a dialog whose two callbacks lead
 * to openSwitchBackup or closeSwitchDialog.
 */
package dev.gautam.appsbackup.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.drive.GoogleDriveActivity;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.sms.SmsDashBoardActivity;
import dev.gautam.appsbackup.sms.XiamoiPermissionActivity;
import dev.gautam.appsbackup.ui.AnalyticsUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.schedulers.Schedulers;

/**
 * Home screen: asks for storage, makes or checks the backup folder, shows its volume's use and
 * opens every screen. On each resume it stores apps installed or updated since the last scan.
 */
public class MainActivity extends DriveBaseActivity implements View.OnClickListener {
    /**
     * Each id gets this activity as its click listener, and onClick tells them apart by id. An id
     * added here also needs a case in onClick, or its click does nothing.
     */
    private static final int[] CARD_IDS = {R.id.card_installed_apps, R.id.card_archived_apps, R.id.card_scan,
            R.id.card_sms, R.id.card_google_drive, R.id.card_auto_backup, R.id.card_settings};

    /**
     * Kept as a field because onClick reuses it for the accounts request after onCreate has used
     * it for storage.
     */
    private RxPermissions permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        for (int id : CARD_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.sb_progress).setOnTouchListener(MainTouchListener.getInstance());
        ((TextView) findViewById(R.id.tv_device_name)).setText(AppUtils.getDeviceName());

        permissions = new RxPermissions(this);
        // requestEach emits one Permission per name asked, here just one, carrying the granted and
        // rationale flags that the handlers below read.
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(MainEventAction.create(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so storage use and the app table are refreshed
        // after another screen or an install changes things.
        showDeviceStorageInfo();
        refreshApps();
    }

    /** Storage permission: first run makes the internal backup folders, later runs check the chosen one. */
    void onStoragePermission(Permission permission) {
        if (permission.granted) {
            // Default folders are made only when no path has been stored yet. checkBackupFolder
            // then reads STORAGE_PATH again on its own.
            if (TextUtils.isEmpty(Prefs.getString("STORAGE_PATH", ""))) {
                dev.gautam.appsbackup.ui.AppUtils.createBackupDirs();
            }
            checkBackupFolder();
        } else {
            showDenied(permission, R.string.storage_permission_denied);
        }
    }

    /** Accounts permission, asked before the Google Drive screen: its account list needs it. */
    void onAccountsPermission(Permission permission) {
        if (permission.granted) {
            openGoogleDrive();
        } else {
            showDenied(permission, R.string.accounts_permission_denied);
        }
    }

    private void showDenied(Permission permission, int message) {
        // A pending rationale, meaning the user denied without choosing never to be asked again,
        // gets the general permission_needed text. Otherwise the caller's specific message is
        // shown.
        Toast.makeText(this, permission.shouldShowRequestPermissionRationale ? R.string.permission_needed : message,
                Toast.LENGTH_SHORT).show();
    }

    /** A folder that is missing or not searchable offers the switch screen, as the SMS dashboard does. */
    private void checkBackupFolder() {
        File backupDirectory = new File(Prefs.getString("STORAGE_PATH", ""));
        // For a directory, canExecute means it can be entered. Failing either test leads to the
        // warning dialog.
        if (!backupDirectory.canExecute() || !backupDirectory.exists()) {
            AnalyticsUtils.logEvent(this, "Previous Backup not found", "storage_event");
            // The stored path is formatted into reset_to_internal. Switch reaches openSwitchBackup
            // and Cancel reaches closeSwitchDialog.
            new MaterialDialog.Builder(this).title(R.string.warning)
                    .content(String.format(Locale.getDefault(), getString(R.string.reset_to_internal), Prefs.getString("STORAGE_PATH", "")))
                    .positiveText(R.string.switch_label).negativeText(R.string.cancel)
                    .onPositive(MainSwitchConfirmCallback.create(this)).onNegative(MainSwitchCancelCallback.create(this)).show();
        } else {
            showDeviceStorageInfo();
            // The file watcher service starts only on this branch, once the folder passes both
            // checks.
            startService(new Intent(this, FileChangeService.class));
        }
    }

    void openSwitchBackup(MaterialDialog dialog, DialogAction which) {
        AnalyticsUtils.logEvent(this, "User Changing Backup Path", "storage_event");
        startActivity(new Intent(this, SwitchBackupActivity.class));
        dialog.dismiss();
    }

    void closeSwitchDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        Toast.makeText(this, R.string.backup_folder_missing, Toast.LENGTH_SHORT).show();
    }

    private void showDeviceStorageInfo() {
        String path = Prefs.getString("STORAGE_PATH", "");
        // Any STORAGE_TYPE other than primary, compared ignoring case, is labelled as an SD card.
        // With nothing stored, the default primary gives the internal storage label.
        String deviceType = "primary".equalsIgnoreCase(Prefs.getString("STORAGE_TYPE", "primary"))
                ? getString(R.string.internal_storage) : getString(R.string.sdcard_label);
        SwitchBackupActivity.showUse(deviceType + " : ", path, findViewById(R.id.tv_storage_info), findViewById(R.id.sb_progress));
    }

    // The storage bar only shows use: every touch is consumed.
    static boolean handleTouch(View view, MotionEvent event) {
        return true;
    }

    /** The splash scan's chain over the installed packages, keeping those new or updated since. */
    private void refreshApps() {
        PackageManager packageManager = getPackageManager();
        // Observable.just takes its value eagerly, so getInstalledPackages runs on the calling
        // main thread. Only the filter and map steps move to a new thread through subscribeOn.
        rx.Observable.just(packageManager.getInstalledPackages(PackageManager.GET_META_DATA))
                .filter(MainListFilter.getInstance())
                .map(MainListFunc.create(this))
                .filter(MainListMapper.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(apps -> storeApps((List<AppsModel>) apps), error -> ((Throwable) error).printStackTrace());
    }

    static Boolean hasPackages(List packages) {
        // True only for a non-null list with at least one element; null and an empty list both
        // give false.
        return packages != null && !packages.isEmpty();
    }

    /** Rows for packages missing from the database or at another version; an update keeps its row and auto-backup flag. */
    List<AppsModel> findChangedApps(List<PackageInfo> packages) {
        List<AppsModel> changed = new ArrayList<>();
        // One catch surrounds the whole loop, so an error on any package stops the scan and
        // returns only the rows gathered before it.
        try {
            dev.gautam.appsbackup.database.dao.AppModelDao dao = getDbInitializer().getAppModelDao();
            for (PackageInfo info : packages) {
                AppsModel stored = dao.getAppByPackage(info.packageName);
                // A stored row at the same version code is skipped. For example, stored 41 and
                // installed 42 yields a fresh model.
                if (stored == null || stored.getVersionCode() != info.versionCode) {
                    // The model is rebuilt by package name. A package removed after the list was
                    // read throws NameNotFoundException here.
                    AppsModel model = dev.gautam.appsbackup.ui.AppUtils.getAppModel(this, info.packageName);
                    if (stored != null) {
                        // Only the id and the auto-backup flag come from the stored row; every
                        // other field comes from the fresh model.
                        model.setId(stored.getId());
                        model.setAutoBackup(stored.isAutoBackup());
                    }
                    changed.add(model);
                }
            }
        } catch (SQLException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return changed;
    }

    static Boolean hasChangedApps(List apps) {
        return apps != null && !apps.isEmpty();
    }

    private void storeApps(List<AppsModel> apps) {
        try {
            // A SQLException is only printed. The next resume compares against the table again, so
            // anything not stored is found once more.
            getDbInitializer().getAppModelDao().bulkInsert(apps);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_installed_apps:
                startActivity(new Intent(this, AppBackupActivity.class));
                break;
            case R.id.card_archived_apps:
                startActivity(new Intent(this, AppArchivedActivity.class));
                break;
            case R.id.card_scan:
                startActivity(new Intent(this, ApkScanActivity.class));
                break;
            case R.id.card_sms:
                // A Xiaomi device first shows its permission screen, whose Done opens the dashboard.
                boolean xiaomi = "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && !Prefs.getBoolean("XIAOMI_PERMISSION", false);
                startActivity(new Intent(this, xiaomi ? XiamoiPermissionActivity.class : SmsDashBoardActivity.class));
                break;
            case R.id.card_google_drive:
                // Drive access asks for GET_ACCOUNTS on every click, and the result goes to a
                // MainEventAction2 subscriber.
                permissions.requestEach(Manifest.permission.GET_ACCOUNTS).subscribe(MainEventAction2.create(this));
                break;
            case R.id.card_auto_backup:
                startActivity(new Intent(this, AppListActivity.class));
                break;
            case R.id.card_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    private void openGoogleDrive() {
        // With no saved user_email, the inherited startAccountPicker runs instead, so the Drive
        // screen opens only once an email is stored.
        if (TextUtils.isEmpty(Prefs.getString("user_email", ""))) {
            startAccountPicker();
        } else {
            startActivity(new Intent(this, GoogleDriveActivity.class));
        }
    }
}
