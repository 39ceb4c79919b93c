// Stand-in for the missing SDK's extraction-server failure: a code (the server's HTTP status, or 0 when
// no server answered) and a message.
package com.cyvaren.mobile.sdk.extract.server;

public class ExtractionServerException extends Exception {

    private final int code;

    public ExtractionServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
