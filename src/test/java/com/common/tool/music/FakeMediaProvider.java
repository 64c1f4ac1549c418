/*
 * Plays the device's media store in the music tests. Queries are answered from an in-memory list
 * of rows, inserts append a row, and deletes remove rows by file path. Every row keeps the column
 * order of COLUMNS, and query maps any requested projection onto that order. Holding the class
 * lock holds queries back.
 */
package com.common.tool.music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests: one local song, "Local Tune" by "Home Band", and the
 * rows the app inserts (a song set as ringtone).
 */
public class FakeMediaProvider extends ContentProvider {
    /**
     * Rows below are indexed by this order, and index 6, the DATA path, is what selection and
     * delete compare against.
     */
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC};
    /**
     * Filled only in onCreate and insert, so a provider that was never created starts with no
     * rows.
     */
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        rows.add(new Object[]{5L, "Local Tune", "Home Band", "Garage", 1L, 30000L, "/sdcard/Music/local_tune.mp3", 1});
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A test that holds this lock keeps the scan waiting, as a device's slower scan does.
        synchronized (FakeMediaProvider.class) {
        }
        // A null projection returns every column in COLUMNS order.
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            // Only selectionArgs[0] is used, always compared with the DATA path whatever the
            // selection text says. With no args, every row is returned.
            if (selectionArgs != null && !selectionArgs[0].equals(row[6])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each requested column is found by its position in COLUMNS. For a projection
                // {TITLE, _ID}, the seed row gives {"Local Tune", 5L}. A column not in COLUMNS
                // gives index -1 and throws.
                values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first insert after onCreate gets 100 + 1 = 101.
        long id = 100 + rows.size();
        // Only title and path come from the values; artist and album are empty and album id and
        // duration are 0.
        rows.add(new Object[]{id, values.getAsString(MediaStore.MediaColumns.TITLE), "", "", 0L, 0L,
                values.getAsString(MediaStore.MediaColumns.DATA), 1});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when any row matched, even if several were removed, and 0 when selectionArgs
        // is null.
        return rows.removeIf(row -> selectionArgs != null && selectionArgs[0].equals(row[6])) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mp3";
    }
}
