/*
 * Keeps a Google Drive API client tied to one Google account and reconnects it across the activity
 * lifecycle. The account name comes from the system picker (request code 2) or, if starting that
 * throws, from an in-app list of device accounts; it is written to Firebase under the device's
 * ANDROID_ID and passed to connectDrive, which builds or reuses the client and publishes it to
 * ClientSingleton and the application. onResume reconnects with the saved user_email, onPause
 * disconnects, and the connection callbacks either save the email or clear it and start the
 * resolution flow (request code 1).
 */
package dev.gautam.appsbackup.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dev.gautam.appsbackup.AppsBackupApplication;
import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.database.DBInitializer;
import dev.gautam.appsbackup.drive.GoogleDriveActivity;
import dev.gautam.appsbackup.ui.ClientSingleton;
import dev.gautam.appsbackup.ui.Prefs;

import java.util.ArrayList;

/**
 * An abstract activity that handles authorization and connection to the Drive Api.
 * It holds the GoogleApiClient object and a DBInitializer that provide access
 * to Drive Api and the database, respectively.
 */
public abstract class DriveBaseActivity extends org.polaric.colorful.CActivity implements
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created on first use by getDbInitializer; onDestroy releases the helper only when this is
     * non-null.
     */
    private DBInitializer dbInitializer;
    /**
     * Null until the first connectDrive call, and replaced whenever the account name changes.
     */
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    /**
     * Set only when an account is picked or chosen, so a reconnect from onResume in a new instance
     * leaves it null and onConnected keeps user_email as stored.
     */
    private String accountName;
    /**
     * The account the current client was built for; connectDrive compares against it to decide
     * whether to rebuild.
     */
    private String clientAccountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no saved email or no network nothing connects; after onConnectionFailed clears the
        // email, resumes stop reconnecting until an account is chosen again.
        if (!TextUtils.isEmpty(Prefs.getString("user_email", ""))) {
            if (AppUtils.isNetworkConnected(this)) {
                connectDrive(Prefs.getString("user_email", ""));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the resolution started in onConnectionFailed; on success the existing
            // client retries with the same account.
            case 1:
                if (resultCode == RESULT_OK) {
                    googleApiClient.connect();
                }
                break;
            // Result of the system account picker started by startAccountPicker.
            case 2:
                if (resultCode == RESULT_OK) {
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    // Writing the choice to Firebase is best effort: a failure is only printed,
                    // and the connect below still runs.
                    try {
                        com.google.firebase.database.FirebaseDatabase.getInstance()
                                .getReference().child(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                                .child("user_profile")
                                .setValue(accountName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(accountName)) {
                        connectDrive(accountName);
                    }

                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the reconnect in onResume; the client is null if no account was ever
        // connected.
        if (null != googleApiClient) {
            googleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("BaseDriveActivity", "GoogleApiClient connected");

        // Only a picked account name is saved here; connectDrive already published the client
        // before the connection completed.
        if (null != googleApiClient && googleApiClient.isConnected() && !TextUtils.isEmpty(accountName)) {
            Prefs.putString("user_email", accountName);
            ClientSingleton.getInstance(googleApiClient);
            AppsBackupApplication.getInstance().setGoogleApiClient(googleApiClient);
        }

        // GoogleDriveActivity opens at most once, when a saved email exists and the flag is unset;
        // SplashActivity sets the flag after its first scan, which skips this launch.
        if (!Prefs.getBoolean("FIRST_TIME", false)) {
            if (!TextUtils.isEmpty(Prefs.getString("user_email", ""))) {
                startActivity(new Intent(DriveBaseActivity.this, GoogleDriveActivity.class));
                Prefs.putBoolean("FIRST_TIME", true);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        Log.i("BaseDriveActivity", "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        Log.i("BaseDriveActivity", "GoogleApiClient connection failed: " + result.toString());
        // Clearing the saved email stops onResume from retrying an account whose connection
        // failed.
        Prefs.putString("user_email", "");
        if (!result.hasResolution()) {
            // No resolution available, show the error dialog.
            com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
        } else {
            // The failure has a resolution, start it.
            try {
                // Request code 1 routes the outcome to onActivityResult, which reconnects on
                // RESULT_OK.
                result.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                Log.e("BaseDriveActivity", "Exception while starting resolution activity", e);
            }
        }
    }

    /**
     * Shows a toast message.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Getter for the {@code GoogleApiClient}.
     */
    public com.google.android.gms.common.api.GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    protected void startAccountPicker() {
        try {
            // Limits the system picker to accounts of type com.google; its result arrives in
            // onActivityResult under request code 2, and any exception here falls back to the
            // in-app list.
            Intent googlePicker = com.google.android.gms.common.AccountPicker.newChooseAccountIntent(null,
                    null, new String[]{"com.google"}, false, null, null,
                    null, null);
            startActivityForResult(googlePicker, 2);
        } catch (Exception e) {
            showAccountChooser();

        }

    }

    /**
     * Lists the Google accounts from getAccountNames and hands the list and tapped index to
     * onAccountSelected; with no accounts only a toast is shown.
     */
    protected void showAccountChooser() {
        final ArrayList<String> accountNames = getAccountNames();
        if (null != accountNames && !accountNames.isEmpty()) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title("Choose an account")
                    .items(accountNames).itemsCallbackSingleChoice(-1, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    return onAccountSelected(accountNames, materialDialog, view, i, charSequence);
                }
            }).negativeText(R.string.cancel).onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            Toast.makeText(this, "We didn't found any account on your device or Your Google Play service is not updated please update to latest version", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the accountName field, which the connected callback needs before it saves user_email.
     */
    private boolean onAccountSelected(ArrayList accountNames, com.afollestad.materialdialogs.MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        accountName = (String) accountNames.get(i);
        if (!TextUtils.isEmpty(accountName)) {
            com.google.firebase.database.FirebaseDatabase.getInstance()
                    .getReference().child(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                    .child("user_profile")
                    .setValue(accountName);
            if (!TextUtils.isEmpty(accountName)) {
                connectDrive(accountName);
            }
        }
        materialDialog.dismiss();
        return true;
    }

    private ArrayList<String> getAccountNames() {
        final ArrayList<String> accountNames = new ArrayList<>();
        AccountManager accountManager = (AccountManager) DriveBaseActivity.this.getSystemService(ACCOUNT_SERVICE);
        // Without GET_ACCOUNTS granted the list stays empty instead of failing, which leads
        // showAccountChooser to its toast.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                // Keeps only Google accounts, matching the type without regard to case.
                if (account.type.equalsIgnoreCase("com.google")) {
                    accountNames.add(account.name);
                }
            }
        }
        return accountNames;
    }


    /**
     * Builds the client with the given account name, again whenever the name differs from the
     * client's. Later calls with the same name reuse it, and republish it to ClientSingleton and
     * the application.
     */
    public void connectDrive(String accountName) {
        // accountName must be non-null, since equals is called on it; the callers here pass only
        // non-empty names.
        if (null == googleApiClient || !accountName.equals(clientAccountName)) {
            // The old client still has this activity as its callback, so it is disconnected before
            // being replaced so it cannot report a stale account's connection here.
            if (null != googleApiClient) googleApiClient.disconnect();
            clientAccountName = accountName;
            // Requests the file and app-folder Drive scopes for the given account, with this
            // activity receiving both success and failure callbacks.
            googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
                    .addApi(com.google.android.gms.drive.Drive.API)
                    .addScope(com.google.android.gms.drive.Drive.SCOPE_FILE)
                    .addScope(com.google.android.gms.drive.Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).setAccountName(accountName)
                    .build();
        }
        // connect runs for a reused client as well as a new one; the outcome returns through
        // onConnected or onConnectionFailed.
        googleApiClient.connect();
        ClientSingleton.getInstance(googleApiClient);
        AppsBackupApplication.getInstance().setGoogleApiClient(googleApiClient);
    }

    public DBInitializer getDbInitializer() {
        // Created on first use and reused for the life of the activity.
        if (null == dbInitializer) {
            dbInitializer = new DBInitializer(this);
        }
        return dbInitializer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the database helper when the activity is destroyed
        if (dbInitializer != null) {
            OpenHelperManager.releaseHelper();
            dbInitializer = null;
        }
    }
}
