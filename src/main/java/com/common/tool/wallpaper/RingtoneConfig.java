/*
 * All fields are plain mutable statics shared by the whole process. They hold only while the
 * process lives, and every reader sees the last write. NavigationDrawerMain clears the page flags
 * as soon as it reads them, and clears selectedTab in its onStart.
 */
package com.common.tool.wallpaper;

/**
 * Values handed on through statics: a screen sets them just before it starts the next one.
 * NavigationDrawerMain reads the page flags and the tab when it opens; the store pages read the
 * category and the sound file waiting for a picked contact.
 */
public class RingtoneConfig {
    /** NavigationDrawerMain opens the themes page. */
    public static boolean showThemes = false;
    /** NavigationDrawerMain opens the ringtones page. */
    public static boolean showRings = false;
    /** NavigationDrawerMain opens the notification-sounds page. */
    public static boolean showMusic = false;
    /** NavigationDrawerMain opens the edge-icons page. */
    public static boolean showVideos = false;
    /** NavigationDrawerMain opens the wallpapers page. */
    public static boolean browseWallpapers = false;
    /** The tab to show inside the opened page (the wallpaper tab, the video-hub tab); -1 when none was asked for. */
    public static int selectedTab = -1;

    /** The category a theme, ring or notification list cell opened. */
    public static String categoryId = "";
    public static String categoryName = "";

    /** The downloaded sound that is set as the ringtone of the contact the picker returns (request 100). */
    public static String ringtonePath = "";
}
