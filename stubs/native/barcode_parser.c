/* Stands in for the SDK's native barcode parser (libbarcode_parser), which cannot be had; called by
 * 002's BarcodeParser. It knows no configuration database: an empty configuration is unsupported
 * (no symbologies, no barcode, CODE_UNSUPPORTED); any other is read as a PDF417 ID barcode of
 * AAMVA-style data element lines (a three-letter element id, then its value), which parse puts into
 * the NativeResult id -> value, or sets CODE_INVALID when the data holds no such line. The data is
 * decoded as ISO-8859-1 for the configuration BarcodeParser encodes in Latin-1, else as UTF-8. */
#include <jni.h>
#include <string.h>

#define LATIN1_CONFIGURATION "AfricanIDs/South Africa (ZAF) Driver License (2000) - Back/"
#define CODE_INVALID 1
#define CODE_UNSUPPORTED 2

JNIEXPORT jbyteArray JNICALL Java_com_cyvaren_mobile_barcodeparser_BarcodeParser_nativeGetSymbologies(
    JNIEnv *env, jobject self, jbyteArray configuration)
{
    jsize n = (*env)->GetArrayLength(env, configuration) ? 6 : 0;
    jbyteArray names = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, names, 0, n, (const jbyte *) "PDF417");
    return names;
}

JNIEXPORT jboolean JNICALL Java_com_cyvaren_mobile_barcodeparser_BarcodeParser_nativeHasBarcode(
    JNIEnv *env, jobject self, jbyteArray configuration)
{
    return (*env)->GetArrayLength(env, configuration) > 0;
}

/* new String(bytes, charset) */
static jstring decode(JNIEnv *env, const jbyte *bytes, jsize n, const char *charset)
{
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, bytes);
    return (*env)->NewObject(env, string, (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V"),
                             array, (*env)->NewStringUTF(env, charset));
}

static int is_element_id(const jbyte *p)
{
    for (int i = 0; i < 3; i++)
        if (p[i] < 'A' || p[i] > 'Z')
            return 0;
    return 1;
}

JNIEXPORT void JNICALL Java_com_cyvaren_mobile_barcodeparser_BarcodeParser_nativeParse(
    JNIEnv *env, jobject self, jbyteArray barcode, jbyteArray configuration, jobject result)
{
    jclass type = (*env)->GetObjectClass(env, result);
    jfieldID errorCode = (*env)->GetFieldID(env, type, "errorCode", "I");
    jmethodID put = (*env)->GetMethodID(env, type, "put", "(Ljava/lang/String;Ljava/lang/String;)V");
    jsize c = (*env)->GetArrayLength(env, configuration), n = (*env)->GetArrayLength(env, barcode), end;
    char head[sizeof LATIN1_CONFIGURATION - 1];
    const char *charset = "UTF-8";
    int found = 0;
    if (c == 0) {
        (*env)->SetIntField(env, result, errorCode, CODE_UNSUPPORTED);
        return;
    }
    if (c >= (jsize) sizeof head) {
        (*env)->GetByteArrayRegion(env, configuration, 0, sizeof head, (jbyte *) head);
        if (!memcmp(head, LATIN1_CONFIGURATION, sizeof head))
            charset = "ISO-8859-1";
    }
    jbyte *data = (*env)->GetByteArrayElements(env, barcode, NULL);
    for (jsize start = 0; start < n; start = end + 1) {
        for (end = start; end < n && data[end] != '\n' && data[end] != '\r'; end++)
            ;
        if (end - start >= 3 && is_element_id(data + start)) {
            char id[4] = { data[start], data[start + 1], data[start + 2], 0 };
            (*env)->PushLocalFrame(env, 8);
            (*env)->CallVoidMethod(env, result, put, (*env)->NewStringUTF(env, id),
                                   decode(env, data + start + 3, end - start - 3, charset));
            (*env)->PopLocalFrame(env, NULL);
            found = 1;
        }
    }
    (*env)->ReleaseByteArrayElements(env, barcode, data, JNI_ABORT);
    if (!found)
        (*env)->SetIntField(env, result, errorCode, CODE_INVALID);
}
