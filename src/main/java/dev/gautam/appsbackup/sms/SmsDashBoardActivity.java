/*
 * Runs the SMS backup dashboard: once READ_SMS is granted it loads all messages in the background,
 * then shows their count, device storage use and the date of a backup file, and offers six actions
 * through one click handler. Backup writes the loaded messages as one XML file under the SMS
 * storage path, restore reads such a file line by line and inserts each record into the SMS
 * provider, and delete removes every SMS row in one batch. On KitKat and later, restore and delete
 * first ask the system to make this app the default SMS app, continue in onActivityResult by
 * request code, and afterwards ask to hand the role back. The shared messages list, the
 * progressDialog field and the two saved SMS package names tie these flows together.
 */
package dev.gautam.appsbackup.sms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.drive.DriveId;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.activity.SwitchBackupActivity;
import dev.gautam.appsbackup.comparator.FileDateComparator;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.data.BackupConstants;
import dev.gautam.appsbackup.data.SmsReader;
import dev.gautam.appsbackup.model.Message;
import dev.gautam.appsbackup.service.FileChangeService;
import dev.gautam.appsbackup.ui.AnalyticsUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.views.FontTextView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The offset listener collapses the device info panel as the app bar scrolls; the file callback
 * receives picks from the file chooser, whose tag decides whether a file is restored or viewed.
 */
public class SmsDashBoardActivity extends DriveBaseActivity implements AppBarLayout.OnOffsetChangedListener, com.afollestad.materialdialogs.folderselector.FileChooserDialog.FileCallback {

    /**
     * The bound fields are filled by ButterKnife.bind in onCreate and cleared by the binder's
     * unbind; they stay non-private so the binder can assign them directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_device_name)
    FontTextView tvDeviceName;

    @Bind(R.id.sb_progress)
    ProgressBar sbProgress;

    @Bind(R.id.tv_storage_info)
    FontTextView tvStorageInfo;

    @Bind(R.id.count)
    FontTextView smsCount;

    @Bind(R.id.last_backup)
    FontTextView lastBackup;

    @Bind(R.id.ll_device_info)
    LinearLayout llDeviceInfo;

    @Bind(R.id.ll_sms_backup)
    LinearLayout llSmsBackup;

    @Bind(R.id.ll_sms_con_backup)
    LinearLayout llSmsConBackup;

    @Bind(R.id.ll_sms_restore_backup)
    LinearLayout llSmsRestoreBackup;

    @Bind(R.id.ll_view_backups)
    LinearLayout llViewBackups;

    @Bind(R.id.ll_delete_backups)
    LinearLayout llDeleteBackups;

    @Bind(R.id.ll_delete_messages)
    LinearLayout llDeleteMessages;

    @Bind(R.id.appBar)
    AppBarLayout appBar;

    @Bind(R.id.adView)
    NativeExpressAdView adView;

    /**
     * Shared by the backup, delete and restore tasks: each task's onPreExecute replaces it with a
     * new dialog, and dismissProgressDialog closes whichever one is current.
     */
    private ProgressDialog progressDialog;
    private String logTag = SmsDashBoardActivity.class.getSimpleName();
    /**
     * Reads the SMS messages and lists the backup files; onCreate takes it from
     * SmsReader.getInstance before any task can use it.
     */
    private SmsReader backupManager;
    private com.tbruyelle.rxpermissions.RxPermissions permissions;
    /**
     * Records whether the device info panel is collapsed, so its visibility and animation only
     * change when the scroll crosses the 20 percent mark.
     */
    private boolean infoHidden;
    /**
     * Zero means the app bar's scroll range has not been read yet; onOffsetChanged fills it on its
     * first call.
     */
    private int totalScrollRange;
    private InterstitialAd interstitialAd;
    /**
     * Written by the load, delete and restore tasks on background threads and read on the UI
     * thread; it stays null until the first load completes.
     */
    private List<Message> messages;
    /**
     * Static, so the default SMS package read by one instance is seen by every later instance of
     * this screen.
     */
    private static String defaultSmsPackage;
    /**
     * The package that the restore chooser's dismissal asks to make default again; set only when
     * restore or delete is clicked.
     */
    private String previousSmsPackage = "";

