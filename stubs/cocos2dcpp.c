/*
 * Stand-in for the native Cocos2d-x game (libcocos2dcpp.so), which is not part of this project.
 * Every native method that the Java side declares is here; each one only logs its name and
 * arguments through android.util.Log under the tag "NativeGame", e.g.
 * "nativeAgreedCheck(true)" or "nativeOnMessageResult({...})", so that a run prints and a test
 * reads what reached the native side. Byte arrays are logged as hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TAG "NativeGame"

typedef struct {
    char *s;
    size_t len, cap;
} buf_t;

static void put(buf_t *b, const char *t)
{
    size_t n = strlen(t);
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->len, t, n + 1);
    b->len += n;
}

static void put_int(buf_t *b, jint v)
{
    char t[16];
    snprintf(t, sizeof t, "%d", (int)v);
    put(b, t);
}

static void put_str(JNIEnv *env, buf_t *b, jstring s)
{
    if (s == NULL) {
        put(b, "null");
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    put(b, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void put_bytes(JNIEnv *env, buf_t *b, jbyteArray a)
{
    if (a == NULL) {
        put(b, "null");
        return;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *d = (*env)->GetByteArrayElements(env, a, NULL);
    char t[3];
    for (jsize i = 0; i < n; i++) {
        snprintf(t, sizeof t, "%02x", (unsigned char)d[i]);
        put(b, t);
    }
    (*env)->ReleaseByteArrayElements(env, a, d, JNI_ABORT);
}

static void start(buf_t *b, const char *name)
{
    b->s = NULL;
    b->len = b->cap = 0;
    put(b, name);
    put(b, "(");
}

/* Closes the call text and hands it to android.util.Log.i(TAG, text). */
static void finish(JNIEnv *env, buf_t *b)
{
    put(b, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        jstring tag = (*env)->NewStringUTF(env, TAG);
        jstring msg = (*env)->NewStringUTF(env, b->s);
        (*env)->CallStaticIntMethod(env, log, i, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
        (*env)->DeleteLocalRef(env, log);
    }
    free(b->s);
}

static void call_int(JNIEnv *env, const char *name, jint v)
{
    buf_t b;
    start(&b, name);
    put_int(&b, v);
    finish(env, &b);
}

static void call_bool(JNIEnv *env, const char *name, jboolean v)
{
    buf_t b;
    start(&b, name);
    put(&b, v ? "true" : "false");
    finish(env, &b);
}

static void call_none(JNIEnv *env, const char *name)
{
    buf_t b;
    start(&b, name);
    finish(env, &b);
}

/* com.tortenix.evvolia.JniTengai */

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeTabjoyGetSpend(JNIEnv *env, jclass c, jint spend)
{
    call_int(env, "nativeTabjoyGetSpend", spend);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeGoogleSignResult(JNIEnv *env, jclass c, jint value)
{
    call_int(env, "nativeGoogleSignResult", value);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeBuyItemResult(JNIEnv *env, jclass c, jint idx)
{
    call_int(env, "nativeBuyItemResult", idx);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeDeviceInfo(JNIEnv *env, jclass c, jint country, jbyteArray phone)
{
    buf_t b;
    start(&b, "nativeDeviceInfo");
    put_int(&b, country);
    put(&b, ", ");
    put_bytes(env, &b, phone);
    finish(env, &b);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeMacAddress(JNIEnv *env, jclass c, jbyteArray mac)
{
    buf_t b;
    start(&b, "nativeMacAddress");
    put_bytes(env, &b, mac);
    finish(env, &b);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeAgreedCheck(JNIEnv *env, jclass c, jboolean check)
{
    call_bool(env, "nativeAgreedCheck", check);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeAgreedOkBtn(JNIEnv *env, jclass c)
{
    call_none(env, "nativeAgreedOkBtn");
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeGoogleViewClose(JNIEnv *env, jclass c, jint value)
{
    call_int(env, "nativeGoogleViewClose", value);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeSetFullAdMobClose(JNIEnv *env, jclass c)
{
    call_none(env, "nativeSetFullAdMobClose");
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeFacebookResult(JNIEnv *env, jclass c, jint cmd, jint result)
{
    buf_t b;
    start(&b, "nativeFacebookResult");
    put_int(&b, cmd);
    put(&b, ", ");
    put_int(&b, result);
    finish(env, &b);
}

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_JniTengai_nativeGoogleAccount(JNIEnv *env, jclass c, jstring value)
{
    buf_t b;
    start(&b, "nativeGoogleAccount");
    put_str(env, &b, value);
    finish(env, &b);
}

/* com.tortenix.evvolia.tengai_gg.Tengai */

JNIEXPORT void JNICALL Java_com_tortenix_evvolia_tengai_1gg_Tengai_nativeEndGame(JNIEnv *env, jclass c)
{
    call_none(env, "nativeEndGame");
}

/* com.brirotro.pluginmgr.PluginManager */

JNIEXPORT void JNICALL Java_com_brirotro_pluginmgr_PluginManager_nativeOnMessageResult(JNIEnv *env, jclass c, jstring data)
{
    buf_t b;
    start(&b, "nativeOnMessageResult");
    put_str(env, &b, data);
    finish(env, &b);
}

JNIEXPORT void JNICALL Java_com_brirotro_pluginmgr_PluginManager_nativeOnMessageFastResult(JNIEnv *env, jclass c, jstring plugin, jbyteArray data)
{
    buf_t b;
    start(&b, "nativeOnMessageFastResult");
    put_str(env, &b, plugin);
    put(&b, ", ");
    put_bytes(env, &b, data);
    finish(env, &b);
}

/* com.brirotro.plugin.PluginAdmob */

JNIEXPORT void JNICALL Java_com_brirotro_plugin_PluginAdmob_nativeIsRewardLoad(JNIEnv *env, jclass c, jboolean loaded)
{
    call_bool(env, "nativeIsRewardLoad", loaded);
}

JNIEXPORT void JNICALL Java_com_brirotro_plugin_PluginAdmob_nativeRewardResult(JNIEnv *env, jclass c, jboolean result)
{
    call_bool(env, "nativeRewardResult", result);
}
