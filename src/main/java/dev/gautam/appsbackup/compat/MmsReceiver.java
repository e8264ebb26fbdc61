/*
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is received and
 * ignored.
 */
package dev.gautam.appsbackup.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stub class.
public class MmsReceiver extends BroadcastReceiver {

    public MmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
