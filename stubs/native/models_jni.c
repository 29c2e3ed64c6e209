/*
 * Stand-in for the native survey engine, written for this project (not the engine itself).
 *
 * libModelsJni.so only has to load: System.loadLibrary("ModelsJni") runs in the static
 * initialiser of every com.bratenix.sdk.cpp.modelsCpp wrapper and in SurveyEngineImpl.
 * The behaviour behind the wrappers' native methods lives in the Robolectric shadows under
 * stubs/shadows (stubs.shadows.*, plain logic in stubs.engine.*); this library registers nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
