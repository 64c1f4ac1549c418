/*
 * Stores wallpaper, ring and notification categories in one SQLite table and returns filtered
 * lists of them by category name. The constructor opens one writable handle that every method
 * reuses until closeDatabase runs. Each getter reads every row and filters in Java on catname,
 * where a top-level entry looks like "ring#Pop" and its subcategories look like "ring#Pop#Dance".
 * The tail flag sets the order of the result, and the closed flag records whether closeDatabase
 * has already run.
 */
package com.common.tool.wallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryDatabase extends SQLiteOpenHelper {
    /**
     * Starts true, but the constructor sets it to false. closeDatabase sets it back to true before
     * closing, so a repeated call does nothing.
     */
    private boolean closed = true;
    /**
     * The single writable handle opened in the constructor and used by every insert and query.
     */
    private SQLiteDatabase database;

    public CategoryDatabase(Context context) {
        super(context, "CategoryDB", null, 1);
        if (1 != 0) {
            this.closed = false;
            // The first open creates the database file and runs onCreate. onUpgrade runs only if a
            // later build passes a version above 1.
            this.database = getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The getters read columns by position (1 catid, 2 catname, 3 catimage), so column 0, the
        // id, is skipped. Reordering these columns would silently swap fields.
        db.execSQL("CREATE TABLE Category(id INTEGER PRIMARY KEY,catid TEXT,catname TEXT,catimage TEXT,UNIQUE(catid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored category and leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS Category");
        onCreate(db);
    }

    /**
     * A catid already present breaks UNIQUE(catid). SQLiteDatabase.insert reports that by
     * returning -1 instead of throwing, so the old row stays and the new one is dropped without
     * notice.
     */
    public void addCategory(WallpaperCategory cat) {
        try {
            ContentValues values = new ContentValues();
            values.put("catid", cat.getCatId());
            values.put("catname", cat.getCatName());
            values.put("catimage", cat.getCatImage());
            this.database.insert("Category", null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes a null prefix, so only the newTheme subcategories are returned.
     */
    public List<WallpaperCategory> getCategories(boolean tail) {
        return getCategoriesWithPrefix(tail, null);
    }

    // Without a prefix, returns the subcategories of the built-in new themes
    public List<WallpaperCategory> getCategoriesWithPrefix(boolean tail, String prefix) {
        List<WallpaperCategory> catlist = new ArrayList<>();
        // The query is unfiltered, so every read scans the whole table and does the selection in
        // the loop below.
        Cursor cursor = this.database.rawQuery("SELECT  * FROM Category", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    WallpaperCategory cat = new WallpaperCategory();
                    cat.setCatId(cursor.getString(1));
                    cat.setCatName(cursor.getString(2));
                    cat.setCatImage(cursor.getString(3));
                    String catname = cursor.getString(2);
                    // A null or empty prefix falls back to three fixed prefixes. Because of the
                    // trailing '#', "newTheme#Nature#Sky" matches but "newTheme#Nature" itself
                    // does not.
                    if (prefix == null || prefix.isEmpty()) {
                        if (catname != null && (!catname.isEmpty() && (catname.startsWith("newTheme#Nature#") || catname.startsWith("newTheme#Cartoon#") || catname.startsWith("newTheme#Love#")))) {
                            if (tail) {
                                catlist.add(cat);
                            } else {
                                // Inserting at index 0 reverses query order: rows A, B, C come
                                // back as C, B, A. With tail true they stay A, B, C.
                                catlist.add(0, cat);
                            }
                        }
                    } else if (catname != null && (!catname.isEmpty() && catname.startsWith(prefix))) {
                        if (tail) {
                            catlist.add(cat);
                        } else {
                            catlist.add(0, cat);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // An exception mid-loop is printed and the rows gathered so far are still returned.
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return catlist;
    }

    public List<WallpaperCategory> getWallpaperCategories(boolean newtheme, boolean toplist) {
        List<WallpaperCategory> catlist = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT  * FROM Category", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    WallpaperCategory cat = new WallpaperCategory();
                    cat.setCatId(cursor.getString(1));
                    cat.setCatName(cursor.getString(2));
                    cat.setCatImage(cursor.getString(3));
                    String catname = cursor.getString(2);
                    // The flags select as follows. newtheme alone gives subcategories by "#"-ended
                    // prefix; toplist alone gives the three exact top-level names; both true lets
                    // no row through, so the list is empty; both false gives the older names
                    // matched by prefix in the last branch.
                    if (newtheme || toplist) {
                        if (!newtheme || toplist) {
                            if (!newtheme && toplist) {
                                if (catname != null && !catname.isEmpty() && (catname.equals("newTheme#Nature") || catname.equals("newTheme#Cartoon") || catname.equals("newTheme#Love"))) {
                                    catlist.add(cat);
                                }
                            }
                        } else if (catname != null && !catname.isEmpty() && (catname.startsWith("newTheme#Nature#") || catname.startsWith("newTheme#Cartoon#") || catname.startsWith("newTheme#Love#"))) {
                            catlist.add(cat);
                        }
                    } else if (catname != null && (!catname.isEmpty() && (catname.startsWith("Sea") || catname.startsWith("Love") || catname.startsWith("iPhone7") || catname.startsWith("Galaxy") || catname.startsWith("Abstract") || catname.startsWith("Children") || catname.startsWith("Sport") || catname.startsWith("Famous") || catname.startsWith("Car") || catname.startsWith("Flower") || catname.startsWith("Animal") || catname.startsWith("Building") || catname.startsWith("Nature") || catname.startsWith("Girl") || catname.startsWith("S8 S7 Edge Wallpaper")))) {
                        catlist.add(cat);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return catlist;
    }

    // toplist selects the top-level ring categories; otherwise their subcategories or those under prefix
    public List<WallpaperCategory> getRingCategories(boolean toplist, boolean tail, String prefix) {
        List<WallpaperCategory> catlist = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT  * FROM Category", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    WallpaperCategory cat = new WallpaperCategory();
                    cat.setCatId(cursor.getString(1));
                    cat.setCatName(cursor.getString(2));
                    cat.setCatImage(cursor.getString(3));
                    String catname = cursor.getString(2);
                    // toplist is checked first, so prefix is ignored when it is true. Only the six
                    // exact top-level ring names pass.
                    if (toplist) {
                        if (catname != null && (!catname.isEmpty() && (catname.equals("ring#iPhone") || catname.equals("ring#Galaxy") || catname.equals("ring#Nokia") || catname.equals("ring#Pop") || catname.equals("ring#Classic") || catname.equals("ring#Rock")))) {
                            if (tail) {
                                catlist.add(cat);
                            } else {
                                catlist.add(0, cat);
                            }
                        }
                    } else if (prefix == null || prefix.isEmpty()) {
                        if (catname != null && (!catname.isEmpty() && (catname.startsWith("ring#iPhone#") || catname.startsWith("ring#Galaxy#") || catname.startsWith("ring#Nokia#") || catname.startsWith("ring#Pop#") || catname.startsWith("ring#Classic#") || catname.startsWith("ring#Rock#")))) {
                            if (tail) {
                                catlist.add(cat);
                            } else {
                                catlist.add(0, cat);
                            }
                        }
                    } else if (catname != null && (!catname.isEmpty() && catname.startsWith(prefix))) {
                        if (tail) {
                            catlist.add(cat);
                        } else {
                            catlist.add(0, cat);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return catlist;
    }

    /**
     * Selects the same way as getRingCategories, but on "notification#" names.
     */
    public List<WallpaperCategory> getNotificationCategories(boolean toplist, boolean tail, String prefix) {
        List<WallpaperCategory> catlist = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT  * FROM Category", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    WallpaperCategory cat = new WallpaperCategory();
                    cat.setCatId(cursor.getString(1));
                    cat.setCatName(cursor.getString(2));
                    cat.setCatImage(cursor.getString(3));
                    String catname = cursor.getString(2);
                    if (toplist) {
                        if (catname != null && (!catname.isEmpty() && (catname.equals("notification#iPhone") || catname.equals("notification#Galaxy") || catname.equals("notification#Nokia") || catname.equals("notification#Pop") || catname.equals("notification#Classic") || catname.equals("notification#Rock")))) {
                            if (tail) {
                                catlist.add(cat);
                            } else {
                                catlist.add(0, cat);
                            }
                        }
                    } else if (prefix == null || prefix.isEmpty()) {
                        if (catname != null && (!catname.isEmpty() && (catname.startsWith("notification#iPhone#") || catname.startsWith("notification#Galaxy#") || catname.startsWith("notification#Nokia#") || catname.startsWith("notification#Pop#") || catname.startsWith("notification#Classic#") || catname.startsWith("notification#Rock#")))) {
                            if (tail) {
                                catlist.add(cat);
                            } else {
                                catlist.add(0, cat);
                            }
                        }
                    } else if (catname != null && (!catname.isEmpty() && catname.startsWith(prefix))) {
                        if (tail) {
                            catlist.add(cat);
                        } else {
                            catlist.add(0, cat);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return catlist;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void closeDatabase() {
        try {
            // The flag is set before closing, so a second call, or a call after a failed close,
            // skips both close calls. It closes the held handle and then the helper.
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
