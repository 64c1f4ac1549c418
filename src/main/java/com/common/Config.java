/*
 * Two static fields, read app-wide, that choose the apps-edge icon theme; the defaults are index 0
 * with clean icons off.
 */
package com.common;

/**
 * The icon theme of the apps edge: themeIndex 0 gives the known apps their packed tray icons, 2
 * turns the packed icons off; themeCleanIcon (remote key theme_clean_icon) puts the wallpaper and
 * clean shortcuts into the default app slots.
 */
public class Config {
	public static int themeIndex = 0;
	public static boolean themeCleanIcon = false;
}
