/*
 * Broadcast receiver with an empty onReceive; any broadcast routed here is accepted and nothing
 * else happens.
 */
package dev.gautam.appsbackup.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stub class.
public class SmsReceiver extends BroadcastReceiver {


    public SmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
