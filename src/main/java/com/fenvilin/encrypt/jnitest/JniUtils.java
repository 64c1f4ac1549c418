/*
 * Exposes string getters and a pair of string transforms that are implemented in the jniEncryptSo
 * native library, plus two plain Java helpers that only join strings.
 */
package com.fenvilin.encrypt.jnitest;

public class JniUtils {
    // JNI
    static {
        // A load failure is caught so the class still initializes; any native method called after
        // a failed load then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("jniEncryptSo");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each native getter takes no argument and returns whatever String the native library
     * produces; the Java side neither caches nor checks the result.
     */
    public native static String getInitUrl();

    public native static String getSplashUrl();

    public native static String getThemeUrl();

    public native static String getSuggestUrl();

    public native static String getHotVideo();

    public native static String getCoffee();

    public native static String getCategory();

    public native static String getDefaultServer();

    public native static String getDefaultServerPro();

    public native static String getSplashServer();

    public native static String getCountryServer();

    public native static String getUhdServer();

    public native static String getStringCodeType();

    public native static String getStringAesKey();

    public native static String getStringAesType();

    public native static String getStringVipara();

    public native static String getStringC();

    public native static String getVideoURL();

    public native static String getCATEGORYURL();

    public native static String getCATEGORYITEMURL();

    public native static String getMiniUrlBegin();

    public native static String getMiniUrlEnd();

    public native static String getMp4UrlEnd();

    public native static String getGifUrlEnd();

    public native static String getSERVERIMAGEUPFOLDERCATEGORY();

    public native static String getSERVERIMAGEUPFOLDERCATEGORYPRO();

    public native static String getSERVERIMAGEDETAILS();

    public native static String getSERVERIMAGEUPFOLDERTHUMB();

    public native static String getLATESTURL();

    public native static String getUhdURL();

    public native static String getRingURL();

    public native static String getNotificationURL();

    public native static String getMusicURL();

    public native static String getCountryServersURL();

    public native static String getUhd();

    public native static String getUhdLocal();

    public native static String getNotificationLocal();

    public native static String getNotificationRawURL();

    public native static String getRingLocal();

    public native static String getRingRawURL();

    public native static String getUhdSmall();

    public native static String getUhdCover();

    public native static String getUhdThumb();

    public native static String getMusicLocal();

    public native static String getEntertainmentLocal();

    public native static String getEntertainmentXML();

    public native static String getLiveWallpaperLocal();

    public native static String getLiveWallpaperURL();

    /**
     * Takes a String and returns the String produced on the native side; myDecrypt below has the
     * same shape.
     */
    public native static String myEncrypt(String inputStr);

    public native static String myDecrypt(String inputStr);

    public static String encrypt(String s, String file) {
        // Joins the arguments with the word encrypt between them, so s "a" and file "b" give "a
        // encrypt b"; no native code is called.
        return s + " encrypt " + file;
    }

    public static String decrypt(String s, String file) {
        // Joins the same way with the word decrypt, so "a" and "b" give "a decrypt b".
        return s + " decrypt " + file;
    }

}
