/* Stands in for the SDK's native common extraction engine (libcommonextractionengine), which cannot
 * be had; called by 003's NativeLibrary and LogConfig. initialize keeps the Tesseract instance it is
 * given; LogConfig's settings (log on/off, log file, dump folder, the three dump flags) are kept in
 * statics and returned as set. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define LOG_CONFIG(name) Java_com_cyvaren_mobile_commonextractionengine_LogConfig_##name

#define FLAG(var, get, set)                                                                   \
    static jboolean var;                                                                      \
    JNIEXPORT jboolean JNICALL LOG_CONFIG(get)(JNIEnv *env, jclass type) { return var; }      \
    JNIEXPORT void JNICALL LOG_CONFIG(set)(JNIEnv *env, jclass type, jboolean v) { var = v; }

/* Kept as the JVM's modified UTF-8, so every string comes back unchanged; NULL stays null. */
#define TEXT(var, get, set)                                                                   \
    static char *var;                                                                         \
    JNIEXPORT jstring JNICALL LOG_CONFIG(get)(JNIEnv *env, jclass type)                       \
    {                                                                                         \
        return var ? (*env)->NewStringUTF(env, var) : NULL;                                   \
    }                                                                                         \
    JNIEXPORT void JNICALL LOG_CONFIG(set)(JNIEnv *env, jclass type, jstring v)               \
    {                                                                                         \
        free(var);                                                                            \
        var = NULL;                                                                           \
        if (v) {                                                                              \
            const char *s = (*env)->GetStringUTFChars(env, v, NULL);                          \
            var = strdup(s);                                                                  \
            (*env)->ReleaseStringUTFChars(env, v, s);                                         \
        }                                                                                     \
    }

static jlong tesseract;

JNIEXPORT void JNICALL Java_com_cyvaren_mobile_commonextractionengine_NativeLibrary_initialize(
    JNIEnv *env, jclass type, jlong tesseractInstancePtr)
{
    tesseract = tesseractInstancePtr;
}

FLAG(log_enabled, isLogEnabled, setLogEnabled)
TEXT(log_file, getLogFile, setLogFile)
TEXT(dump_dir, getDumpDir, setDumpDir)
FLAG(evrs_dump, isEvrsDumpEnabled, setEvrsDumpEnabled)
FLAG(tesseract_dump, isTesseractDumpEnabled, setTesseractDumpEnabled)
FLAG(ktdx_dump, isKtdxDumpEnabled, setKtdxDumpEnabled)
