/*
 * Part of the stand-in for Google Play services' Drive API (not served here): Drive itself cannot
 * be had, so files and folders are kept in filesDir/drive. Each entry has an id (root is "root",
 * the others 1, 2, 3...), a properties file <id>.properties (title, mimeType, parent, trashed,
 * created) and, for a file, its bytes in <id>. Listings and queries give the newest first.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Each call here does its disk work on the caller's thread before it returns, and its
 * PendingResult only hands over the finished result, while the real Drive API runs calls in Play
 * services away from the caller.
 */
final class LocalDrive implements DriveApi {
    private static final String ROOT = "root";
    private static final String SUFFIX = ".properties";
    private static final Status SUCCESS = new Status(0);

    @Override
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        return listed(client.getContext(), null, query.getFilter());
    }

    @Override
    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveId(ROOT).asDriveFolder();
    }

    @Override
    public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
        return id.asDriveFolder();
    }

    @Override
    public DriveFile getFile(GoogleApiClient client, DriveId id) {
        return id.asDriveFile();
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        File file = new File(dir(client.getContext()), "new-" + UUID.randomUUID());
        return done(new LocalResult(SUCCESS, null, new DriveContents(file), null));
    }

    static PendingResult<MetadataBufferResult> listChildren(Context context, DriveId folder) {
        if (!isFolder(context, folder.getResourceId())) {
            return failed("No such folder: " + folder);
        }
        return listed(context, folder.getResourceId(), null);
    }

    static <R extends Result> PendingResult<R> create(Context context, DriveId parent, MetadataChangeSet changeSet,
            DriveContents contents, boolean folder) {
        synchronized (LocalDrive.class) {
            if (!isFolder(context, parent.getResourceId())) {
                return failed("No such folder: " + parent);
            }
            File dir = dir(context);
            List<Long> ids = ids(dir);
            String resourceId = String.valueOf(ids.isEmpty() ? 1 : ids.get(0) + 1);
            File data = new File(dir, resourceId);
            try {
                if (folder) {
                    // No bytes.
                } else if (contents != null && contents.file.exists()) {
                    if (!contents.file.renameTo(data)) {
                        throw new IOException("Cannot commit " + contents.file);
                    }
                } else if (!data.createNewFile()) {
                    throw new IOException("Cannot create " + data);
                }
                Properties properties = new Properties();
                properties.setProperty("title", changeSet.getTitle() == null ? "Untitled" : changeSet.getTitle());
                properties.setProperty("mimeType", folder ? DriveFolder.MIME_TYPE
                        : changeSet.getMimeType() == null ? "application/octet-stream" : changeSet.getMimeType());
                properties.setProperty("parent", parent.getResourceId());
                properties.setProperty("trashed", "false");
                properties.setProperty("created", String.valueOf(System.currentTimeMillis()));
                try (OutputStream out = new FileOutputStream(new File(dir, resourceId + SUFFIX))) {
                    properties.store(out, null);
                }
            } catch (IOException e) {
                return failed(e.toString());
            }
            return done(new LocalResult(SUCCESS, null, null, new DriveId(resourceId)));
        }
    }

    /**
     * The contents point straight at the stored bytes, so writing their output stream changes the
     * file at once, whatever the mode; the real API opens a copy whose changes take effect only on
     * commit.
     */
    static PendingResult<DriveContentsResult> open(Context context, DriveId id) {
        File data = new File(dir(context), id.getResourceId());
        if (load(context, id.getResourceId()) == null || !data.isFile()) {
            return failed("No such file: " + id);
        }
        return done(new LocalResult(SUCCESS, null, new DriveContents(data), id));
    }

    static PendingResult<Status> delete(Context context, DriveId id) {
        synchronized (LocalDrive.class) {
            String resourceId = id.getResourceId();
            if (ROOT.equals(resourceId) || load(context, resourceId) == null) {
                return PendingResults.immediatePendingResult(new Status(8, "No such resource: " + id));
            }
            for (Metadata child : list(context, resourceId, null)) {
                delete(context, child.getDriveId());
            }
            new File(dir(context), resourceId).delete();
            new File(dir(context), resourceId + SUFFIX).delete();
            return PendingResults.immediatePendingResult(SUCCESS);
        }
    }

    private static PendingResult<MetadataBufferResult> listed(Context context, String parent, Filter filter) {
        return done(new LocalResult(SUCCESS, new MetadataBuffer(list(context, parent, filter)), null, null));
    }

    /** The entries (but the root) in the parent (if given) that the filter (if given) matches, newest first. */
    private static List<Metadata> list(Context context, String parent, Filter filter) {
        synchronized (LocalDrive.class) {
            List<Metadata> result = new ArrayList<>();
            for (long id : ids(dir(context))) {
                Properties properties = load(context, String.valueOf(id));
                if (properties == null || (parent != null && !parent.equals(properties.getProperty("parent")))) {
                    continue;
                }
                Metadata metadata = metadata(String.valueOf(id), properties, new File(dir(context), String.valueOf(id)));
                if (filter == null || filter.matches(metadata)) {
                    result.add(metadata);
                }
            }
            return result;
        }
    }

    /** The ids of the entries but the root, highest (newest) first. */
    private static List<Long> ids(File dir) {
        List<Long> ids = new ArrayList<>();
        for (String name : dir.list()) {
            if (name.endsWith(SUFFIX)) {
                ids.add(Long.parseLong(name.substring(0, name.length() - SUFFIX.length())));
            }
        }
        ids.sort((a, b) -> Long.compare(b, a));
        return ids;
    }

    private static Metadata metadata(String resourceId, Properties properties, File data) {
        Date created = new Date(Long.parseLong(properties.getProperty("created", "0")));
        return new Metadata(new DriveId(resourceId), properties.getProperty("title"),
                properties.getProperty("mimeType"), data.length(),
                created, data.isFile() ? new Date(data.lastModified()) : created,
                Boolean.parseBoolean(properties.getProperty("trashed")));
    }

    private static boolean isFolder(Context context, String resourceId) {
        Properties properties = load(context, resourceId);
        return properties != null && DriveFolder.MIME_TYPE.equals(properties.getProperty("mimeType"));
    }

    private static Properties load(Context context, String resourceId) {
        Properties properties = new Properties();
        if (ROOT.equals(resourceId)) {
            properties.setProperty("mimeType", DriveFolder.MIME_TYPE);
            return properties;
        }
        File file = new File(dir(context), resourceId + SUFFIX);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "drive");
        dir.mkdirs();
        return dir;
    }

    private static <R extends Result> PendingResult<R> failed(String message) {
        return done(new LocalResult(new Status(8, message), null, null, null));
    }

    @SuppressWarnings("unchecked")
    private static <R extends Result> PendingResult<R> done(LocalResult result) {
        return PendingResults.immediatePendingResult((R) result);
    }
}
