/*
 * Caches wallpaper entries in a one-table SQLite database. addWallpaper inserts a row of category
 * name and image, and getWallpapers reads every row back as WallpaperItem objects. The constructor
 * opens the writable database once and both methods reuse that connection, so isOpen tells callers
 * whether it is still usable.
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest wallpapers last fetched from the server, kept so the Latest grid shows at once.
 * Keeps one writable connection open from construction until close.
 */
public class WallpaperStore extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public WallpaperStore(Context context) {
        // Version 1; raising it runs onUpgrade, which drops and rebuilds the table, so every
        // cached row is lost.
        super(context, "LatestWallpapers", null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Latest(id INTEGER PRIMARY KEY,category_name TEXT,image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Latest");
        onCreate(db);
    }

    public void addWallpaper(WallpaperItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put("category_name", item.getCategoryName());
            values.put("image", item.getImage());
            // The id is left out, so SQLite assigns the next integer key; a failed insert is only
            // printed.
            this.database.insert("Latest", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<WallpaperItem> getWallpapers() {
        List<WallpaperItem> list = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM Latest", null);
        try {
            while (cursor.moveToNext()) {
                // Indexes 1 and 2 are category_name and image in CREATE order; column 0, the id,
                // is not carried into the item.
                list.add(new WallpaperItem(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }
}
