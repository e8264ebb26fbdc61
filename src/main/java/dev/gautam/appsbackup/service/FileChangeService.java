/*
 * Keeps a recursive file observer running over a storage root chosen in preferences while the
 * service is started. onCreate picks the root and builds the observer, each start request calls
 * startWatching, and onDestroy stops it; the service cannot be bound.
 */
package dev.gautam.appsbackup.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;

public class FileChangeService extends Service {
    private static final String TAG = FileChangeService.class.getSimpleName();
    private RecursiveFileObserver fileWatcher;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");

        final File root;

        // STORAGE_TYPE defaults to primary, so an unset preference selects INTERNAL_STORAGE_PATH,
        // and any other value selects SD_CARD_PATH.
        if ("primary".equalsIgnoreCase(Prefs.getString("STORAGE_TYPE", "primary"))) {
            root = new File(Prefs.getString("INTERNAL_STORAGE_PATH", ""));
        } else {
            root = new File(Prefs.getString("SD_CARD_PATH", ""));
        }

        fileWatcher = new RecursiveFileObserver(this, root.getAbsolutePath());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (fileWatcher != null) {
            fileWatcher.startWatching();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (fileWatcher != null) {
            fileWatcher.stopWatching();
        }
    }
}