    /**
     * Order matters here: the layout must be set before ButterKnife.bind can find the views, and
     * the toolbar is only non-null after bind, so setSupportActionBar comes after it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_dash_board_acitivity);
        ButterKnife.bind(this);

        MobileAds.initialize(this, getString(R.string.admob_app_id));
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The ad listener loads a new interstitial each time one is closed, so the next back press
        // has an ad ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.sms_dash_back_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();

        // RxPermissions and backupManager are created before requestSmsPermission, because a
        // granted result can start LoadMessagesTask, which reads through backupManager.
        permissions = new com.tbruyelle.rxpermissions.RxPermissions(this);
        backupManager = SmsReader.getInstance();
        appBar.addOnOffsetChangedListener(this);
        // The result may arrive later; messages are loaded and the backup folder is checked only
        // once READ_SMS is granted.
        requestSmsPermission();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Read at creation unless this app already holds the default role (a screen made
            // again after a restore or delete), so it keeps the user's own SMS app for
            // openDefaultSmsSettings. The field is static, so it is shared by every instance.
            if (!isDefaultSmsApp(this)) defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
        }
        // Loads the ad shown in the dashboard's own ad view.
        AppUtils.loadTestAd(adView);
    }

    /**
     * One handler serves all six rows and branches on the clicked view's id.
     */
    @OnClick({
            R.id.ll_sms_backup, R.id.ll_sms_con_backup, R.id.ll_sms_restore_backup, R.id.ll_view_backups, R.id.ll_delete_backups,
            R.id.ll_delete_messages
    }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sms_backup:
                // messages is null until loading finishes, or for good if permission was refused,
                // so backup is refused with a toast in that case and when the list is empty.
                if (messages == null || messages.isEmpty()) {
                    Toast.makeText(this, R.string.message_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The SMS storage folder from the preferences is both shown in the name dialog and
                // used as the directory of the new file.
                showBackupNameDialog(Prefs.getString("SMS_STORAGE_PATH", ""));
                break;
            case R.id.ll_sms_con_backup:
                if (messages == null || messages.isEmpty()) {
                    Toast.makeText(this, R.string.message_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, BackupConversationActivity.class));
                break;
            case R.id.ll_sms_restore_backup:
                // The role request names this app's own package as the one to become default.
                String restorePackage = getPackageName();

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // If this app already holds the role, the system would report this app, so the
                    // package saved in onCreate is used; otherwise the current default is read
                    // now. onFileChooserDismissed asks to give the role back to this package.
                    previousSmsPackage = isDefaultSmsApp(this) ? defaultSmsPackage : Telephony.Sms.getDefaultSmsPackage(this);

                    // Without the role, the system is asked to switch it with request 111, and
                    // onActivityResult opens the restore chooser only if the switch took effect;
                    // with the role the chooser opens at once.
                    if (!isDefaultSmsApp(this)) {
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, restorePackage);
                        startActivityForResult(intent, 111);
                    } else {
                        new com.afollestad.materialdialogs.folderselector.FileChooserDialog.Builder(this).initialPath(Prefs.getString("SMS_STORAGE_PATH", "")).mimeType("text/xml").cancelButton(R.string.cancel).tag("RESTORE").show(this);
                    }
                } else {
                    new com.afollestad.materialdialogs.folderselector.FileChooserDialog.Builder(this).initialPath(Prefs.getString("SMS_STORAGE_PATH", "")).mimeType("text/xml").tag("RESTORE").cancelButton(R.string.cancel).show(this);
                }
                break;
            case R.id.ll_view_backups:
                // The "VIEW" tag makes onFileSelection open the picked file in ViewBackupActivity.
                new com.afollestad.materialdialogs.folderselector.FileChooserDialog.Builder(this).initialPath(Prefs.getString("SMS_STORAGE_PATH", "")).mimeType("text/xml").cancelButton(R.string.cancel).tag("VIEW").show(this);
                break;
            case R.id.ll_delete_backups:
                // The result view is inflated and its ad started before the list dialog, so it is
                // ready when the deletion result is shown.
                View deleteBackup = getLayoutInflater().inflate(R.layout.delete_backups_ad, null);
                setupDialogAd(deleteBackup, "Files Deleted");
                // getBackupFiles may return null; that case and an empty array both end in the
                // no-backups toast.
                File[] files = backupManager.getBackupFiles();

                if (files != null && files.length > 0) {
                    // Names are kept in the same order as files, so the indices returned by the
                    // multi-choice list map straight back to the File objects.
                    String[] filenames = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        filenames[i] = files[i].getName();
                    }

                    // Nothing is checked at first (null preselection); the callback receives the
                    // checked indices and their labels.
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.delete_backup_title).items(filenames).content(R.string.select_files_to_delete)
                            .itemsCallbackMultiChoice(null, (dialog, which, text) -> deleteSelectedFiles(files, deleteBackup, dialog, which, text)).positiveText(R.string.delete).negativeText(R.string.cancel).show();
                } else {
                    Toast.makeText(this, R.string.no_backups_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_delete_messages:
                String deletePackage = getPackageName();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // Unlike restore, the current default is read here without falling back to the
                    // package saved in onCreate.
                    previousSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
                    if (!isDefaultSmsApp(this)) {
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, deletePackage);
                        // Request 113 brings control back to onActivityResult, which asks for
                        // confirmation only if the switch took effect.
                        startActivityForResult(intent, 113);
                    } else {
                        confirmDeleteMessages();
                    }
                } else {
                    // Below KitKat no role is needed, so the confirmation dialogs start directly.
                    confirmDeleteMessages();
                }
                break;
        }
    }

    /**
     * which holds the indices of the checked rows in files; each selected file is deleted, then a
     * result dialog and the refreshed backup date follow.
     */
    boolean deleteSelectedFiles(File[] files, View view, com.afollestad.materialdialogs.MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        for (Integer w : which) {
            // The result of File.delete is not checked; the count shown below is the number of
            // selected rows.
            files[w].delete();
        }

        // With no rows checked no dialog is shown; one row and several rows choose the singular or
        // plural text.
        if (which.length > 0 && which.length == 1) {
            showResultDialog(which.length, " File Deleted", view);
        } else if (which.length > 0 && which.length > 1) {
            showResultDialog(which.length, " Files Deleted", view);
        }

        // Refreshed because the file that getLastBackupText shows may be one of those just
        // deleted.
        lastBackup.setText(getLastBackupText());
        return false;
    }

    /**
     * verticalOffset is zero when the app bar is fully expanded and grows negative as it
     * collapses; the percentage is its absolute value times 100 over the scroll range. Example:
     * with a range of 400, an offset of -80 gives 8000 / 400 = 20 and hides the panel, while -79
     * gives 7900 / 400 = 19 with integer division and shows it.
     */
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The range is read once and cached; later calls reuse it.
        if (totalScrollRange == 0) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100 / totalScrollRange;

        // Hidden at 20 percent or more; the infoHidden check keeps the animation from restarting
        // on every offset event.
        if (currentScrollPercentage >= 20) {
            if (!infoHidden) {
                infoHidden = true;
                llDeviceInfo.setVisibility(View.GONE);
                ViewCompat.animate(llDeviceInfo).scaleY(0f).scaleX(0f).start();
            }
        }
        // Shown again below 20 percent, only if it is currently hidden.
        if (currentScrollPercentage < 20) {
            if (infoHidden) {
                infoHidden = false;
                llDeviceInfo.setVisibility(View.VISIBLE);
                ViewCompat.animate(llDeviceInfo).scaleY(1f).scaleX(1f).start();
            }
        }
    }

    /**
     * requestEach emits one Permission per requested name, and only READ_SMS is requested, so
     * onPermissionResult runs once per request.
     */
    private void requestSmsPermission() {
        permissions.requestEach(new String[] { Manifest.permission.READ_SMS }).subscribe(this::onPermissionResult);
    }

    /**
     * A grant starts the message load and the folder check; the two denial cases only show toasts,
     * so the count and storage info stay empty.
     */
    void onPermissionResult(com.tbruyelle.rxpermissions.Permission permission) {
        if (permission.granted) {
            new LoadMessagesTask().execute();
            checkBackupFolder();
        } else if (permission.shouldShowRequestPermissionRationale) {
            Toast.makeText(SmsDashBoardActivity.this, "Denied permission without ask never again", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SmsDashBoardActivity.this, "Permission denied, Backup directory not created", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Storage sizes come from STORAGE_PATH in megabytes; each is divided by AppUtils.kilobyte and
     * formatted with the pattern "####0.0", which keeps at least one integer digit and exactly one
     * decimal, so 12.34 becomes "12.3" and 0.5 stays "0.5".
     */
    private void showDeviceStorageInfo() {
        llDeviceInfo.setVisibility(View.VISIBLE);
        tvDeviceName.setText(AppUtils.getDeviceName());
        DecimalFormat sizeFormat = new DecimalFormat("####0.0");

        // A missing STORAGE_TYPE counts as "primary"; the comparison ignores case, and any other
        // value shows the SD card label.
        String deviceType = "primary".equalsIgnoreCase(Prefs.getString("STORAGE_TYPE", "primary")) ? "Device"
                : getString(R.string.sdcard_label);

        tvStorageInfo.setText(deviceType + " : " + sizeFormat.format((double) AppUtils.getUsedSpaceMb(Prefs.getString("STORAGE_PATH", ""))
                / AppUtils.kilobyte) + "GB/"
                + sizeFormat.format((double) AppUtils.getTotalSpaceMb(Prefs.getString("STORAGE_PATH", "")) / AppUtils.kilobyte) + "GB");
        // The bar's maximum is the total and its progress the used space, both in whole megabytes
        // after the int cast.
        sbProgress.setMax((int) AppUtils.getTotalSpaceMb(Prefs.getString("STORAGE_PATH", "")));
        sbProgress.setProgress((int) AppUtils.getUsedSpaceMb(Prefs.getString("STORAGE_PATH", "")));
        // blockTouch consumes every touch, so the bar only displays usage.
        sbProgress.setOnTouchListener(SmsDashBoardActivity::blockTouch);
    }

    // Consumes every touch so the storage bar cannot be moved by the user.
    static boolean blockTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Refreshed on every return to the screen, so backups written or removed elsewhere are
     * reflected.
     */
    @Override protected void onResume() {
        super.onResume();
        lastBackup.setText(getLastBackupText());
    }

    /**
     * The name field starts as "sms_" followed by a formatted timestamp; the positive button
     * passes the typed text to startBackup, and ".xml" is added later by BackupTask.
     */
    private void showBackupNameDialog(String path) {
        String defaultName = "sms_" + AppUtils.formatFileTimestamp(System.currentTimeMillis());
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.sms_backup).content(path).inputType(InputType.TYPE_CLASS_TEXT).input("File Name", defaultName, SmsDashBoardActivity::onBackupNameInput)
                .positiveText(R.string.ok).negativeText(R.string.cancel).onNegative(SmsDashBoardActivity::dismissDialog).onPositive((dialog, which) -> startBackup(path, dialog.getInputEditText().getText().toString(), dialog, which)).show();
    }

    /**
     * Does nothing: the typed name is read from the edit text in the positive-button handler
     * instead.
     */
    static void onBackupNameInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
    }

    static void dismissDialog(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Joins the folder and name with the platform separator without an extension; for a folder
     * "/x" and name "sms_a", BackupTask writes "/x/sms_a.xml".
     */
    void startBackup(String path, String newName, com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        String backupPath = path + File.separator + newName;
        new BackupTask(backupPath).execute();
    }

    /**
     * The backup directory counts as usable only if it exists and can be entered (canExecute);
     * otherwise a warning offers to switch to another location, else the storage info is shown and
     * FileChangeService is started.
     */
    private void checkBackupFolder() {
        File backupDirectory = new File(Prefs.getString("STORAGE_PATH", ""));

        if (!backupDirectory.canExecute() || !backupDirectory.exists()) {
            AnalyticsUtils.logEvent(this, "Previous Backup not found", "storage_event");

            com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
            dialog.title(R.string.warning);
            dialog.content(String.format(Locale.getDefault(), getString(R.string.reset_to_internal), Prefs.getString("STORAGE_PATH", "")));
            dialog.positiveText(R.string.switch_label);
            dialog.negativeText(R.string.cancel);
            dialog.onPositive(this::openSwitchBackup);
            dialog.onNegative(this::onSwitchBackupCancelled);
            dialog.show();
        } else {
            showDeviceStorageInfo();
            startFileChangeService();
        }
    }

    /**
     * Opens SwitchBackupActivity to choose a new backup directory and closes the warning.
     */
    final void openSwitchBackup(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        AnalyticsUtils.logEvent(this, "User Changing Backup Path", "storage_event");
        // To change the backup dir
        Intent intent = new Intent(this, SwitchBackupActivity.class);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Only warns; storage info is not shown and FileChangeService is not started.
     */
    final void onSwitchBackupCancelled(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
        Toast.makeText(SmsDashBoardActivity.this, "Backup might not work as the selected directory not available", Toast.LENGTH_SHORT).show();
        AnalyticsUtils.logEvent(this, "User Cancel dialog for changing path", "storage_event");
    }

    /**
     * Started only from checkBackupFolder, after the backup directory was found usable.
     */
    private void startFileChangeService() {
        Intent fileService = new Intent(this, FileChangeService.class);
        startService(fileService);
    }

    /**
     * Safe to call when no task ever created a dialog, or when it was already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used by the tasks' onPostExecute to skip UI work once the screen is gone; isDestroyed is
     * used above JELLY_BEAN_MR1 and isFinishing at or below it.
     */
    private boolean isActivityGone() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing();
    }

    /**
     * Sorts the backup files with FileDateComparator and formats the modification time of
     * whichever file it puts first as day/month/two-digit year; with no files the text is "No
     * Backup".
     */
    private String getLastBackupText() {
        File[] files = backupManager.getBackupFiles();
        String lastBackupString;
        if (files != null && files.length != 0) {
            Arrays.sort(files, new FileDateComparator());
            Date lastModified = new Date(files[0].lastModified());
            lastBackupString = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(lastModified);
        } else {
            lastBackupString = "No Backup";
        }
        return lastBackupString;
    }

    /**
     * Items come from R.array.sharing_medium; onShareOptionSelected treats position 0 as a Drive
     * upload and position 1 as a share intent.
     */
    private void showShareDialog(File file) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.share_file).items(R.array.sharing_medium)
                .itemsCallback((dialog, itemView, position, text) -> onShareOptionSelected(file, dialog, itemView, position, text)).show();
    }

    /**
     * A Drive upload needs a saved SMS folder id and a network connection, and each missing one
     * gets its own toast; position 1 hands the single file to FileUtils.shareFiles.
     */
    void onShareOptionSelected(File file, com.afollestad.materialdialogs.MaterialDialog dialog, View view, int position, CharSequence text) {
        if (position == 0) {
            List<File> filesToUpload = new ArrayList<>();
            filesToUpload.add(file);

            if (!TextUtils.isEmpty(Prefs.getString("SMS_FOLDER_DRIVE_ID", ""))) {
                if (AppUtils.isNetworkConnected(this)) new DriveUploadTask(this, filesToUpload).execute();
                else Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.google_not_login, Toast.LENGTH_SHORT).show();
            }
        } else if (position == 1) {
            ArrayList<File> filesToShare = new ArrayList<>();
            filesToShare.add(file);
            if (filesToShare.size() > 100) Toast.makeText(this, getResources().getString(R.string.share_limit), Toast.LENGTH_SHORT).show();
            else FileUtils.shareFiles(filesToShare, SmsDashBoardActivity.this);
        }
    }

    /**
     * The viewer receives both the absolute path and the file name as extras.
     */
    private void openBackupViewer(File file) {
        Intent intent = new Intent(this, ViewBackupActivity.class);
        intent.putExtra("FILE_PATH_KEY", file.getAbsolutePath());
        intent.putExtra("FILE_NAME_KEY", file.getName());
        startActivity(intent);
    }

    /**
     * The tag set when the chooser was built selects the action, compared without case; other tags
     * are ignored.
     */
    @Override public void onFileSelection(com.afollestad.materialdialogs.folderselector.FileChooserDialog dialog, File file) {
        String fileAction = dialog.getTag();

        if (fileAction.equalsIgnoreCase("RESTORE")) {
            new RestoreTask(file.getAbsolutePath()).execute();
        } else if (fileAction.equalsIgnoreCase("VIEW")) {
            openBackupViewer(file);
        } else if (fileAction.equalsIgnoreCase("SHARE")) {
            showShareDialog(file);
        }
    }

    /**
     * Reads lines until one starts with `<allsms count="` and parses the text between its first
     * quote and `">`, so `<allsms count="42">` yields 42. It returns 0 when no such line exists or
     * the number fails to parse; it runs on the UI thread from RestoreTask.onPreExecute.
     */
    private int countXmlMessages(String path) {
        BufferedReader bufferedReader = null;
        int count = 0;

        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("<allsms count=\"")) {
                    String messageCount = line.substring(line.indexOf("\"") + 1, line.indexOf("\">"));
                    count = Integer.parseInt(messageCount);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Only address, body, type, read and date are written to the provider. Any exception turns
     * into a false return.
     */
    private boolean insertMessage(Message message) {
        boolean success = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("address", message.getAddress());
            contentValues.put("body", message.getBody());
            contentValues.put("type", message.getType());
            contentValues.put("read", message.getRead());
            contentValues.put("date", message.getDate());
            // From KitKat on only the default SMS app can write to the SMS provider, which is why
            // restore first asks for that role.
            getContentResolver().insert(BackupConstants.SMS_URI, contentValues);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Asks the system to give the role back to the package saved in onCreate; request 112 only
     * shows a toast in onActivityResult, and below KitKat nothing happens.
     */
    private void openDefaultSmsSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsPackage);
            startActivityForResult(intent, 112);
        }
    }

    /**
     * Compares this app's package with the system default; a null default simply compares unequal.
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    private static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Shows dialogView, whose text setupDialogAd already set, with an OK button; without a view
     * the dialog has only the button.
     */
    private void showResultDialog(int fileCount, String message, View dialogView) {
        com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
        if (dialogView != null) {
            dialogBuilder.customView(dialogView, false);
        }
        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.show();
    }

    /**
     * The first of two confirmations; cancelling at either step asks to return the SMS role, and
     * only the second step's positive button starts DeleteMessagesTask.
     */
    private void confirmDeleteMessages() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.alert_delete).content(getString(R.string.delete_sms_confirmation_message)).positiveText(R.string.ok)
                .negativeText(R.string.cancel).onPositive(this::confirmDeleteMessagesAgain).onNegative(this::onDeleteCancelled).show();
    }

    /**
     * The second dialog repeats the warning with the panic label on its positive button.
     */
    final void confirmDeleteMessagesAgain(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(R.string.alert_delete).content(R.string.delete_sms_confirmation_message).positiveText(R.string.panic).negativeText(R.string.cancel)
                .onPositive(this::startDeleteMessages).onNegative(this::onFinalDeleteCancelled).show();
    }

    /**
     * Cancelling the first confirmation hands the SMS role back.
     */
    final void onDeleteCancelled(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        openDefaultSmsSettings();
    }

    /**
     * The task shows progress, deletes every SMS row and then offers to restore the default SMS
     * app.
     */
    final void startDeleteMessages(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        new DeleteMessagesTask().execute();
    }

    /**
     * Cancelling the second confirmation hands the SMS role back as well.
     */
    void onFinalDeleteCancelled(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        openDefaultSmsSettings();
    }

    /**
     * Request codes: 111 continues restore, 112 follows handing the role back, 113 continues
     * delete. resultCode is not read; whether the switch happened is checked by asking the system
     * for the current default.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (isDefaultSmsApp(this)) {
                        // The chooser is queued on the main looper rather than shown inside this
                        // callback, so it runs after onActivityResult returns.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                new com.afollestad.materialdialogs.folderselector.FileChooserDialog.Builder(SmsDashBoardActivity.this).initialPath(Prefs.getString("SMS_STORAGE_PATH", "")).mimeType("text/xml")
                                        .cancelButton(R.string.cancel).tag("RESTORE").show(SmsDashBoardActivity.this);
                            }
                        });
                    }
                }
                break;
            case 112:
                // The toast appears whatever the user chose in the system dialog.
                Toast.makeText(SmsDashBoardActivity.this, "Changed to default", Toast.LENGTH_SHORT).show();
                break;
            case 113:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (isDefaultSmsApp(this)) {
                        confirmDeleteMessages();
                    }
                }
                break;
        }
    }

    /**
     * Closing the restore chooser asks the system to make previousSmsPackage the default SMS app
     * again.
     */
    @Override public void onFileChooserDismissed(com.afollestad.materialdialogs.folderselector.FileChooserDialog dialog) {
        String fileAction = dialog.getTag();
        if (fileAction.equalsIgnoreCase("RESTORE")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, previousSmsPackage);
                startActivityForResult(intent, 112);
            }
        }
    }

    /**
     * readSms runs off the main thread; onPostExecute fills the count line with the SMS label and
     * the list size.
     */
    private class LoadMessagesTask extends AsyncTask<Void, Void, Void> {

        @Override protected Void doInBackground(Void... params) {
            messages = backupManager.readSms(SmsDashBoardActivity.this);
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            smsCount.setText(String.format(getString(R.string.sms_title_placeholder), getString(R.string.sms), messages.size()));
        }
    }

    /**
     * Builds the whole backup in memory: onPreExecute writes the XML declaration and an opening
     * <allsms count="..."> line, doInBackground adds one self-closing <sms> line per message, and
     * onPostExecute closes the root and writes the file. RestoreTask reads this layout back, so
     * record lines must keep starting with a tab and "<sms".
     */
    class BackupTask extends AsyncTask<String, Integer, String> {

        /**
         * One builder per task instance, filled across all three AsyncTask stages.
         */
        StringBuilder xmlBuilder = new StringBuilder();
        String baseName;
        String backupFilePath;
        private View backupView;

        BackupTask(String name) {
            this.baseName = name;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SmsDashBoardActivity.this);
            progressDialog.setMessage(getString(R.string.backing_up_sms));
            progressDialog.setIndeterminate(false);

            // With no messages, no progress dialog, header or result view is prepared.
            if (messages == null) {
                Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
            } else if (messages.size() == 0) {
                Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.setMax(messages.size());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The count attribute is what countXmlMessages reads back as the restore progress
                // maximum, so it must stay on its own line starting with `<allsms count="`.
                xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                xmlBuilder.append("\n");
                xmlBuilder.append("<allsms ");
                xmlBuilder.append("count=\"");
                xmlBuilder.append(messages.size());
                xmlBuilder.append("\">");
                xmlBuilder.append("\n");

                backupView = getLayoutInflater().inflate(R.layout.backup_ad, null);
                setupDialogAd(backupView, getString(R.string.backup_completed));
            }
        }

        @Override protected String doInBackground(String... params) {
            try {
                // Runs on a background thread, while onProgressUpdate moves the horizontal bar on
                // the UI thread.
                for (int i = 0; i < messages.size(); i++) {
                    Message message = messages.get(i);
                    xmlBuilder.append("\t<sms ");
                    xmlBuilder.append("address=\"").append(message.getAddress()).append("\" ");
                    xmlBuilder.append("time=\"").append(message.getTime()).append("\" ");
                    xmlBuilder.append("date=\"").append(message.getDate()).append("\" ");
                    xmlBuilder.append("type=\"").append(message.getType()).append("\" ");
                    // "&" must be replaced first, or the "&" inside the entities added later would
                    // be escaped again. Example: a<b&c becomes a&lt;b&amp;c.
                    xmlBuilder.append("body=\"").append(
                            message.getBody().replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;").replaceAll("\"",
                                    "&quot;")).append("\" ");
                    xmlBuilder.append("read=\"").append(message.getRead()).append("\" ");
                    xmlBuilder.append("service_center=\"").append(message.getService_center()).append("\" ");
                    xmlBuilder.append("/>");
                    xmlBuilder.append("\n");
                    // Publishes i + 1, so the bar reaches its maximum with the last message.
                    publishProgress(i + 1);
                    // Lists under 500 messages pause 10 ms per message, so 200 messages take at
                    // least two seconds; larger lists run without the pause.
                    if (messages.size() < 500) Thread.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return baseName;
        }

        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the root element opened in onPreExecute. The file path is baseName plus
            // ".xml". A null result means a row failed, so no file is written.
            xmlBuilder.append("</allsms>");

            try {
                if (result == null) throw new IllegalStateException("Messages not all written");
                // backupFilePath stays null on any failure, and the checks below depend on that.
                backupFilePath = baseName + ".xml";
                FileOutputStream fileOutputStream = new FileOutputStream(backupFilePath);
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android and
                    // matches the encoding declared in the header.
                    fileOutputStream.write(xmlBuilder.toString().getBytes());
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                backupFilePath = null;
            }

            // UI work is skipped once the activity is gone; the file has already been written by
            // then.
            if (!isActivityGone()) {
                dismissProgressDialog();
                // The backup date is refreshed before the failure check, so it updates even when
                // writing failed.
                lastBackup.setText(getLastBackupText());
                if (backupFilePath == null) {
                    Toast.makeText(SmsDashBoardActivity.this, "Backup failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                File file = new File(backupFilePath);

                com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(SmsDashBoardActivity.this);

                if (backupView != null) dialogBuilder.customView(backupView, false);

                // Share opens the sharing options, View opens the file in ViewBackupActivity, and
                // OK only closes the dialog.
                dialogBuilder.positiveText(R.string.share).negativeText(R.string.view).neutralText(R.string.ok).onPositive((dialog, which) -> onShareClicked(file, dialog, which))
                        .onNegative((dialog, which) -> onViewClicked(file, dialog, which)).onNeutral(this::dismissBackupDialog).show();
            }
        }

        final void onShareClicked(File file, com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            showShareDialog(file);
        }

        void onViewClicked(File file, com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            openBackupViewer(file);
        }

        void dismissBackupDialog(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            dialog.dismiss();
        }

        /**
         * Runs on the UI thread with the value from publishProgress.
         */
        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }
    }

    /**
     * Uploads each file in turn: it copies the bytes into new Drive contents, creates a starred
     * text/xml file with the same name in the folder saved under SMS_FOLDER_DRIVE_ID, and sorts
     * the file into the uploaded or failed list. If the notification preference is on, a
     * notification tracks the bytes and a summary follows.
     */
    class DriveUploadTask extends AsyncTask<Void, Integer, Void> {

        private long bytesUploaded = 0;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;
        private int uploadedCount = 0;
        private List<File> filesToUpload;
        private List<File> uploadedFiles;
        private List<File> failedFiles;
        /**
         * Every notify call uses this id, so each update replaces the same notification instead of
         * adding a new one.
         */
        int notificationId = 101;
        private Context context;
        private com.google.android.gms.drive.DriveApi.DriveContentsResult contentsResult;

        public DriveUploadTask(Context context, List<File> totalFiles) {
            // The list is copied, so later changes to the caller's list do not affect the upload.
            this.filesToUpload = new ArrayList<>(totalFiles);
            this.uploadedFiles = new ArrayList<>();
            this.failedFiles = new ArrayList<>();
            this.context = context;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setContentTitle(getString(R.string.uploading_start_message)).setSmallIcon(R.drawable.upload_small_icon);
                notificationBuilder.setProgress(100, 0, true);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }

        @Override protected Void doInBackground(Void... params) {
            for (int i = 0; i < filesToUpload.size(); i++) {
                // Incremented before each upload starts, so it is the 1-based number of the file
                // in progress, not a count of finished uploads.
                uploadedCount++;
                File file = filesToUpload.get(i);
                InputStream inputStream = null;
                OutputStream outputStream = null;
                // await blocks until Drive answers; this is allowed only because doInBackground
                // runs off the main thread.
                contentsResult = com.google.android.gms.drive.Drive.DriveApi.newDriveContents(getGoogleApiClient()).await();

                try {
                    com.google.android.gms.drive.DriveContents driveContents = contentsResult.getDriveContents();
                    outputStream = driveContents.getOutputStream();
                    inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount;

                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    while ((byteCount = inputStream.read(buffer)) > 0) {
                        bytesUploaded += byteCount;
                        // Notifications are updated on the UI thread once per chunk, and the
                        // runnable reads bytesUploaded when it runs. Percent is bytesUploaded *
                        // 100 / total size, computed in long, so 512 of 2048 bytes gives 25.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n") @Override public void run() {
                                if (Prefs.getBoolean("show_drive_notification", true)) {
                                    notificationBuilder.setContentTitle(getString(R.string.uploading_title));
                                    notificationBuilder.setContentText(String.format(Locale.getDefault(), "Uploaded %d items %s/%s", uploadedCount,
                                            dev.gautam.appsbackup.ui.AppUtils.formatSize(bytesUploaded), dev.gautam.appsbackup.ui.AppUtils.formatFilesSize(filesToUpload)));
                                    notificationBuilder.setProgress(100, (int) ((bytesUploaded * 100) / dev.gautam.appsbackup.ui.AppUtils.totalFileSize(filesToUpload)), false);

                                    notificationManager.notify(notificationId, notificationBuilder.build());
                                }
                            }
                        });
                        // The chunk is written after its notification update is queued.
                        outputStream.write(buffer, 0, byteCount);
                    }
                    inputStream.close();
                    outputStream.close();

                    com.google.android.gms.drive.MetadataChangeSet changeSet = new com.google.android.gms.drive.MetadataChangeSet.Builder().setTitle(file.getName()).setMimeType("text/xml").setStarred(true).build();
                    // The target folder is rebuilt from the id string stored in the preferences,
                    // and createFile also waits with await.
                    com.google.android.gms.drive.DriveFolder.DriveFileResult result = DriveId.decodeFromString(Prefs.getString("SMS_FOLDER_DRIVE_ID", "")).asDriveFolder()
                            .createFile(getGoogleApiClient(), changeSet, driveContents).await();
                    onDriveResult(result);

                    // A file is counted as uploaded only once Drive reports it created.
                    if (!result.getStatus().isSuccess()) throw new IllegalStateException(String.valueOf(result.getStatus()));
                    uploadedFiles.add(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    failedFiles.add(file);
                } finally {
                    try {
                        if (inputStream != null) inputStream.close();
                        if (outputStream != null) outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Logs the creation status only when the contents request also succeeded.
         */
        void onDriveResult(com.google.android.gms.drive.DriveFolder.DriveFileResult result) {
            if (contentsResult.getStatus().isSuccess()) Log.d(logTag, "onResult: " + result.getStatus());
        }

        /**
         * The notification summary and the toast both report uploaded and failed counts; a plain
         * success toast appears only when nothing failed.
         */
        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationBuilder.setContentTitle(getString(R.string.upload_completed_message));
                notificationBuilder.setContentText(String.format(Locale.getDefault(), getString(R.string.success_status), uploadedFiles.size(), failedFiles.size()));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
            if (failedFiles.isEmpty()) Toast.makeText(SmsDashBoardActivity.this, R.string.file_upload_success_msg, Toast.LENGTH_SHORT).show();
            else Toast.makeText(SmsDashBoardActivity.this, String.format(Locale.getDefault(), getString(R.string.success_status), uploadedFiles.size(), failedFiles.size()), Toast.LENGTH_SHORT).show();
        }

        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Queries every SMS row, builds one delete operation per row id, applies them in one batch on
     * the "sms" authority, then reloads messages so the count shows what remains.
     */
    private class DeleteMessagesTask extends AsyncTask<Void, Void, Void> {

        int messageCount;
        View deleteView;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SmsDashBoardActivity.this);
            progressDialog.setMessage(getString(R.string.deleting_sms));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            if (messages == null) {
                Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
            } else if (messages.size() == 0) {
                Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
            } else {
                // Stored only for the result text, e.g. "57 Message Deleted".
                messageCount = messages.size();
                progressDialog.show();
                deleteView = getLayoutInflater().inflate(R.layout.delete_messages_ad, null);
                setupDialogAd(deleteView, messageCount + " Message Deleted");
            }
        }

        @Override protected Void doInBackground(Void... params) {
            // A null projection returns all columns; column 0 is taken as the row id used in each
            // delete selection.
            Cursor cursor = getContentResolver().query(BackupConstants.SMS_URI, null, null, null, null);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            if (cursor != null && cursor.getCount() != 0) {
                try {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        operations.add(ContentProviderOperation.newDelete(BackupConstants.SMS_URI)
                                .withSelection("_id = ? ", new String[] { String.valueOf(id) })
                                .withYieldAllowed(true).build());
                    }
                    // An exception from the batch is only printed; messages is reloaded anyway, so
                    // the count shows whatever rows remain.
                    getContentResolver().applyBatch("sms", operations);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                messages = backupManager.readSms(SmsDashBoardActivity.this);
                cursor.close();
            } else {
                // A toast must be shown from the UI thread, so it is posted from this background
                // method.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isActivityGone()) {
                dismissProgressDialog();
                smsCount.setText(String.format(getString(R.string.sms_title_placeholder), getString(R.string.sms), messages.size()));
                lastBackup.setText(getLastBackupText());

                com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(SmsDashBoardActivity.this);

                if (deleteView != null) dialogBuilder.customView(deleteView, false);

                // The dialog cannot be cancelled, so OK is the only way out and always asks for
                // the default SMS app to be restored.
                dialogBuilder.positiveText(R.string.ok).cancelable(false).onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        openDefaultSmsSettings();
                    }
                }).show();
            }
        }
    }

    /**
     * Reads a backup file line by line, rebuilds each <sms> record, possibly spread over several
     * lines, parses its attributes and inserts it through insertMessage, then reloads messages.
     * Progress counts only records whose numeric fields parsed.
     */
    private class RestoreTask extends AsyncTask<String, Integer, Integer> {

        int parsedCount;
        View restoreView;
        String filePath;

        RestoreTask(String path) {
            this.filePath = path;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();

            // The maximum comes from the count line of the file, read before the dialog appears; a
            // file without that line gives a maximum of 0.
            int maxCount = countXmlMessages(filePath);

            progressDialog = new ProgressDialog(SmsDashBoardActivity.this);
            progressDialog.setMessage(getString(R.string.restoring_sms));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(maxCount);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
            restoreView = getLayoutInflater().inflate(R.layout.restore_ad, null);
            setupDialogAd(restoreView, maxCount + " Messages Restored Successfully");
        }

        @Override protected Integer doInBackground(String... params) {
            BufferedReader bufferedReader = null;
            try {
                // An empty path cancels the task, so AsyncTask calls onCancelled instead of
                // onPostExecute and the -1 is never delivered.
                if (TextUtils.isEmpty(filePath)) {
                    cancel(true);
                    return -1;
                }

                FileInputStream fileInputStream = new FileInputStream(filePath);
                DataInputStream dataInputStream = new DataInputStream(fileInputStream);
                bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));

                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // The XML declaration and the root's opening and closing lines are skipped.
                    if (!line.contains("<allsms") && !line.contains("</allsms>") && !line.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                        // A record start resets the buffer; a record that ends on the same line is
                        // parsed and inserted at once, otherwise the line waits for its
                        // continuation.
                        if (line.startsWith("\t<sms") || line.startsWith("<sms")) {
                            sb.delete(0, sb.length());
                            if (line.endsWith("/>")) {
                                insertMessage(parseMessage(sb.append(line)));
                                sb.delete(0, sb.length());
                            } else {
                                sb.append(line);
                            }
                        } else if (line.endsWith("/>")) {
                            // Last line of a record that spans several lines
                            insertMessage(parseMessage(sb.append("\n").append(line)));
                            sb.delete(0, sb.length());
                        } else {
                            // Middle lines are joined with "\n", so a body containing line breaks
                            // keeps them.
                            sb.append("\n").append(line);
                        }
                    }
                    // Published once per line read, which includes skipped lines, with the number
                    // of records parsed so far.
                    publishProgress(parsedCount);
                }

                // Reloaded after every insert, so the count shown in onPostExecute includes the
                // restored messages.
                messages = backupManager.readSms(SmsDashBoardActivity.this);
                if (messages == null || messages.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            Toast.makeText(SmsDashBoardActivity.this, "No Messages Found", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Text fields are set first; date, type and read are parsed in that order, so a bad value
         * leaves the later ones unset and parsedCount unchanged, yet the message is still returned
         * and inserted.
         */
        private Message parseMessage(StringBuilder sb) {
            Message message = new Message();
            String strMessage = sb.toString();
            message.setBody(getAttributeData(strMessage, "body"));
            message.setAddress(getAttributeData(strMessage, "address"));
            message.setService_center(getAttributeData(strMessage, "service_center"));
            try {
                message.setDate(Long.parseLong(getAttributeData(strMessage, "date")));
                message.setType(Integer.parseInt(getAttributeData(strMessage, "type")));
                message.setRead(Integer.parseInt(getAttributeData(strMessage, "read")));
                parsedCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        }

        /**
         * The value is everything between `name="` and the next quote. This works because
         * BackupTask writes any quote inside the body as &quot;. If the attribute is missing, the
         * result is "". &amp; is decoded last, so a literal "&lt;" or "&quot;" saved as
         * "&amp;lt;" or "&amp;quot;" comes back as written.
         */
        private String getAttributeData(String msgString, String attribute) {
            // A lookbehind for `name="` and a lookahead for the closing quote take the value
            // between them; `body="a&lt;b&amp;c"` gives "a<b&c" after the replacements below.
            Pattern p = Pattern.compile("(?<=" + attribute + "=\")[^\"]*(?=\")");
            Matcher m = p.matcher(msgString);
            String matchedString;
            if (!m.find()) {
                matchedString = "";
            } else {
                String content = m.group(0);
                content = TextUtils.isEmpty(content) ? "" : content;
                content = content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
                matchedString = content;
            }
            return matchedString;
        }

        /**
         * Fills the count from the reloaded messages and shows the result dialog, whose OK asks
         * for the default SMS app to be restored.
         */
        @Override protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (!isActivityGone()) {
                dismissProgressDialog();
                smsCount.setText(String.format(getString(R.string.sms_title_placeholder), getString(R.string.sms), messages.size()));

                com.afollestad.materialdialogs.MaterialDialog.Builder dialogBuilder = new com.afollestad.materialdialogs.MaterialDialog.Builder(SmsDashBoardActivity.this);

                if (restoreView != null) dialogBuilder.customView(restoreView, false);

                dialogBuilder.positiveText(R.string.ok).cancelable(false).onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        openDefaultSmsSettings();
                    }
                }).show();
            }
        }

        /**
         * Runs on the UI thread with the parsed count published from doInBackground.
         */
        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }
    }

    /**
     * The toolbar's up arrow behaves like back, so it goes through the interstitial path too.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the interstitial if one is loaded, otherwise starts loading one; either way the screen
     * closes.
     */
    @Override public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
    }

    /**
     * Sets the result text and starts loading the dialog's own ad; the ad view is made visible
     * only once an ad loads and hidden if loading fails.
     */
    private void setupDialogAd(View dialogView, String content) {
        final NativeExpressAdView adView = (NativeExpressAdView) dialogView.findViewById(R.id.adView);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        contentView.setText(content);
        AppUtils.loadTestAd(adView);
        adView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void loadInterstitialAd() {
        // Skipped while a request is running or an ad is already loaded, so no duplicate requests
        // are made; both test device ids come from string resources.
        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_1)).addTestDevice(getString(R.string.test_device_id_2));
            AdRequest adRequest = builder.build();
            this.interstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitialAd() {
        // A null interstitial goes to the else branch, which calls loadInterstitialAd.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) this.interstitialAd.show();
        else loadInterstitialAd();
    }
}
