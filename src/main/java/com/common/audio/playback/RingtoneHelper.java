/*
 * Registers an audio file in MediaStore and makes it a system default sound. Each method first
 * reads the current ringtone, notification and alarm defaults, then replaces any existing media
 * row for the path with a new one flagged as ringtone, notification, alarm and music. It points
 * the requested type at the new row. Any other default that pointed at the deleted row also moves
 * to the new one, and the remaining defaults are written back unchanged. setRingtoneWithContact
 * also stores the new URI as one contact's custom ringtone. Exceptions are printed, not thrown.
 */
package com.common.audio.playback;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

public class RingtoneHelper {

	public static void setRingtone(Context context, int type, String path,
			String name) {
		try {
			String curRingtone = "";
			String curNotification = "";
			String curAlarm = "";

			// The old defaults are read before the delete so their last path segments can be
			// matched against the id of the row about to be removed.
			Uri oldRingtone = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_RINGTONE);
			Uri oldNotification = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION);
			Uri oldAlarm = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_ALARM);

			File file = new File(path);
			ContentValues values = new ContentValues();
			// The MIME type is fixed at audio/mp3 whatever the file holds, and all four flags are
			// set so the file shows in every sound picker.
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);

			// Chooses the internal or external audio table from the file's path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
					.getAbsolutePath());
			Uri newUri = null;
			String newId = "";
			try {
				// Any exception in this block, including a null cursor, leaves newUri null, so the
				// defaults below stay untouched.
				Cursor cursor = context.getContentResolver().query(uri, null,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { path }, null);
				if (cursor.moveToFirst()) {
					newId = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media._ID));
				}
				// Deleting and reinserting gives the file a fresh row id, and newId keeps the old
				// id for the comparison below.
				context.getContentResolver().delete(
						uri,
						MediaStore.MediaColumns.DATA + "=?",
						new String[] { file.getAbsolutePath() });
				newUri = context.getContentResolver().insert(uri, values);

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (newUri != null) {
				if (oldRingtone != null) {
					curRingtone = oldRingtone.getLastPathSegment();
				}

				if (oldNotification != null) {
					curNotification = oldNotification.getLastPathSegment();
				}
				if (oldAlarm != null) {
					curAlarm = oldAlarm.getLastPathSegment();
				}

				// Example: type is TYPE_NOTIFICATION, newId is "42" and the current ringtone URI
				// ends in "42". The ringtone and the notification both get newUri, and the alarm
				// keeps oldAlarm unless it also ends in "42". An empty newId means no earlier row
				// existed, so only the requested type changes.
				Uri ringtone = (type == RingtoneManager.TYPE_RINGTONE || (newId.length() > 0 && curRingtone
						.equals(newId))) ? newUri : oldRingtone;
				Uri notification = (type == RingtoneManager.TYPE_NOTIFICATION || (newId.length() > 0 && curNotification
						.equals(newId))) ? newUri : oldNotification;
				Uri alarm = (type == RingtoneManager.TYPE_ALARM || (newId.length() > 0 && curAlarm
						.equals(newId))) ? newUri : oldAlarm;

				// All three defaults are written, and the unchanged ones get back their original
				// URIs.
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_RINGTONE, ringtone);
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_NOTIFICATION, notification);
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_ALARM, alarm);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	   /**
	    * Same steps as setRingtone, followed by an update to the contact whose numeric row id is
	    * contactId.
	    */
	   public static void setRingtoneWithContact(Context context, int type, String path, String name, String contactId) {
		   
		   try {
	            String curRingtone = "";
	            String curNotification = "";
	            String curAlarm = "";

	            Uri oldRingtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
	            Uri oldNotification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
	            Uri oldAlarm = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);

	            File file = new File(path);
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
	            values.put(MediaStore.MediaColumns.TITLE, name);
	            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	            values.put(MediaStore.Audio.Media.IS_ALARM, true);
	            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

	            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	            Uri newUri = null;
	            String newId = "";
	            try {
	                Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
	                if (cursor.moveToFirst()) {
	                    newId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
	                }
	                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
	                newUri = context.getContentResolver().insert(uri, values);

	                if (cursor != null && !cursor.isClosed()) {
	                    cursor.close();
	                }
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }

	            if (newUri != null) {
	                if (oldRingtone != null) {
	                    curRingtone = oldRingtone.getLastPathSegment();
	                }

	                if (oldNotification != null) {
	                    curNotification = oldNotification.getLastPathSegment();
	                }
	                if (oldAlarm != null) {
	                    curAlarm = oldAlarm.getLastPathSegment();
	                }

	                Uri ringtone = (type == RingtoneManager.TYPE_RINGTONE || (newId.length() > 0 && curRingtone.equals(newId))) ? newUri : oldRingtone;
	                Uri notification = (type == RingtoneManager.TYPE_NOTIFICATION || (newId.length() > 0 && curNotification.equals(newId))) ? newUri : oldNotification;
	                Uri alarm = (type == RingtoneManager.TYPE_ALARM || (newId.length() > 0 && curAlarm.equals(newId))) ? newUri : oldAlarm;

	                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtone);
	                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, notification);
	                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, alarm);
	                
	                try {
	                    ContentValues update = new ContentValues();
	                    if (newUri != null)  {
	                        update.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
	                        
	                        // A null or non-numeric contactId makes parseLong throw; the inner
	                        // catch then skips the contact update, and the system defaults stay
	                        // changed.
	                        Uri updateUri  = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
	                        // Writes the new media URI into the contact's CUSTOM_RINGTONE column
	                        // through the application context's resolver.
	                        context.getApplicationContext().getContentResolver().update(updateUri, update, null, null);
	                    }
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }

	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	    }
}
