/*
 * Keeps favorite images as category-name and URL pairs in their own SQLite database, through one
 * writable handle opened in the constructor. Lookups and removals use the image URL as the key.
 * The table has no uniqueness rule, so addFavorite can store one URL several times;
 * getFavoritesByUrl then returns every copy and removeFavorite deletes them all.
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDatabase extends SQLiteOpenHelper {
    private boolean closed = true;
    private SQLiteDatabase database;

    public FavoriteDatabase(Context context) {
        super(context, "AddtoFav", null, 1);
        if (1 != 0) {
            this.closed = false;
            this.database = getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are read by position (0 id, 1 imagecatname, 2 imageurl). id is the integer primary
        // key, so SQLite assigns it on insert.
        db.execSQL("CREATE TABLE Favorite(id INTEGER PRIMARY KEY,imagecatname TEXT,imageurl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        onCreate(db);
    }

    public void addFavorite(FavoriteItem favItem) {
        try {
            ContentValues values = new ContentValues();
            values.put("imagecatname", favItem.getImageCatName());
            values.put("imageurl", favItem.getImageUrl());
            this.database.insert("Favorite", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<FavoriteItem> getFavorites() {
        List<FavoriteItem> favlist = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT  * FROM Favorite", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteItem favItem = new FavoriteItem();
                    // The id is read as text and parsed. A parse failure is caught below, ending
                    // the loop with the rows read so far.
                    favItem.setId(Integer.parseInt(cursor.getString(0)));
                    favItem.setImageCatName(cursor.getString(1));
                    favItem.setImageUrl(cursor.getString(2));
                    favlist.add(favItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return favlist;
    }

    public List<FavoriteItem> getFavoritesByUrl(String fimageurl) {
        List<FavoriteItem> favlist = new ArrayList<>();
        String query = "SELECT  * FROM Favorite WHERE imageurl=?";
        // String.valueOf turns a null URL into the text "null", so a null argument looks for that
        // literal value instead of failing.
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(fimageurl)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteItem favItem = new FavoriteItem();
                    favItem.setId(Integer.parseInt(cursor.getString(0)));
                    favItem.setImageCatName(cursor.getString(1));
                    favItem.setImageUrl(cursor.getString(2));
                    favlist.add(favItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return favlist;
    }

    public void removeFavorite(FavoriteItem favItem) {
        try {
            // Deletes every row whose URL matches, not only the row with favItem's id.
            this.database.delete("Favorite", "imageurl = ?", new String[]{String.valueOf(favItem.getImageUrl())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void closeDatabase() {
        try {
            // Setting closed first makes repeat calls do nothing. The stored handle is closed,
            // then the helper.
            if (!this.closed && this.database != null) {
                this.closed = true;
                this.database.close();
                close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
