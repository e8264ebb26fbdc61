/*
 * When Firebase issues a new instance-ID token, this service reads it, logs it and writes it to
 * the Firebase Realtime Database as a UserProfile. The profile carries the current time and an
 * empty email. Any exception thrown during the refresh is printed and swallowed.
 */
package dev.gautam.appsbackup.fcm;

import android.provider.Settings;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dev.gautam.appsbackup.model.UserProfile;

import java.util.Date;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
            sendTokenToServer(refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendTokenToServer(String token) {
        // The path is keyed by this device's ANDROID_ID, so each refresh overwrites the same
        // "user_gcm" node. The time is stored as Date.toString() text.
        FirebaseDatabase.getInstance().getReference()
                .child(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .child("user_gcm").setValue(new UserProfile(token, new Date().toString(), ""));
    }

}
