/*
 * Stand-in for the sandbox engine's native library "as" (libas.so), loaded by
 * com.nq.sandboxImpl.jni.H. The engine itself (API hooks, file redirection and encryption) is not
 * rebuilt: this plain library lets the Java side run. Only the natives that Java code calls are
 * here, each doing the least its caller needs: the sandbox starts, paths map to themselves (no
 * encrypted store), and the switches are accepted. The build compiles it with gcc against the
 * JDK's JNI headers into <build>/native/libas.so; test and start runs put that folder on
 * java.library.path.
 */
#include <jni.h>

#define H_NATIVE(type, name) JNIEXPORT type JNICALL Java_com_nq_sandboxImpl_jni_H_##name

/* Starts the sandbox for the app; 0 is success (a negative value makes H exit). */
H_NATIVE(jint, JniMain2)(JNIEnv *env, jclass cls, jstring deviceId, jstring packageName, jstring key,
        jstring sdcardDir, jstring currentUser, jstring customKey, jint needHookApi, jobject context) {
    return 0;
}

/* The engine's device id; the stand-in has none of its own. */
H_NATIVE(jstring, JniGetDeviceId)(JNIEnv *env, jclass cls, jobject context) {
    return (*env)->NewStringUTF(env, "");
}

/* Clipboard and Java-level hooks: nothing is hooked, the system services stay as they are. */
H_NATIVE(jint, JniHookClipboard)(JNIEnv *env, jclass cls, jobject context) {
    return 0;
}

H_NATIVE(void, JniHookJava)(JNIEnv *env, jclass cls, jobject context) {
}

/* Without a redirected store a file stays where the app put it. */
H_NATIVE(jstring, JniGetCoralFileName)(JNIEnv *env, jclass cls, jstring filePath) {
    return filePath;
}

H_NATIVE(jint, JniUpdateSdcards)(JNIEnv *env, jclass cls) {
    return 0;
}

/* No store of its own to wipe: AppUtil.clearAllData deletes the app's files in Java. */
H_NATIVE(jint, JniDeleteAllFiles)(JNIEnv *env, jclass cls) {
    return 0;
}

/* Method bodies are not patched. */
H_NATIVE(jstring, JniMemcpy)(JNIEnv *env, jclass cls, jlong dest, jlong src, jint len) {
    return NULL;
}

/* Policy switches (CoralController, HookNetworkUtil): accepted, the new state is returned. */
H_NATIVE(jint, JniEnableNetwork)(JNIEnv *env, jclass cls, jint enable) {
    return enable;
}

H_NATIVE(jint, JniEnableCamera)(JNIEnv *env, jclass cls, jint enable) {
    return enable;
}

H_NATIVE(jint, JniEnableMic)(JNIEnv *env, jclass cls, jint enable) {
    return enable;
}

H_NATIVE(jint, JniEnableMediaStore)(JNIEnv *env, jclass cls, jint enable) {
    return enable;
}

H_NATIVE(void, JniSetClipboardShare)(JNIEnv *env, jclass cls, jint enable) {
}

H_NATIVE(void, JniHookBluetoothService)(JNIEnv *env, jclass cls) {
}
