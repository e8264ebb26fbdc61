/*
 * Loads APK file icons into ImageViews off the main thread and keeps recent ones in memory.
 * loadIcon sets a cached bitmap at once, or records the view in pendingViews and queues the path
 * on a HandlerThread whose LoaderHandler decodes the icon; the bitmap comes back through
 * mainHandler, which caches it and sets it on the waiting view. The loader thread is made on
 * demand and stopped after three seconds without a new request, on out-of-memory, or by
 * clearCache.
 */
package dev.gautam.appsbackup.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import dev.gautam.appsbackup.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class IconCache {

    private static final int MAX_CACHE_SIZE = 500;

    private static final int MSG_IMAGE_RESULT = 2;
    private static final int MSG_IDLE = 3;

    private final Context context;
    private final boolean enabled;

    private Map<ImageView, String> pendingViews;
    private final Map<String, Bitmap> bitmapCache;
    private final Map<String, Bitmap> recentBitmaps;
    private Map<String, Long> fileTimestamps;

    private HandlerThread loaderThread;
    private Handler loaderHandler;

    // Icon size in pixels.
    private int iconSize;

    boolean largeIcons;

    /**
     * @param enabled Flag indicating whether icons are enabled and should be loaded.
     *                When disabled, no icons are loaded.
     */
    public IconCache(Context context, boolean enabled, boolean isLarge) {
        this.context = context;
        this.enabled = enabled;

        pendingViews = new HashMap<>();
        bitmapCache = new HashMap<>();
        // Access-ordered LinkedHashMap used as an LRU: each get marks an entry as recent, and a
        // put that takes the size past 500 evicts the least recently used bitmap.
        recentBitmaps = new LinkedHashMap<String, Bitmap>(MAX_CACHE_SIZE, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > MAX_CACHE_SIZE;
            }
        };

        fileTimestamps = new HashMap<>();
        this.largeIcons = isLarge;
        // Integer division rounds the density scale down, e.g. densityDpi 420 gives 2, so a small
        // icon is 50 × 2 = 100 px and a large one 300 px.
        int densityFactor = context.getResources().getDisplayMetrics().densityDpi / 160;
        int imageSizeDp = largeIcons ? 150 : 50;
        iconSize = imageSizeDp * densityFactor;
    }

    /**
     * Sets the ImageView's bitmap to the icon of the given APK, loading it in the
     * background if it is not cached yet.
     */
    public void loadIcon(ImageView imageView, final String apkPath, final Drawable placeholder) {

        // With icons disabled the view is left as it is, keeping whatever image it already shows.
        if (!enabled) return;

        if (recentBitmaps.containsKey(apkPath)) {
            imageView.setImageBitmap(recentBitmaps.get(apkPath));
        } else {
            // Keyed by view, so a recycled view asking for a new path replaces its earlier request
            // and only the newest path can fill it.
            pendingViews.put(imageView, apkPath);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Removes a queued idle stop so the loader thread is not quit while this
                    // request is on its way.
                    mainHandler.removeMessages(MSG_IDLE);

                    // Recreated lazily after the idle timeout or an out-of-memory stop cleared it.
                    // Held under the same lock as stopLoaderThread, so one thread is made and the
                    // handler is not cleared between the check and the send.
                    synchronized (IconCache.this) {
                    if (loaderThread == null || loaderHandler == null) {
                        loaderThread = new HandlerThread("IconHolderLoader");
                        loaderThread.start();
                        loaderHandler = new LoaderHandler(loaderThread.getLooper());
                    }
                    if (loaderHandler != null) {
                        loaderHandler.obtainMessage(LoaderHandler.MSG_LOAD_IMAGE, apkPath)
                                .sendToTarget();
                    }
                    }
                }
            }).start();
        }
    }

    /**
     * If previous load icon request did not finish processing then cancel current apkPath.
     */
    public void cancelLoad(ImageView imageView) {
        // Only a load still queued is removed; removeMessages compares the message object by
        // identity, which matches here because loadIcon queued this same string. A load already
        // running still returns a result, but with the view gone from pendingViews the bitmap is
        // only cached, not set on it.
        String apkPath = pendingViews.get(imageView);

        if (apkPath != null) {
            if (loaderHandler != null) {
                loaderHandler.removeMessages(LoaderHandler.MSG_LOAD_IMAGE, apkPath);
            }
        }
        pendingViews.remove(imageView);
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so results are
     * handled on the thread that created IconCache.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_IDLE:
                    stopLoaderThread();
                    break;

                case MSG_IMAGE_RESULT:
                    handleIconResult((IconResult) msg.obj);
                    // Each result schedules a stop in 3000 ms; unless a later loadIcon removes it,
                    // MSG_IDLE quits the loader thread.
                    sendEmptyMessageDelayed(MSG_IDLE, 3000);
                    break;

                default:
                    break;
            }
        }

        private void handleIconResult(IconResult iconResult) {

            String apkPath = iconResult.apkPath;

            // The bitmap is cached even when no view is still waiting for it.
            recentBitmaps.put(apkPath, iconResult.icon);

            for (Map.Entry<ImageView, String> entry : pendingViews.entrySet()) {
                ImageView imageView = entry.getKey();
                // Paths are compared ignoring case, and only the first waiting view is updated;
                // the break also stops iterating right after the map was changed, which would
                // otherwise throw ConcurrentModificationException.
                if (entry.getValue().equalsIgnoreCase(iconResult.apkPath)) {
                    imageView.setImageBitmap(iconResult.icon);
                    pendingViews.remove(imageView);
                    break;
                }
            }
        }
    };

    // Loads APK icons in the background loader thread.
    private class LoaderHandler extends Handler {

        private static final int MSG_LOAD_IMAGE = 1;

        public LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_IMAGE:
                    String key = (String) msg.obj;
                    // A null result (not an APK, or out of memory) sends nothing back, so the view
                    // keeps its placeholder or current image.
                    Bitmap result = loadApkIcon(key);
                    if (result != null) {
                        IconResult iconResult = new IconResult();
                        iconResult.apkPath = key;
                        iconResult.icon = result;
                        mainHandler.obtainMessage(MSG_IMAGE_RESULT, iconResult)
                                .sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static class IconResult {
        String apkPath;
        Bitmap icon;
    }

    private Bitmap loadApkIcon(String key) {
        try {
            if (MimeIcons.isApk(key)) {
                return getPackageIcon(key);
            }
        } catch (OutOfMemoryError e) {
            // The icon could not be loaded; clear the icon cache, on the main thread that uses it.
            mainHandler.post(IconCache.this::clearCache);
            // Quitting the looper drops the loads still queued; the next loadIcon builds a new
            // thread.
            stopLoaderThread();
        }
        return null;
    }

    private Bitmap getPackageIcon(String sourceDir) {
        try {
            PackageManager manager = context.getPackageManager();
            // A file that cannot be parsed gives null here; that NullPointerException, like an
            // icon that is not a BitmapDrawable, falls to the default APK drawable below.
            PackageInfo pInfo = manager.getPackageArchiveInfo(sourceDir, 0);
            // Pointing the application info at the archive lets loadIcon read the icon from that
            // file.
            pInfo.applicationInfo.sourceDir = sourceDir;
            pInfo.applicationInfo.publicSourceDir = sourceDir;
            return ((BitmapDrawable) pInfo.applicationInfo
                    .loadIcon(manager)).getBitmap();
        } catch (Exception e) {
            return ((BitmapDrawable) ContextCompat.getDrawable(context,
                    R.drawable.ic_doc_apk_grid)).getBitmap();
        }
    }

    /**
     * Synchronized with the creation block in loadIcon, so the thread and handler are cleared and
     * recreated together.
     */
    private synchronized void stopLoaderThread() {

        if (loaderThread != null) {
            loaderThread.getLooper().quit();
            loaderHandler = null;
            loaderThread = null;
        }
    }

    /**
     * Empties both caches and the waiting views and stops the loader; views that were waiting are
     * never updated, and the next loadIcon starts again from scratch.
     */
    public void clearCache() {
        pendingViews.clear();
        bitmapCache.clear();
        recentBitmaps.clear();
        stopLoaderThread();
    }
}
