package dev.gautam.appsbackup.drive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.k;

import c.a.a_2;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.ui.Prefs;

/**
 * Shows the "App Backup" Drive folder, creating it with "Apks" and "Sms" subfolders when it is
 * absent. A tap opens the APK or SMS screen, and back presses may show an interstitial.
 */
public class GoogleDriveActivity extends DriveBaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    DriveFolderAdapter folderAdapter;
    private com.google.android.gms.drive.query.c_2 folderQuery;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);
        ButterKnife.bind(this);

        // Initialized before the interstitial below is created and loaded.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        a(toolbar);
        android.support.v7.app.a_2 actionBar = f();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.b(true);
        }

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.google_drive_back));
        // Requests a fresh ad once the shown one closes, so a later back press has one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                getAccountNames();
            }
        });
        // Starts loading early so an ad may be ready by the first back press.
        getAccountNames();
    }

    /**
     * Searches for the backup folder only when getGoogleApiClient() is non-null and e() is true.
     * Otherwise the empty view replaces the list.
     */
    @Override
    public void a (Bundle updatedInstanceState){
        super.a(updatedInstanceState);

        progressBar.setVisibility(View.VISIBLE);
        // Non-trashed items titled "App Backup"
        folderQuery = new com.google.android.gms.drive.query.c_2.a_2().
                a(com.google.android.gms.drive.query.b_2.a(
                        com.google.android.gms.drive.query.b_2.a(com.google.android.gms.drive.query.d.a, "App Backup"),
                        com.google.android.gms.drive.query.b_2.a(com.google.android.gms.drive.query.d.c, false))).a();
        if (getGoogleApiClient()!=null && getGoogleApiClient().e()) {
            // A new adapter is made on each call and replaces any earlier one.
            // directoryListCallback relies on it being set.
            folderAdapter = new DriveFolderAdapter(this, getGoogleApiClient());
            list.setAdapter(folderAdapter);
            com.google.android.gms.drive.a_2.h.a(getGoogleApiClient(), folderQuery)
                    .a(rootSearchCallback);
        } else {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the first result named "App Backup" (case ignored) for which g() is true and stores
     * its id under DIRECTORY_DRIVE_ID.
     */
    com.google.android.gms.common.api.h<com.google.android.gms.drive.b_2.b_3> rootSearchCallback =
            new com.google.android.gms.common.api.h<com.google.android.gms.drive.b_2.b_3>() {
                @Override
                public void a(com.google.android.gms.drive.b_2.b_3 result) {

                    if (!result.b().e()) {
                        progressBar.setVisibility(View.GONE);
                        showToast("Error while trying to create the folder");
                        return;
                    }
                    DriveId driveId = null;
                    for (com.google.android.gms.drive.i folders : result.c())
                        if (folders.e().equalsIgnoreCase("App Backup") && folders.g()) {
                            driveId = folders.b();
                            Prefs.putString("DIRECTORY_DRIVE_ID", driveId.toString());
                            break;
                        }
                    // Create the backup folder when it is missing, otherwise list its children
                    if (driveId == null) {
                        k changeSet = new k.a_2().b("App Backup").a();
                        com.google.android.gms.drive.a_2.h.b(getGoogleApiClient())
                                .a(getGoogleApiClient(), changeSet)
                                .a(directoryCreateCallback);
                    } else
                        com.google.android.gms.drive.a_2.h.b(getGoogleApiClient(), driveId)
                                .a(getGoogleApiClient()).a(directoryListCallback);
                }
            };
    /**
     * Stores the ids of children named "Apks" and "Sms" (case ignored) in Prefs. These listings
     * are the only place in this class that writes those two keys.
     */
    com.google.android.gms.common.api.h<com.google.android.gms.drive.b_2.b_3> directoryListCallback =
            new com.google.android.gms.common.api.h<com.google.android.gms.drive.b_2.b_3>() {
                @Override
                public void a(com.google.android.gms.drive.b_2.b_3 metadataBufferResult) {
                    if (!metadataBufferResult.b().e()) {
                        showToast("Problem while retrieving files");
                        return;
                    }
                    if (metadataBufferResult.c() == null) {
                        list.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        for (com.google.android.gms.drive.i data : metadataBufferResult.c()) {
                            if (data.e().equalsIgnoreCase("Apks")) {
                                Prefs.putString("APPS_FOLDER_DRIVE_ID", data.b().toString());
                            } else if (data.e().equalsIgnoreCase("Sms")) {
                                Prefs.putString("SMS_FOLDER_DRIVE_ID", data.b().toString());
                            }
                        }
                        // folderAdapter must already exist here. It is created before every root
                        // search that can lead to this callback.
                        folderAdapter.a();
                        folderAdapter.a(metadataBufferResult.c());
                        list.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        a_2.a("Google Drive contains %d folders", metadataBufferResult.c().b());
                    }
                }
            };

    com.google.android.gms.common.api.h<com.google.android.gms.drive.e.b_2> directoryCreateCallback =
            DirectoryCreatedCallback.create(this);

    /**
     * Creates "Apks" and then "Sms" inside the new folder. Any failed status shows a toast, and a
     * null id just hides the progress bar.
     */
    void onDirectoryCreated(com.google.android.gms.drive.e.b_2 result) {
        if (!result.b().e()) {
            progressBar.setVisibility(View.GONE);
            showToast("Error while trying to create the folder");
            return;
        }
        DriveId driveId = result.a().a();
        if (driveId == null) {
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            // Must be saved before the subfolders are made, because the final listing reads it
            // back from Prefs.
            Prefs.putString("DIRECTORY_DRIVE_ID", driveId.toString());

            final com.google.android.gms.drive.e file = com.google.android.gms.drive.a_2.h.b(getGoogleApiClient(), driveId);
            k changeSet = new k.a_2()
                    .b("Apks").a();
            // "Sms" is created only after "Apks" succeeds, so one failure stops the rest of the
            // chain.
            file.a(getGoogleApiClient(), changeSet).a(createApps -> {

                if (!createApps.b().e()) {
                    progressBar.setVisibility(View.GONE);
                    showToast("Error while trying to create the folder");
                    return;
                }
                DriveId appsId = createApps.a().a();
                if (appsId == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    // Only reads the preference; the folder ids are saved when the directory is listed
                    Prefs.getString("APPS_FOLDER_DRIVE_ID", appsId.toString());
                    a_2.a("Apps Folder Created with Drive Id : %s", appsId.toString());
                    k smsChangeSet = new k.a_2().b("Sms").a();
                    file.a(getGoogleApiClient(), smsChangeSet).a(resultFolder -> {
                        if (!resultFolder.b().e()) {
                            progressBar.setVisibility(View.GONE);
                            showToast("Error while trying to create the folder");
                            return;
                        }
                        DriveId smsId = resultFolder.a().a();
                        if (smsId == null) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        } else {
                            Prefs.getString("SMS_FOLDER_DRIVE_ID", smsId.toString());
                            a_2.a("SMS Folder Created with Drive Id : %s", smsId.toString());
                            // The create callbacks only read these keys. If either is still empty,
                            // the root search runs again, and its listing is what stores them.
                            if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", "")) && !TextUtils.isEmpty(Prefs.getString("SMS_FOLDER_DRIVE_ID", ""))) {
                                DriveId directoryId = DriveId.a(Prefs.getString("DIRECTORY_DRIVE_ID", ""));
                                com.google.android.gms.drive.a_2.h.b(getGoogleApiClient(), directoryId)
                                        .a(getGoogleApiClient())
                                        .a(directoryListCallback);
                            } else {
                                if (getGoogleApiClient()!=null && getGoogleApiClient().e()) {
                                    folderAdapter = new DriveFolderAdapter(GoogleDriveActivity.this, getGoogleApiClient());
                                    list.setAdapter(folderAdapter);
                                    com.google.android.gms.drive.a_2.h.a(getGoogleApiClient(), folderQuery)
                                            .a(rootSearchCallback);
                                } else {
                                    list.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Shows the ad if it is loaded, otherwise requests one, then finishes as usual.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same back path, including the ad.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        com.google.android.gms.drive.i inventoryFolder = (com.google.android.gms.drive.i)
                parent.getItemAtPosition(position);
        // Position 1 opens the APK list and every other position opens the SMS list. This depends
        // on the order the adapter returns folders in.
        if (position == 1) {
            Intent apkIntent = new Intent(GoogleDriveActivity.this, DriveApkActivity.class);
            apkIntent.putExtra("APPS_FOLDER_DRIVE_ID", inventoryFolder.b().toString());
            startActivity(apkIntent);
        } else {
            Intent smsIntent = new Intent(GoogleDriveActivity.this, DriveSmsActivity.class);
            smsIntent.putExtra("SMS_FOLDER_DRIVE_ID", inventoryFolder.b().toString());
            startActivity(smsIntent);
        }
    }
    /**
     * Skips the request while an ad is loading or loaded, so repeated calls don't stack requests.
     * The listed test devices receive test ads.
     */
    private void getAccountNames() {
        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            // An ad is already loading or loaded.
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id_1))
                .addTestDevice(getString(R.string.test_device_id_2))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitialAd() {
        // Showing needs a fully loaded ad. A load still in progress falls through to
        // getAccountNames, which then does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Ad wasn't loaded or hasn't finished loading, request a new ad.
            getAccountNames();
        }

    }



}
