/*
 * Keeps a local SQLite table of contact entries keyed by a caller-chosen line number, and turns
 * rows back into ColorEntry objects with decoded photos. The constructor opens the writable
 * database, and getAllContacts, saveContact, deleteContact and close all use that handle. The
 * ContentProvider overrides return empty results and serve no data. saveContact updates the row
 * for an entry's line, or inserts one when none matched. Both saveContact and getAllContacts
 * delete the line of any entry lacking a name or number. Query, insert and photo errors are
 * printed rather than thrown, so callers get partial or empty results.
 */
package com.common.contacts;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ContactDatabase extends ContentProvider {

	private class DbHelper extends SQLiteOpenHelper {

		private Context context;

		final private static int VERSION = 13;
		final private static String DB_NAME = "peoples.db";

		public DbHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db, "peoples");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	// Any upgrade from an older version drops the table and recreates it empty, so stored
	    	// contacts are lost whenever VERSION is raised.
	    	db.execSQL("drop table if exists peoples");
	    	onCreate(db);
		}
	}

	private DbHelper dbHelper;
	public SQLiteDatabase database;
	private Context context;

	/**
	 * If opening throws, the exception is printed and database stays null; the context is still
	 * kept for loading photos.
	 */
	public ContactDatabase(Context context) {
		try {
			if (dbHelper == null || database == null) {
				dbHelper = new DbHelper(context);
				database = dbHelper.getWritableDatabase();

			}
		} catch (SQLiteException s) {
			s.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.context = context;
	}

	private DbHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new DbHelper(getContext());
		}
		return dbHelper;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * Only creates the helper and never opens database, which only the constructor sets.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = getDbHelper();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}

	/**
	 * Reads every row and maps the 13 columns by index, so the columns array and the getString
	 * indexes must change together.
	 */
	public ArrayList<ColorEntry> getAllContacts() {
		ArrayList<ColorEntry> entries = new ArrayList<ColorEntry>();

		// 从数据库中取出所有的数据
		String[] columns = { "line", "name", "number", "photo_uri",
				"photo_larger_uri", "number_alls", "email", "id", "skype",
				"num_message", "num_whatsapp", "num_viber", "num_tele" };
		Cursor cursor = null;
		try {
			cursor = database.query("peoples", columns, null, null, null, null,
					null);
			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					ColorEntry temEntry = new ColorEntry();
					// A null line value makes parseInt throw; the outer catch then ends the scan
					// and returns the entries gathered so far.
					temEntry.line = Integer.parseInt(cursor.getString(0));
					temEntry.name = cursor.getString(1);
					temEntry.number = cursor.getString(2);

					temEntry.numberAlls = cursor.getString(5);
					temEntry.email = cursor.getString(6);
					temEntry.id = cursor.getString(7);
					temEntry.skype = cursor.getString(8);

					temEntry.numMessage = cursor.getString(9);
					temEntry.numWhatsapp = cursor.getString(10);
					temEntry.numViber = cursor.getString(11);
					temEntry.numTele = cursor.getString(12);

					// incomplete rows are removed instead of being returned
					if ((temEntry.number == null) || temEntry.name.isEmpty()
							|| temEntry.number.isEmpty()
							|| temEntry.name.equals("")) {
						// A null name throws on isEmpty before reaching here, which ends the scan
						// through the outer catch in the same way.
						deleteContact(temEntry.line);
						// In a do-while, continue jumps to the moveToNext condition, so the scan
						// goes on after the delete.
						continue;
					}

					// Null and empty photo_uri both mean no photo. saveContact writes an empty
					// string on update but null on insert, so both cases must be accepted.
					if (cursor.getString(3) == null
							|| cursor.getString(3).isEmpty()) {
						temEntry.photoUri = null;
						temEntry.photo = null;
					} else {
						temEntry.photoUri = Uri.parse(cursor.getString(3));
						// URIs containing "file:" are read as plain streams through loadPhoto. Any
						// other URI is treated as a contact URI, and photo stays null if reading
						// it throws.
						if (cursor.getString(3).contains("file:")) {
							temEntry.photo = loadPhoto(temEntry.photoUri);
						}
						else {
							try {
								temEntry.photo = BitmapFactory
										.decodeStream(ContactsContract.Contacts
												.openContactPhotoInputStream(
														context.getContentResolver(),
														temEntry.photoUri));
							} catch (Exception p) {
								p.printStackTrace();
							}
						}
						}

					// The larger photo is only kept as a URI and is not decoded here.
					if (cursor.getString(4) == null
							|| cursor.getString(4).isEmpty()) {
						temEntry.photoLargerUri = null;
					} else {
						temEntry.photoLargerUri = Uri.parse(cursor.getString(4));
					}

					entries.add(temEntry);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return entries;
	}

	/**
	 * line is the value every update and delete matches on, but it has no unique constraint, so
	 * several rows may share one line. The photo BLOB column is never written or read.
	 */
	private void createTable(SQLiteDatabase db, String name) {
		String sql = " CREATE TABLE if not exists "
				+ name
				+ " ("
				+ " rowID INTEGER PRIMARY KEY autoincrement, "
				+ " line INTEGER, "
				+ " name TEXT, "
				+ " number TEXT, "
				+ " photo_uri TEXT, "
				+ " photo_larger_uri TEXT, "
				+ " photo BLOB, "
				+ " number_alls TEXT, "
				+ " email TEXT, " + " id TEXT, skype TEXT, num_message TEXT, num_whatsapp TEXT, num_viber TEXT, num_tele TEXT "
				+ ");";
		execSql(db, sql);
	}

	/**
	 * Returns null when the stream cannot be opened or its data cannot be decoded.
	 */
	private Bitmap loadPhoto(Uri photoUri) {
		Bitmap icon2 = null;
		try {
			InputStream input = context.getContentResolver()
					.openInputStream(photoUri);
			icon2 = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return icon2;
	}

	/**
	 * Ignores a null entry, and deletes the row for an entry that is missing a name or number
	 * instead of saving it.
	 */
	public void saveContact(ColorEntry entry) {

		if (entry == null) {
			return;
		}
		if (null == entry.name || entry.name.isEmpty()
				|| null == entry.number || entry.number.isEmpty()) {
			deleteContact(entry.line);
			return;
		}

		// Must follow the same order as the vu array below, because insertRow pairs them by index.
		String[] columns = { "line", "name", "number", "photo_uri",
				"photo_larger_uri", "number_alls", "email", "id", "skype",
				"num_message", "num_whatsapp", "num_viber", "num_tele" };
		ContentValues values = new ContentValues();
		values.put("line", entry.line);
		values.put("name", entry.name);
		values.put("number", entry.number);
		values.put("email", entry.email);
		values.put("id", entry.id);
		values.put("skype", entry.skype);


		values.put("num_message", entry.numMessage);
		values.put("num_whatsapp", entry.numWhatsapp);
		values.put("num_viber", entry.numViber);
		values.put("num_tele", entry.numTele);


		if (entry.photoUri != null) {
			values.put("photo_uri", entry.photoUri.toString());
			// Decodes the photo into entry.photo as a side effect; only the URI string is stored.
			try {
				entry.photo = BitmapFactory
						.decodeStream(ContactsContract.Contacts
								.openContactPhotoInputStream(
										context.getContentResolver(),
										entry.photoUri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			values.put("photo_uri", "");
		}

		if (entry.photoLargerUri != null) {
			values.put("photo_larger_uri", entry.photoLargerUri.toString());
		} else {
			values.put("photo_larger_uri", "");
		}
		values.put("number_alls", entry.numberAlls);

		String whereClause = " line = " + entry.line;
		SQLiteDatabase db = database;
		// insert a new row when no existing row was updated
		if (updateRows(db, "peoples", values, whereClause) <= 0) {
			// All values are passed as strings. SQLite's INTEGER affinity stores numeric text such
			// as "7" in line as an integer. Missing photo URIs become null here, not "".
			String[] vu = { Integer.toString(entry.line), entry.name,
					entry.number,
					entry.photoUri == null ? null : entry.photoUri.toString(),
					entry.photoLargerUri == null ? null : entry.photoLargerUri
							.toString(), entry.numberAlls, entry.email,
					entry.id, entry.skype, entry.numMessage, entry.numWhatsapp, entry.numViber, entry.numTele };
			insertRow(db, "peoples", columns, vu);
		}

	}

	/**
	 * After this call the other methods can no longer use database.
	 */
	public void close() {
		database.close();

	}

	/**
	 * Pairs columns[i] with values[i], so both arrays must have the same length and order; insert
	 * failures are printed.
	 */
	private void insertRow(SQLiteDatabase db, String name, String[] columns,
			String[] values) {
		ContentValues vu = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			vu.put(columns[i], values[i]);
		}
		try {
			db.insert(name, null, vu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are printed instead of thrown, so a failed CREATE leaves the table missing without
	 * onCreate noticing.
	 */
	private void execSql(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds line as an argument; a line with no row deletes nothing.
	 */
	public void deleteContact(int line) {
		String whereClause = " line = ? ";
		deleteRows("peoples", whereClause, new String[] { String.valueOf(line) });
	}

	/**
	 * Does nothing when database is null; a null whereClause deletes every row.
	 */
	private void deleteRows(String name, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = database;
		if (db != null) {
			if (whereClause == null) {
				db.delete(name, null, null);
			} else {
				db.delete(name, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Returns the count of changed rows, which saveContact uses to choose between update and
	 * insert; every row sharing the line is updated.
	 */
	private int updateRows(SQLiteDatabase db, String name,
			ContentValues values, String whereClause) {
		return db.update(name, values, whereClause, null);
	}
}
