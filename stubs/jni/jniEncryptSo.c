/*
 * Stand-in for the app's native library libjniEncryptSo, which is not in the tree.
 * Each URL getter of com.fenvilin.encrypt.jnitest.JniUtils returns the stand-in content server's
 * base address (the system property "edge.server", default http://127.0.0.1:8765) joined with a
 * path named after the getter. The key and cipher getters, the built-in lists (country server
 * map, video categories, hot videos and the media hub's and entertainment panels' offline lists)
 * and the pieces that are joined into media file names (mini, mp4 and gif parts) return an empty
 * string (the entertainment panels' and music charts' lists an empty JSON list), so the app fetches those lists from
 * the server; and
 * myEncrypt/myDecrypt hand their input back unchanged: nothing here encodes or decodes anything.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring url(JNIEnv *env, const char *name) {
    char buf[1024];
    const char *base = "http://127.0.0.1:8765";
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "edge.server"));
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    snprintf(buf, sizeof buf, "%s/%s/", s ? s : base, name);
    if (s) (*env)->ReleaseStringUTFChars(env, v, s);
    return (*env)->NewStringUTF(env, buf);
}

#define URL(n) JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_##n(JNIEnv *e, jclass c) { return url(e, #n); }
#define EMPTY(n) JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_##n(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, ""); }
#define EMPTY_LIST(n) JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_##n(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, "[]"); }

URL(getInitUrl)
URL(getSplashUrl)
URL(getThemeUrl)
URL(getSuggestUrl)
EMPTY(getHotVideo)
URL(getCoffee)
EMPTY(getCategory)
URL(getDefaultServer)
URL(getDefaultServerPro)
URL(getSplashServer)
EMPTY(getCountryServer)
URL(getUhdServer)
EMPTY(getStringCodeType)
EMPTY(getStringAesKey)
EMPTY(getStringAesType)
EMPTY(getStringVipara)
EMPTY(getStringC)
URL(getVideoURL)
URL(getCATEGORYURL)
URL(getCATEGORYITEMURL)
EMPTY(getMiniUrlBegin)
EMPTY(getMiniUrlEnd)
EMPTY(getMp4UrlEnd)
EMPTY(getGifUrlEnd)
URL(getSERVERIMAGEUPFOLDERCATEGORY)
URL(getSERVERIMAGEUPFOLDERCATEGORYPRO)
URL(getSERVERIMAGEDETAILS)
URL(getSERVERIMAGEUPFOLDERTHUMB)
URL(getLATESTURL)
URL(getUhdURL)
URL(getRingURL)
URL(getNotificationURL)
URL(getMusicURL)
URL(getCountryServersURL)
URL(getUhd)
EMPTY(getUhdLocal)
EMPTY(getNotificationLocal)
URL(getNotificationRawURL)
EMPTY(getRingLocal)
URL(getRingRawURL)
URL(getUhdSmall)
URL(getUhdCover)
URL(getUhdThumb)
EMPTY_LIST(getMusicLocal)
EMPTY_LIST(getEntertainmentLocal)
URL(getEntertainmentXML)
EMPTY(getLiveWallpaperLocal)
URL(getLiveWallpaperURL)

JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myEncrypt(JNIEnv *e, jclass c, jstring s) { return s; }
JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myDecrypt(JNIEnv *e, jclass c, jstring s) { return s; }
