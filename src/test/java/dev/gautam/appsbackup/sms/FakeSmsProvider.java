/*
 * An in-memory SMS content provider registered under the "sms" authority. insert() copies the
 * values and assigns increasing ids, and query() returns every row over the fixed COLUMNS whatever
 * the arguments. delete() matches the first selection argument against _id. Tests seed rows
 * through add() and read or clear the rows list directly.
 */
package dev.gautam.appsbackup.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the host's SMS provider (content://sms): rows kept in memory, queried whole,
 * inserted, and deleted by "_id = ?" as the app does.
 */
public class FakeSmsProvider extends ContentProvider {
    /**
     * Column order used by every query. Keys a row lacks, such as service_center, come back as
     * null in the cursor.
     */
    static final String[] COLUMNS = {"_id", "address", "body", "date", "type", "read", "service_center"};
    final List<ContentValues> rows = new ArrayList<>();
    /**
     * Ids start at 1 and are never reused, even after deletes.
     */
    private long nextId = 1;

    static FakeSmsProvider register() {
        return Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
    }

    /**
     * Seeded rows are always marked read. Going through insert with a null Uri gives them an _id
     * like any other insert.
     */
    void add(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", 1);
        insert(null, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection and sort order are ignored, so callers always get all rows in
        // insertion order.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues row : rows) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.get(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy constructor leaves the caller's ContentValues without the added _id.
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows.add(row);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), row.getAsLong("_id"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // With null args every row is removed. Otherwise only rows whose _id string equals args[0]
        // are removed, and the count removed is returned, 0 when none match.
        rows.removeIf(row -> args == null || row.getAsString("_id").equals(args[0]));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
