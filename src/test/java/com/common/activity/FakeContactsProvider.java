/*
 * A content provider that answers the contacts and media queries the contact screens make, from
 * small fixed tables. query picks a table by the URI's path and select turns it into a
 * MatrixCursor holding only the asked columns. Raw contact ids are the contact id plus 10, and
 * openFile maps a raw contact's display photo to a cache file, so a written photo can be checked
 * as a file on disk. Insert, delete and update change nothing.
 */
package com.common.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's contacts for the tests: contact 7, "Ann Lee", with a mobile and a work number and
 * an email address; contacts 7, 8 and 9 are raw contacts 17, 18 and 19, whose display photos are
 * kept in the cache folder. Served as "media" too, it holds picture 1, the cache folder's
 * picked.png.
 */
public class FakeContactsProvider extends ContentProvider {

    public static final Uri ANN = Uri.parse("content://com.android.contacts/contacts/7");
    public static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Row 0 of each table is its header; the rows after it are the data. Ann has two phone rows,
     * the mobile first and the work number second.
     */
    private static final String[][] PHONES = {
            {"display_name", "data1", "data2", "contact_id"},
            {"Ann Lee", "5550101", String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), "7"},
            {"Ann Lee", "5550199", String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK), "7"}};
    private static final String[][] ANN_ROW = {{"_id", "has_phone_number", "display_name"}, {"7", "1", "Ann Lee"}};
    private static final String[][] EMAILS = {{"data1"}, {"ann@mail.example"}};
    /**
     * Both photo columns are null, so contact 7 has no photo to start with.
     */
    private static final String[][] CONTACTS = {{"_id", "photo_uri", "photo_thumb_uri"}, {"7", null, null}};

    /** The table's rows with the asked columns, or all of them when projection is null. */
    private static Cursor select(String[][] table, String[] projection) {
        // A null projection means every column, in header order.
        String[] columns = projection == null ? table[0] : projection;
        MatrixCursor c = new MatrixCursor(columns);
        for (int r = 1; r < table.length; r++) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each asked column is looked up by name in the header row, so the asked columns
                // must all be in the table; a name that is not there gives index -1 and throws.
                row[i] = table[r][java.util.Arrays.asList(table[0]).indexOf(columns[i])];
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uri.getPath()) {
            case "/contacts/7":
                return select(ANN_ROW, projection);
            case "/data/phones":
                return select(PHONES, projection);
            case "/data/emails":
                return select(EMAILS, projection);
            case "/contacts":
                return select(CONTACTS, projection);
            case "/external/images/media/1":
                // The media picture resolves to picked.png in the cache folder.
                return select(new String[][]{{"_data"}, {new File(getContext().getCacheDir(), "picked.png").getPath()}}, projection);
            case "/raw_contacts":
                MatrixCursor raw = new MatrixCursor(projection);
                // Only a first argument of 7, 8 or 9 gives a row, with _id 10 + id, for example
                // "7" gives 17; any other argument, or none, gives an empty cursor.
                if (selectionArgs != null && selectionArgs[0].matches("[789]")) {
                    raw.newRow().add("_id", 10 + Long.parseLong(selectionArgs[0]));
                }
                return raw;
            default:
                // Any other path gets an empty cursor with the asked columns, or a bare _id
                // column.
                return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
    }

    /** raw_contacts/<id>/display_photo */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Segment 1 of raw_contacts/17/display_photo is "17", so the file is display_photo_17 in
        // the cache folder; the mode string is passed on unchanged.
        File photo = new File(getContext().getCacheDir(), "display_photo_" + uri.getPathSegments().get(1));
        return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not stored and return null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted; the count is always 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is ever updated; the count is always 0.
        return 0;
    }
}
