/*
 * Value helpers. Two return their input unchanged, and three append an id and a file extension to
 * the JniUtils live wallpaper address.
 */
package midevia.com.shipin.utils;

import com.fenvilin.encrypt.jnitest.JniUtils;

/**
 * Hands the server's values through unchanged. The app's own encoding of its server data is not
 * reproduced: the stand-in content server serves plain values, and an id is joined with the live
 * wallpaper server's address to name its files.
 */
public class AesEncodeUtil {

    public static String testDecrypt(String value) {
        return value;
    }

    public static String testEncrypt(String value) {
        return value;
    }

    public static String getUrlFromId(String id) {
        // For id "abc" this gives that address followed by "abc.jpg"; getThumbUrl builds the same
        // string.
        return JniUtils.getLiveWallpaperURL() + id + ".jpg";
    }

    public static String getThumbUrl(String id) {
        return JniUtils.getLiveWallpaperURL() + id + ".jpg";
    }

    public static String getVideoUrlFromId(String id) {
        return JniUtils.getLiveWallpaperURL() + id + ".mp4";
    }
}
