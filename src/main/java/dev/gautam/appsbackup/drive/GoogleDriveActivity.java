/*
 * Lists the Google Drive backup folder and keeps its ids in Prefs. After connecting, onConnected
 * queries for a folder titled "App Backup"; rootSearchCallback either lists its children or starts
 * onDirectoryCreated, which creates that folder, then an "Apks" subfolder, then an "Sms" one, each
 * step only after the previous one succeeds. directoryListCallback records the subfolder ids and
 * fills folderAdapter, and a tap opens the apk or sms screen for that folder. The progress bar
 * shows while the chain runs, and each failure hides it. An interstitial ad is preloaded and shown
 * on back.
 */
package dev.gautam.appsbackup.drive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.google.android.gms.drive.MetadataChangeSet;

import timber.log.Timber;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.ui.Prefs;

public class GoogleDriveActivity extends DriveBaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Created in the connected branch of onConnected; directoryListCallback fills it and is
     * reached only through the chain that branch starts.
     */
    DriveFolderAdapter folderAdapter;
    /**
     * Rebuilt on each onConnected call, so a reconnect runs the whole search again.
     */
    private com.google.android.gms.drive.query.Query folderQuery;
    /**
     * Kept loaded ahead of time so onBackPressed can show it without waiting.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);
        // Fills the @Bind fields through the generated GoogleDriveActivity$$ViewBinder; it must
        // follow setContentView, since the views are looked up in that layout.
        ButterKnife.bind(this);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        list = findViewById(R.id.list);
        list.setOnItemClickListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.google_drive_back));
        // Reloading when an ad closes keeps one ready for the next back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // First load; requestNewInterstitial skips it if a load is already running or done.
        requestNewInterstitial();
    }

    /**
     * Searches for the backup folder only when getGoogleApiClient() is non-null and connected.
     * Otherwise the empty view replaces the list.
     */
    @Override
    public void onConnected (Bundle connectionHint){
        super.onConnected(connectionHint);

        // Shown before the query; the callbacks or the else branch hide it.
        progressBar.setVisibility(View.VISIBLE);
        // Non-trashed items titled "App Backup"
        folderQuery = new com.google.android.gms.drive.query.Query.Builder().
                addFilter(com.google.android.gms.drive.query.Filters.and(
                        com.google.android.gms.drive.query.Filters.eq(com.google.android.gms.drive.query.SearchableField.TITLE, "App Backup"),
                        com.google.android.gms.drive.query.Filters.eq(com.google.android.gms.drive.query.SearchableField.TRASHED, false))).build();
        if (getGoogleApiClient()!=null && getGoogleApiClient().isConnected()) {
            folderAdapter = new DriveFolderAdapter(this, getGoogleApiClient());
            // The adapter is attached empty, and directoryListCallback fills it later.
            list.setAdapter(folderAdapter);
            com.google.android.gms.drive.Drive.DriveApi.query(getGoogleApiClient(), folderQuery)
                    .setResultCallback(rootSearchCallback);
        } else {
            list.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the first result named "App Backup" (case ignored) that is a folder and stores
     * its id under DIRECTORY_DRIVE_ID.
     */
    com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult> rootSearchCallback =
            new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(com.google.android.gms.drive.DriveApi.MetadataBufferResult result) {

                    // A failed query only hides the spinner and shows a toast; the list keeps
                    // whatever it showed before.
                    if (!result.getStatus().isSuccess()) {
                        progressBar.setVisibility(View.GONE);
                        showToast("Error while trying to create the folder");
                        return;
                    }
                    // Stays null when no result is a folder with that title, which sends control
                    // to folder creation below.
                    DriveId driveId = null;
                    // The Drive filter already matches the title; the loop also requires isFolder,
                    // so a file titled "App Backup" is skipped, and break keeps the first folder
                    // found.
                    for (com.google.android.gms.drive.Metadata folder : result.getMetadataBuffer())
                        if (folder.getTitle().equalsIgnoreCase("App Backup") && folder.isFolder()) {
                            driveId = folder.getDriveId();
                            Prefs.putString("DIRECTORY_DRIVE_ID", driveId.toString());
                            break;
                        }
                    // The buffer is released once read; only the DriveId is used afterwards.
                    result.release();
                    // Create the backup folder when it is missing, otherwise list its children
                    if (driveId == null) {
                        // The new folder is created in the Drive root with only a title;
                        // directoryCreateCallback continues from there.
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle("App Backup").build();
                        com.google.android.gms.drive.Drive.DriveApi.getRootFolder(getGoogleApiClient())
                                .createFolder(getGoogleApiClient(), changeSet)
                                .setResultCallback(directoryCreateCallback);
                    } else
                        com.google.android.gms.drive.Drive.DriveApi.getFolder(getGoogleApiClient(), driveId)
                                .listChildren(getGoogleApiClient()).setResultCallback(directoryListCallback);
                }
            };
    /**
     * Stores the ids of children named "Apks" and "Sms" (case ignored) in Prefs, as the create
     * callbacks do for new folders.
     */
    com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult> directoryListCallback =
            new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(com.google.android.gms.drive.DriveApi.MetadataBufferResult metadataBufferResult) {
                    if (!metadataBufferResult.getStatus().isSuccess()) {
                        progressBar.setVisibility(View.GONE);
                        showToast("Problem while retrieving files");
                        return;
                    }
                    // A null buffer is shown as the empty view rather than as an empty list.
                    if (metadataBufferResult.getMetadataBuffer() == null) {
                        list.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Children with other titles are stored nowhere. With two matches, such as
                        // "Apks" and "APKS", the later one's id overwrites the earlier one in
                        // Prefs.
                        for (com.google.android.gms.drive.Metadata data : metadataBufferResult.getMetadataBuffer()) {
                            if (data.getTitle().equalsIgnoreCase("Apks")) {
                                Prefs.putString("APPS_FOLDER_DRIVE_ID", data.getDriveId().toString());
                            } else if (data.getTitle().equalsIgnoreCase("Sms")) {
                                Prefs.putString("SMS_FOLDER_DRIVE_ID", data.getDriveId().toString());
                            }
                        }
                        // Clearing before appending means a second listing replaces the rows
                        // instead of doubling them.
                        folderAdapter.clear();
                        folderAdapter.append(metadataBufferResult.getMetadataBuffer());
                        list.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // getCount counts every child in the buffer.
                        Timber.d("Google Drive contains %d folders", metadataBufferResult.getMetadataBuffer().getCount());
                    }
                }
            };

    /**
     * The wrapper casts the raw result to DriveFolderResult before calling onDirectoryCreated;
     * this field initializer passes the activity under construction.
     */
    com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveFolder.DriveFolderResult> directoryCreateCallback =
            DirectoryCreatedCallback.create(this);

    /**
     * Runs a nested creation chain: the root folder id is stored, then Apks is created and stored,
     * then Sms is created and stored, then the backup folder is listed. A failed status shows a
     * toast and a null id only hides the progress bar; both stop the chain, so a failure after the
     * first step leaves some ids stored and no listing.
     */
    void onDirectoryCreated(com.google.android.gms.drive.DriveFolder.DriveFolderResult result) {
        if (!result.getStatus().isSuccess()) {
            progressBar.setVisibility(View.GONE);
            showToast("Error while trying to create the folder");
            return;
        }
        // The id of the folder just created is stored under the same key rootSearchCallback uses
        // for a found folder.
        DriveId driveId = result.getDriveFolder().getDriveId();
        if (driveId == null) {
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            Prefs.putString("DIRECTORY_DRIVE_ID", driveId.toString());

            // Captured by both nested callbacks, so Apks and Sms are created inside the new folder
            // rather than in the Drive root.
            final com.google.android.gms.drive.DriveFolder backupFolder = com.google.android.gms.drive.Drive.DriveApi.getFolder(getGoogleApiClient(), driveId);
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle("Apks").build();
            backupFolder.createFolder(getGoogleApiClient(), changeSet).setResultCallback(apksResult -> {

                if (!apksResult.getStatus().isSuccess()) {
                    progressBar.setVisibility(View.GONE);
                    showToast("Error while trying to create the folder");
                    return;
                }
                DriveId appsId = apksResult.getDriveFolder().getDriveId();
                if (appsId == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    Prefs.putString("APPS_FOLDER_DRIVE_ID", appsId.toString());
                    Timber.d("Apps Folder Created with Drive Id : %s", appsId.toString());
                    MetadataChangeSet smsChangeSet = new MetadataChangeSet.Builder().setTitle("Sms").build();
                    backupFolder.createFolder(getGoogleApiClient(), smsChangeSet).setResultCallback(smsResult -> {
                        if (!smsResult.getStatus().isSuccess()) {
                            progressBar.setVisibility(View.GONE);
                            showToast("Error while trying to create the folder");
                            return;
                        }
                        DriveId smsId = smsResult.getDriveFolder().getDriveId();
                        if (smsId == null) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        } else {
                            Prefs.putString("SMS_FOLDER_DRIVE_ID", smsId.toString());
                            Timber.d("SMS Folder Created with Drive Id : %s", smsId.toString());
                            // Both keys are stored by now, so the new folder is listed.
                            backupFolder.listChildren(getGoogleApiClient())
                                    .setResultCallback(directoryListCallback);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // The ad is shown before super finishes the activity; with no loaded ad, a new load is
        // requested instead.
        showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, including the ad attempt; the call still falls
        // through to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        com.google.android.gms.drive.Metadata folder = (com.google.android.gms.drive.Metadata)
                parent.getItemAtPosition(position);
        // Only the row at position 1 opens the apk screen; every other position, 0 included, opens
        // the sms screen. The tapped item's drive id goes in the extra, not the id stored in
        // Prefs.
        if (position == 1) {
            Intent apkIntent = new Intent(GoogleDriveActivity.this, DriveApkActivity.class);
            apkIntent.putExtra("APPS_FOLDER_DRIVE_ID", folder.getDriveId().toString());
            startActivity(apkIntent);
        } else {
            Intent smsIntent = new Intent(GoogleDriveActivity.this, DriveSmsActivity.class);
            smsIntent.putExtra("SMS_FOLDER_DRIVE_ID", folder.getDriveId().toString());
            startActivity(smsIntent);
        }
    }
    private void requestNewInterstitial() {
        // Prevents a second load over one already running or finished.
        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            // An ad is already loading or loaded.
            return;
        }
        // The listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id_1))
                .addTestDevice(getString(R.string.test_device_id_2))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitialAd() {
        // Showing needs a fully loaded ad. A load still in progress falls through to
        // requestNewInterstitial, which then does nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Ad wasn't loaded or hasn't finished loading, request a new ad.
            requestNewInterstitial();
        }

    }



}
