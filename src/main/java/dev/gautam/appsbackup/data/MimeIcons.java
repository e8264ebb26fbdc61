/*
 * Maps MIME types to drawable resources and uses that map to decide whether a file path is an APK.
 */
package dev.gautam.appsbackup.data;

import dev.gautam.appsbackup.R;

import java.io.File;
import java.util.HashMap;

public class MimeIcons {

    private static HashMap<String, Integer> mimeIcons = new HashMap<String, Integer>();

    private static void registerIcon(String mimeType, int resId) {
        // A second registration of the same MIME type throws, failing class initialization.
        if (mimeIcons.put(mimeType, resId) != null) {
            throw new RuntimeException(mimeType + " already registered!");

        }
    }

    // initialize the icon map
    static {
        registerIcon("application/vnd.android.package-archive",
                R.drawable.ic_doc_apk);
    }

    public static boolean isApk(String path) {
        String mimetype = MimeTypes.getMimeType(new File(path));

        Integer resId = mimeIcons.get(mimetype);

        // An unregistered MIME type gives null and so false.
        return resId != null && resId == R.drawable.ic_doc_apk;
    }
}
