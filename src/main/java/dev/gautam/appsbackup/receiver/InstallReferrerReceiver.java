/*
 * A BroadcastReceiver with no logic of its own: campaign attribution is left entirely to Google
 * Analytics' CampaignTrackingReceiver, and a new instance of it is made for every broadcast.
 */
package dev.gautam.appsbackup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static String TAG = InstallReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Hands every non-null broadcast unchanged to CampaignTrackingReceiver.
            new CampaignTrackingReceiver().onReceive(context, intent);
        }
    }
}
