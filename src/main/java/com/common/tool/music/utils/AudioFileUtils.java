/*
 * Builds folder paths and display strings for music files. Both folders sit under the app's
 * storage directory, and the name helpers join their parts with " - ".
 */
package com.common.tool.music.utils;

import android.text.TextUtils;

import com.common.data.app.EasyController;

/** Names and folders of the music files the app keeps in its storage folder. */
public class AudioFileUtils {
    private static final String MUSIC_DIR = "/SmartMusic/";
    private static final String FONT_DIR = "/Font/";

    /**
     * The path ends with a slash, so a name from buildFileName can be appended directly, giving
     * <storage>/SmartMusic/Artist - Title.mp3.
     */
    public static String getMusicDir() {
        return EasyController.getInstance().getStorageDir().getAbsolutePath() + MUSIC_DIR;
    }

    public static String getFontDir() {
        return EasyController.getInstance().getStorageDir().getAbsolutePath() + FONT_DIR;
    }

    /** "Artist - Title.mp3", or just "Title.mp3" without an artist. */
    public static String buildFileName(String artist, String title) {
        // A null artist and an empty artist both count as missing; the title is used as given,
        // even when empty.
        if (TextUtils.isEmpty(artist)) {
            return title + ".mp3";
        }
        return artist + " - " + title + ".mp3";
    }

    /** "Artist - Album", either part alone when the other is empty, or "" when both are. */
    public static String getArtistAndAlbum(String artist, String album) {
        if (TextUtils.isEmpty(artist) && TextUtils.isEmpty(album)) {
            return "";
        } else if (!TextUtils.isEmpty(artist) && TextUtils.isEmpty(album)) {
            return artist;
        } else if (TextUtils.isEmpty(artist)) {
            return album;
        }
        return artist + " - " + album;
    }
}
