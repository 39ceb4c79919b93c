// Stand-in for the missing SDK's error codes: each constant carries a number, a message and a description.
// Only the constants the plugin names, and those a job of the stand-ins needs.
package com.cyvaren.kmc.kut.utilities.error;

public enum ErrorInfo {
    KMC_SUCCESS(0, "KMC_SUCCESS", "Success"),
    KMC_EV_LICENSING(-1000, "KMC_EV_LICENSING", "The SDK is not licensed for this feature"),
    KMC_EV_LICENSE_EXPIRED(-1001, "KMC_EV_LICENSE_EXPIRED", "The SDK license has expired"),
    KMC_IP_LICENSE_INVALID(-1002, "KMC_IP_LICENSE_INVALID", "The image processing license is invalid"),
    KMC_UT_LICENSE_IMAGE_CAPTURE(-1003, "KMC_UT_LICENSE_IMAGE_CAPTURE", "The SDK is not licensed for image capture"),
    KMC_EV_CANCEL_OPERATION_SUCCESS(-1004, "KMC_EV_CANCEL_OPERATION_SUCCESS", "The operation was cancelled"),
    KMC_GN_DESERIALIZE_OBJECT_ERROR(-1005, "KMC_GN_DESERIALIZE_OBJECT_ERROR", "The object could not be deserialized"),
    KMC_ED_ALTERNATE_FILEIO_ENGINE(-1006, "KMC_ED_ALTERNATE_FILEIO_ENGINE", "Use the alternate file I/O engine"),
    KMC_NFC_BUSY(-1007, "KMC_NFC_BUSY", "The NFC reader is busy"),
    KMC_ED_NO_BITMAP(-1008, "KMC_ED_NO_BITMAP", "The image has no bitmap"),
    KMC_ED_FILE_IO(-1009, "KMC_ED_FILE_IO", "The image file could not be read, written, decoded or deleted"),
    KMC_LO_SERVER_UNREACHABLE(-1100, "KMC_LO_SERVER_UNREACHABLE", "The server could not be reached"),
    KMC_LO_LOGIN_REFUSED(-1101, "KMC_LO_LOGIN_REFUSED", "The server refused the user name and password, or the session"),
    KMC_LO_REQUEST_FAILED(-1102, "KMC_LO_REQUEST_FAILED", "The server refused the request, or it could not be made");

    private final int err;
    private final String errMsg;
    private final String errDesc;

    ErrorInfo(int err, String errMsg, String errDesc) {
        this.err = err;
        this.errMsg = errMsg;
        this.errDesc = errDesc;
    }

    public int getErr() {
        return err;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrDesc() {
        return errDesc;
    }
}
