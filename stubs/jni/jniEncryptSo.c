/*
 * Stand-in for the app's native library libjniEncryptSo, which is not in the tree.
 * Each URL getter of com.fenvilin.encrypt.jnitest.JniUtils returns the stand-in content server's
 * base address (the system property "edge.server", default http://127.0.0.1:8765) joined with a
 * path named after the getter. The key and cipher getters return an empty string, and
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

URL(getInitUrl)
URL(getSplashUrl)
URL(getThemeUrl)
URL(getSuggestUrl)
URL(getHotVideo)
URL(getCoffee)
URL(getCategory)
URL(getDefaultServer)
URL(getDefaultServerPro)
URL(getSplashServer)
URL(getCountryServer)
URL(getUhdServer)
EMPTY(getStringCodeType)
EMPTY(getStringAesKey)
EMPTY(getStringAesType)
EMPTY(getStringVipara)
EMPTY(getStringC)
URL(getVideoURL)
URL(getCATEGORYURL)
URL(getCATEGORYITEMURL)
URL(getMiniUrlBegin)
URL(getMiniUrlEnd)
URL(getMp)
URL(getGifUrlEnd)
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
URL(getUhdLocal)
URL(getNotificationLocal)
URL(getNotificationRawURL)
URL(getRingLocal)
URL(getRingRawURL)
URL(getUhdSmall)
URL(getUhdCover)
URL(getUhdThumb)
URL(getMusicLocal)
URL(getEntertainmentLocal)
URL(getEntertainmentXML)
URL(getLiveWallpaperLocal)
URL(getLiveWallpaperURL)

JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myEncrypt(JNIEnv *e, jclass c, jstring s) { return s; }
JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myDecrypt(JNIEnv *e, jclass c, jstring s) { return s; }
