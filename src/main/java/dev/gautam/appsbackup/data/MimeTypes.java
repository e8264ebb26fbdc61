package dev.gautam.appsbackup.data;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeTypes {

    public static final String APK = "application/vnd.android.package-archive";

    /**
     * The MIME type for the file's extension, or null when there is none or it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("apk")) return APK;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
