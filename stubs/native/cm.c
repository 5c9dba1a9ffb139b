/* Stand-in for the app's native library `cm`: every native method the Java code declares,
 * returning placeholders that are not the app's secrets. */
#include <jni.h>

#define SECRET(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_braratia_cocukmasallari_##cls##_##name(JNIEnv *env, jclass c) \
    { return (*env)->NewStringUTF(env, value); }

SECRET(MainActivity, getNativeSecret1, "placeholder-1")
SECRET(MainActivity, getNativeSecret3, "placeholder-3")
SECRET(MainActivity, getNativeSecret5, "placeholder-five-5")
SECRET(MainActivity, getNativeSecret6, "placeholder-6")
SECRET(MainActivity, getNativeSecret7, "placeholder-7")
SECRET(MainActivity, getNativeSecret8, "placeholder-8")
SECRET(MainActivity, getNativeSecret9, "placeholder-9")
SECRET(MainActivity, getNativeSlt, "placeholder-salt")
SECRET(api_TokenInterceptor, getNativeSharedSecret, "placeholder-shared")
SECRET(api_TokenAuthenticator, getNativeSharedSecret, "placeholder-shared")
