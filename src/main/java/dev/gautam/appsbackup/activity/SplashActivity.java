/*
 * Startup screen that goes straight to MainActivity when the app database already holds records,
 * and otherwise first fills it from the installed packages. A stored VERSION_CODE below 33,
 * including the default 0, wipes the stored records so they are rebuilt. The rebuild runs the
 * installed package list through an RxJava chain of filters and a mapper, stores the result with
 * bulkInsert along with device and install details, then opens MainActivity when the stream
 * completes.
 */
package dev.gautam.appsbackup.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.schedulers.Schedulers;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Stays null if the initial database read fails.
     */
    private List<AppsModel> appModels = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        progressBar.setVisibility(View.VISIBLE);

        // 0 when never stored, as on first run or before any successful scan.
        long versionCode = Prefs.getLong("VERSION_CODE", 0L);

        try {
            appModels = new DBInitializer(this).getAppModelDao().getAllData();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A stored 0 or 32 wipes the table and clears the list so a scan follows; a stored 40
        // keeps the existing rows.
        if (versionCode == 0 || versionCode < 33) {
            try {
                new DBInitializer(this).getAppModelDao().deleteAllApps(true);
                appModels.clear();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Existing rows skip the scan entirely; for example, stored version 40 with 120 rows goes
        // straight to MainActivity.
        if (isNotEmpty(appModels)) {
            Log.d(TAG, "onCreate: " + appModels.size());
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
           loadInstalledApps();
        }
    }

    private void loadInstalledApps() {
        PackageManager packageManager = getPackageManager();

        // Observable.just takes an already built list, so getInstalledPackages runs on the calling
        // main thread; only the filter and map steps move to the new thread, and results return on
        // the main thread.
        rx.Observable.just(packageManager.getInstalledPackages(PackageManager.GET_META_DATA))
                .filter(SplashListFunc.getInstance())
                .map(SplashPackageMapper.create(this, packageManager))
                .filter(SplashCountMapper.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<AppsModel>>() {
                    @Override
                    public void onCompleted() {
                        // Runs even when a filter dropped the list and onNext never ran, so
                        // MainActivity then opens with nothing stored.
                        progressBar.setVisibility(View.GONE);
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the bar is hidden; the splash stays open and nothing
                        // navigates away.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<AppsModel> appsModels) {

                        Prefs.putString("USER_UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                        Prefs.putString("INSTALL_TIME", new SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.US)
                                .format(new Date()));
                        Log.d(SplashActivity.TAG, "onNext: ");
                        // Setting FIRST_TIME here stops DriveBaseActivity.onConnected from opening
                        // GoogleDriveActivity on its own later.
                        Prefs.putBoolean("FIRST_TIME", true);
                        try {
                            new DBInitializer(SplashActivity.this).getAppModelDao().bulkInsert(appsModels);
                            Log.d(SplashActivity.TAG, "onNext: " + appsModels.size());
                            // Saved only after bulkInsert succeeds, so a failed insert keeps the
                            // old value and the wipe check runs again on the next launch.
                            Prefs.putLong("VERSION_CODE", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                        } catch (SQLException | PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * False for a null or empty list, so a failed database read also leads to a scan.
     */
    static Boolean isNotEmpty(List appModels) {
        return appModels != null && !appModels.isEmpty();
    }

    /**
     * Builds one record per PackageInfo in input order, each marked not archived; an empty input
     * gives an empty list.
     */
    List<AppsModel> buildAppsModels(PackageManager packageManager, List<PackageInfo> packInfoList) {
        List<AppsModel> appList = new ArrayList<>();
        for (PackageInfo packInfo : packInfoList) {
            AppsModel appModel = new AppsModel();
            appModel.setPackageName(packInfo.packageName);

            ApplicationInfo appInfo = packInfo.applicationInfo;

            String appName = appInfo.loadLabel(packageManager).toString();
            appModel.setAppName(appName);

            // Size is the length of the public APK file; File.length gives 0 when the file does
            // not exist.
            File file = new File(appInfo.publicSourceDir);
            appModel.setPath(appInfo.publicSourceDir);
            appModel.setSize(file.length());
            appModel.setArchived(false);
            boolean isInstalled = AppUtils.isPackageInstalled(packInfo.packageName, SplashActivity.this);
            appModel.setInstalled(isInstalled);
            boolean isSystemApp = AppUtils.isSystemApp(packInfo);
            appModel.setSystemApp(isSystemApp);
            appModel.setVersionCode(packInfo.versionCode);
            appModel.setVersionName(packInfo.versionName);
            // lastUpdateTime is the package's last update time in milliseconds since the epoch.
            appModel.setLast_modified(packInfo.lastUpdateTime);

            appList.add(appModel);
        }
        return appList;
    }

    /**
     * Same rule as isNotEmpty: a null or empty list gives false.
     */
    static Boolean hasEntries(List appModels) {
        return appModels != null && !appModels.isEmpty();
    }
}
