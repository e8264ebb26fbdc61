/*
 * Wraps file operations so they still work where plain java.io writes fail, such as on removable
 * SD cards. copyFile, deleteFile and createDirectory try the normal file system first. On Lollipop
 * and later they then resolve a DocumentFile through getDocumentFile under the tree URI saved in
 * Prefs as EXTERNAL_STORAGE_PATH; on KitKat they go through UriUtils content URIs.
 * getStorageRootOf and isOnExtSdCard decide whether a path lies under a secondary volume found by
 * getExternalStorageDirs. shareFiles turns files into URIs and hands them, with one common MIME
 * type, to AppShareTask.
 */
package dev.gautam.appsbackup.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import dev.gautam.appsbackup.data.MimeTypes;
import dev.gautam.appsbackup.share.AppShareTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * <p>
     * Copy file from one source to other source
     * </p>
     *
     * @param sourceFile The source file which needs to be copied
     * @param targetFile The path where the source file needs to be copied
     * @param mContext   Application context
     * @return true if copy was successful
     */
    public static boolean copyFile(final File sourceFile, final File targetFile, Context mContext) {
        FileInputStream inStream = null;
        OutputStream outStream = null;
        boolean res = true;
        try {
            inStream = new FileInputStream(sourceFile);

            // isWritable probes the target by opening it for append. When that succeeds, the copy
            // goes straight through java.io and returns at once; the finally block still closes
            // both streams.
            if (FileUtils.isWritable(targetFile)) {
                // We are allowed to write on the normal fs for this file.
                outStream = new FileOutputStream(targetFile);
                // 32 KiB copy buffer.
                byte[] buffer = new byte[32768];
                int bytesRead;
                while ((bytesRead = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, bytesRead);
                }
                return true;
            }
            // When the direct write is refused, Lollipop and later open output through the
            // target's DocumentFile, which getDocumentFile creates along with any missing folders.
            // KitKat uses a content URI from UriUtils, and older versions give up with false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final android.support.v4.provider.DocumentFile targetDocument = getDocumentFile(targetFile, false, mContext);
                outStream = mContext.getContentResolver().openOutputStream(targetDocument.getUri());
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Uri uri = UriUtils.getUri(targetFile.getAbsolutePath(), mContext);
                outStream = mContext.getContentResolver().openOutputStream(uri);
            } else {
                return false;
            }
            if (outStream != null) {
                byte[] buffer = new byte[32768];
                int bytesRead;
                while ((bytesRead = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            // Any failure here clears the result, including a null DocumentFile, which surfaces as
            // an exception on getUri.
            res = false;
            Log.e("AmazeFileUtils", "Error when copying file from " + sourceFile.getAbsolutePath()
                    + " to " + targetFile.getAbsolutePath(), e);

        } finally {
            // Each close is guarded separately so a null or failing stream does not prevent
            // closing the other.
            try {
                inStream.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                outStream.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return res;
    }

    /**
     * Lists /storage and returns the last qualifying entry, so with several candidates the later
     * one in listing order wins; an empty string means none was found. At KitKat and below only
     * the mounted state is checked, while later versions also require the volume to be removable.
     */
    public static String findSdCardPath() {
        String filePath = "";
        File file = new File("/storage");
        File[] storageDirs = file.listFiles();
        if (storageDirs != null && storageDirs.length > 0) {


            for (int i = 0; i < storageDirs.length; i++) {
                File f = storageDirs[i];
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    if (android.support.v4.os.EnvironmentCompat.getStorageState(f).equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        filePath = f.getAbsolutePath();
                    }
                } else {
                    if (Environment.getExternalStorageState(f).equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                            && Environment.isExternalStorageRemovable(f)) {
                        filePath = f.getAbsolutePath();
                    }
                }
            }
        }
        return filePath;

    }

    /**
     * <p>
     * Delete the file <code>aFile</code> provided.
     * </p>
     *
     * @param aFile To be deleted
     * @return true if the file was successfully deleted
     */
    public static final boolean deleteFile(File aFile, Context context) {
        // A null file counts as deleted.
        boolean deleteSuccessful = true;

        if (aFile != null) {
            // deleteRecursively normally removes the file or tree already, so the following delete
            // fails because nothing is left. The fallbacks run only when both calls report
            // failure.
            boolean res = deleteRecursively(aFile, context);

            if (!aFile.delete() && !res) {
                // On Lollipop and later, a file under a secondary volume root is deleted through
                // its DocumentFile; a null lookup gives false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(aFile, context)) {
                    android.support.v4.provider.DocumentFile file = getDocumentFile(aFile, false, context);
                    return file != null && file.delete();
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    ContentResolver contentResolver = context.getContentResolver();
                    try {
                        Uri uri = UriUtils.getUri(aFile.getAbsolutePath(), context);
                        contentResolver.delete(uri, null, null);
                        // Success is judged by whether the file still exists after the content
                        // resolver delete, not by the returned row count.
                        if (aFile.exists()) {
                            deleteSuccessful = false;
                        } else {
                            deleteSuccessful = true;
                        }
                    } catch (Exception e) {
                        Log.e("AmazeFileUtils", "Error when deleting file " + aFile.getAbsolutePath(), e);
                        return false;
                    }
                } else {
                    // Other versions have no alternative route, so the result reflects only
                    // whether the file is still present.
                    if (aFile.exists()) {
                        deleteSuccessful = false;
                    } else {
                        deleteSuccessful = true;
                    }
                }

            } else {
                deleteSuccessful = true;
            }
        }
        return deleteSuccessful;
    }

    /**
     * Creates a directory on the given file if not already present
     *
     * @param file
     * @param context Application context
     */
    public static boolean createDirectory(File file, Context context) {
        // True when the directory already exists or is made; an existing plain file at the path
        // gives false. The fallbacks run only after mkdirs fails.
        boolean created = false;
        if (file != null) {
            if (file.exists()) {
                created = file.isDirectory();
            } else {
                if (file.mkdirs()) {
                    created = true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOnExtSdCard(file, context)) {
                        android.support.v4.provider.DocumentFile directory = getDocumentFile(file, true, context);
                        // getDocumentFile with isDirectory true creates every missing segment as a
                        // directory, so existence afterwards means success.
                        return directory != null && directory.exists();
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        try {
                            created = UriUtils.createFolder(context, file);
                        } catch (IOException e) {
                            created = false;
                        }
                    }
                }
            }
        }

        return created;
    }

    /**
     * <p>
     * Deletes a directory recursively.
     * </p>
     *
     * @param directory directory to delete
     * @return true if successful
     */
    public static final boolean deleteRecursively(File directory, Context context) {
        // Deletes depth-first, then the directory itself, and reports only the top-level delete. A
        // directory whose listing comes back null returns false untouched.
        boolean deleteSuccessful = false;

        if (directory != null) {
            if (directory.isDirectory()) {
                File[] children = directory.listFiles();
                if (children == null)
                    return deleteSuccessful;

                for (File child : children) {
                    // Child results are ignored; a child left behind keeps the directory
                    // non-empty, so its own delete then fails.
                    deleteRecursively(child, context);
                }

                if (!directory.delete())
                    return deleteSuccessful;
            } else if (!directory.delete())
                return deleteSuccessful;
            deleteSuccessful = true;
        }

        return deleteSuccessful;
    }


    /**
     * Check whether a file can be written on the normal file system.
     *
     * @param file The file.
     * @return True if the file is writable.
     */
    public static final boolean isWritable(final File file) {
        if (file == null) {
            return false;
        }
        // Existence is recorded before the probe because opening for append creates a missing
        // file, which is deleted again afterwards; append mode leaves existing contents intact.
        boolean isExisting = file.exists();

        try {
            FileOutputStream output = new FileOutputStream(file, true);
            try {
                output.close();
            } catch (IOException e) {
                // do nothing.
            }
        } catch (FileNotFoundException e) {
            return false;
        }

        boolean result = file.canWrite();

        // Ensure that file is not created during this process.
        if (!isExisting) {
            // noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        return result;
    }

    /**
     * Finds the root of each secondary external volume. Every app-specific external files dir
     * except the primary one is cut at its last "/Android/data" and canonicalised. For example, a
     * dir at /storage/X/Android/data/.../files/external yields /storage/X. When none are found, a
     * fixed fallback path is used, so the array is never empty.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExternalStorageDirs(Context context) {
        String[] paths = null;

        List<String> results = new ArrayList<>();

        File[] externalDirs = context.getExternalFilesDirs("external");
        for (File file : externalDirs) {
            if (file == null)
                continue;
            // The primary volume's dir is skipped, so only secondary roots are collected.
            if (!file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("AmazeFileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    results.add(path);
                }
            }
        }
        if (results.isEmpty()) { // Fall back to a default sd card path
            results.add("/storage/sdcard1");
        }
        paths = new String[results.size()];
        int i = 0;
        for (String s : results) {
            paths[i++] = s;
        }
        return paths;
    }

    /**
     * Returns the first secondary root that is a string prefix of the file's canonical path, or
     * null when none matches or canonicalisation throws. The fixed fallback root from
     * getExternalStorageDirs is tested the same way.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getStorageRootOf(File file, Context context) {
        String root = null;
        String[] paths = getExternalStorageDirs(context);
        try {
            for (int i = 0; i < paths.length; i++) {
                if (file.getCanonicalPath().startsWith(paths[i])) {
                    root = paths[i];
                    break;
                }
            }
        } catch (IOException e) {
            return root;
        }
        return root;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExtSdCard(File file, Context c) {
        // True for any file under a secondary root, including the root itself.
        return getStorageRootOf(file, c) != null;
    }

    /**
     * Maps a file on a secondary volume to a DocumentFile. It walks the file's path relative to
     * the volume root, starting at the tree URI saved in Prefs. Missing segments are created along
     * the way: intermediate ones as directories, and the last one as a directory when isDirectory
     * is true, otherwise as a file with MIME type "image". Returns null when the file is off
     * secondary volumes, no tree URI is saved, or canonicalisation fails.
     */
    public static android.support.v4.provider.DocumentFile getDocumentFile(final File file, final boolean isDirectory, Context context) {
        android.support.v4.provider.DocumentFile document = null;
        String baseFolder = getStorageRootOf(file, context);
        boolean originalDirectory = false;
        String relativePath = null;
        if (baseFolder != null) {
            try {
                String fullPath = file.getCanonicalPath();
                // For root /storage/X and file /storage/X/App Backup/Apks, the relative path is
                // "App Backup/Apks"; the +1 drops the separator. The root itself maps straight to
                // the tree document.
                if (!baseFolder.equals(fullPath))
                    relativePath = fullPath.substring(baseFolder.length() + 1);
                else originalDirectory = true;
            } catch (IOException e) {
                return null;
            } catch (Exception f) {
                originalDirectory = true;
            }
            String treeUriString = Prefs.get("EXTERNAL_STORAGE_PATH", "");

            Uri treeUri = null;
            if (treeUriString != null && !treeUriString.isEmpty()) treeUri = Uri.parse(treeUriString);

            if (treeUri == null) {
                return null;
            }

            // The relative path is resolved directly against this tree document, so the saved tree
            // URI must stand for the same volume root.
            document = android.support.v4.provider.DocumentFile.fromTreeUri(context, treeUri);
            if (originalDirectory) return document;
            // The escaped pattern splits on "/", giving one segment per directory level.
            String[] parts = relativePath.split("\\/");
            for (int i = 0; i < parts.length; i++) {
                android.support.v4.provider.DocumentFile nextDocument = document.findFile(parts[i]);

                if (nextDocument == null) {
                    if ((i < parts.length - 1) || isDirectory) {
                        nextDocument = document.createDirectory(parts[i]);
                    } else {
                        nextDocument = document.createFile("image", parts[i]);
                    }
                }
                document = nextDocument;
            }
        }

        return document;
    }
    public static void shareFiles(ArrayList<File> filesOnly, Activity activity) {


        final ArrayList<Uri> uris = new ArrayList<>();
        for (File file : filesOnly) {
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
        }
        System.out.println("uri done");
        String mimeType = MimeTypes.getMimeType(filesOnly.get(0));

        boolean same = true;
        if(filesOnly.size()>1) {
            for (File file : filesOnly) {
                String mimeNew = MimeTypes.getMimeType(file);
                // For example, an APK followed by a PNG gives two different types, so same becomes
                // false and the wildcard is used.
                if(mimeType == null || !mimeType.equals(mimeNew)) same = false;
            }
        }

        if(!same || mimeType == null) mimeType = "*/*";
        try {
            new AppShareTask(activity, uris).execute(mimeType);
        }catch (Exception e){e.printStackTrace();}
    }

}
