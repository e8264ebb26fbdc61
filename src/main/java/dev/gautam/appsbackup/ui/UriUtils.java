package dev.gautam.appsbackup.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.IOException;

/**
 * Content Uris for paths where plain file writes are refused (a removable card): the document in
 * the tree that the user granted, stored as EXTERNAL_STORAGE_PATH.
 */
public class UriUtils {

    /**
     * The granted tree's document for the path, made when missing; a file Uri when no tree covers it.
     */
    public static Uri getUri(String path, Context context) {
        DocumentFile document = FileUtils.getDocumentFile(new File(path), false, context);
        return document != null ? document.getUri() : Uri.fromFile(new File(path));
    }

    public static Uri getDocumentUri(String path, Context context) {
        return getUri(path, context);
    }

    public static Uri getUriFromPath(String path, Context context) {
        return getUri(path, context);
    }

    public static boolean createFolder(Context context, File folder) throws IOException {
        DocumentFile document = FileUtils.getDocumentFile(folder, true, context);
        if (document == null) throw new IOException("No granted folder for " + folder);
        return document.exists();
    }
}
