/*
 * Service with no behavior; onBind returns null, so no client can bind to it.
 */
package dev.gautam.appsbackup.compat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stub class.
public class HeadlessSmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
