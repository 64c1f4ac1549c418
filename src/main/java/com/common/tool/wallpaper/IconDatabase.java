/*
 * Caches edge icons in a one-table SQLite file. insert adds a row for each item, and getByCategory
 * reads back every row with a matching cid as WallpaperItems. The constructor opens the writable
 * connection both of them use, and creates the table on first run.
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
 * The edge icons last fetched from the server, by category id. Keeps one writable connection open
 * from construction until close.
 */
public class IconDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public IconDatabase(Context context) {
        super(context, "EdgeIcons", null, 1);
        this.database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getByCategory reads SELECT * by index, with 1 as cat_name, 2 as
        // images and 3 as cid.
        db.execSQL("CREATE TABLE Icon(id INTEGER PRIMARY KEY,cat_name TEXT,images TEXT,cid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every cached icon, and they come back only once inserted again.
        db.execSQL("DROP TABLE IF EXISTS Icon");
        onCreate(db);
    }

    /**
     * Nothing checks for an existing row, so inserting the same item twice stores two rows and
     * getByCategory returns both. The id is left for SQLite to assign.
     */
    public void insert(WallpaperItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put("cat_name", item.getCatName());
            values.put("images", item.getImage());
            values.put("cid", item.getCid());
            this.database.insert("Icon", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<WallpaperItem> getByCategory(String cid) {
        List<WallpaperItem> list = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM Icon WHERE cid=?", new String[]{cid});
        try {
            while (cursor.moveToNext()) {
                list.add(new WallpaperItem(cursor.getString(1), cursor.getString(2), cursor.getString(3)));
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
