/*
 * Stand-in for the native survey engine's GUID library, written for this project.
 *
 * libguid.so only has to load: System.loadLibrary("guid") runs in BratenixUtils' static
 * initialiser and in SurveyEngineImpl. GUIDs of the stand-in come from java.util.UUID
 * (stubs.engine.Interview); this library registers nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
