/*
 * Stand-in for the app's native library "native-lib", whose source is not here. StringAdmobCode
 * gives the seven "::"-separated fields FireBaseInitializeApp reads; these are placeholders that
 * say so, not real or sample ids or keys.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_quavilin_magnifire_glass_flash_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env,
            "stand-in-pub-id::stand-in-app-id::stand-in-banner-unit::stand-in-interstitial-unit"
            "::stand-in-native-unit::stand-in-inapp-key::stand-in-firebase-key");
}
