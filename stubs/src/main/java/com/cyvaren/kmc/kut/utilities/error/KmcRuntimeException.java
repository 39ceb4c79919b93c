// Stand-in for the missing SDK's unchecked exception (unrelated to KmcException): carries an ErrorInfo.
package com.cyvaren.kmc.kut.utilities.error;

public class KmcRuntimeException extends RuntimeException {

    private final ErrorInfo errorInfo;

    public KmcRuntimeException(ErrorInfo errorInfo) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc());
        this.errorInfo = errorInfo;
    }

    public KmcRuntimeException(ErrorInfo errorInfo, Throwable cause) {
        super(errorInfo.getErrMsg() + ": " + errorInfo.getErrDesc(), cause);
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
