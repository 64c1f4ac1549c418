/*
 * Robolectric tests for the effects and themes screen: an edge effect switch, the transparent
 * wallpaper mode, a theme downloaded from a local content server and reset to the default, a 4K
 * wallpaper category tag, and a local image as the edge wallpaper. Each choice is checked in the
 * shared preferences or in the skin library's state, and the local image is then checked as the
 * background of the edge screen. Gallery is a content provider registered under the MediaStore
 * authority that answers any image query with one file path, so the screen's lookup of a picked
 * image resolves to a file the test prepared.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.ControlCode.ControlCentreTest;
import com.common.tool.wallpaper.RingtoneConfig;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import solid.ren.skinlibrary.SkinConfig;
import stubserver.ContentServer;

/** The effects and themes screen: each choice is saved and used by the edge. */
@RunWith(RobolectricTestRunner.class)
public class EffectSelectTest {

    /** The gallery: answers the file path of every picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered and read by every query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or projection, gets one row with just the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SharedPreferences prefs;
    private Effect_select_activity screen;

    @Before
    public void openTheScreen() {
        prefs = EasyController.getInstance().prefs;
        screen = Robolectric.buildActivity(Effect_select_activity.class).setup().get();
    }

    /**
     * Drains the main looper after each click, so posted work has run before the assertions.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void effectThemeAndWallpaperModeAreSavedAndApplied() throws Exception {
        click(R.id.a3b);
        // The default is passed as the opposite of the expected value, so the assertion fails if
        // the key was never written.
        assertFalse(prefs.getBoolean("is_s6_effect", true));
        click(R.id.a39);
        assertTrue(prefs.getBoolean("is_s6_effect", false));

        click(R.id.u9);
        // The transparent mode is saved as true and the plain wallpaper flag as false.
        assertTrue(prefs.getBoolean("support_wallpaper_transparent", false));
        assertFalse(prefs.getBoolean("support_wallpaper", true));

        // A theme is fetched from the server and applied; the default theme undoes it.
        ContentServer.start();
        click(R.id.s1);
        // The theme download runs off the main thread, so this polls up to 50 times at 100 ms
        // (about five seconds), draining the looper each time, until the skin is no longer the
        // default.
        for (int i = 0; i < 50 && SkinConfig.isDefaultSkin(screen); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("buy_id_theme_Cartoon_10.skin", SkinConfig.getCustomSkinPath(screen));
        click(R.id.a3i);
        assertTrue(SkinConfig.isDefaultSkin(screen));
        // Going back to the default theme also sets "type_icon" to 0.
        assertEquals(0, prefs.getInt("type_icon", -1));

        // A wallpaper tag opens the 4K wallpapers of its category.
        ((View) withText(screen.findViewById(R.id.acg), screen.getString(BadgeTabExampleActivity.UHD_CATEGORY_NAMES[2])).getParent()).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(BadgeTabExampleActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("is4KWallpaper", false));
        assertEquals(3, RingtoneConfig.selectedTab);
    }

    @Test
    public void aLocalImageBecomesTheEdgeWallpaper() throws Exception {
        File picked = new File(screen.getFilesDir(), "picked.png");
        // A PNG from the project's resources is copied into the files folder, so the gallery hands
        // back a real image file.
        Files.copy(new File("src/main/res/drawable/compass_background.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.path = picked.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so the screen's lookup of the picked URI reaches
        // Gallery and gets the copied file's path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(R.id.yp);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(picked.getAbsolutePath(), prefs.getString("local_wallpaper", ""));
        assertTrue(prefs.getBoolean("local_wallpaper_enable", false));
        // Picking a local image saves its path and turns on both the local wallpaper and the
        // wallpaper flags.
        assertTrue(prefs.getBoolean("support_wallpaper", false));

        EdgeActivity edge = ControlCentreTest.openEdgeWith("control");
        Drawable background = ((ImageView) edge.findViewById(R.id.ac_)).getDrawable();
        // The edge built by ControlCentreTest.openEdgeWith shows a bitmap 64 px wide in its
        // background view, which shows the saved image is used.
        assertEquals(64, ((BitmapDrawable) background).getBitmap().getWidth());
    }
}
