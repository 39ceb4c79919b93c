package com.cyvaren.mobile.barcodeparser;

/**
 * Thrown when the native parser reports an error code.
 */
public class BarcodeParserException extends Exception {
    /**
     * Known codes; the constructor accepts any value the native parser reports, so other codes can
     * appear.
     */
    public final static int CODE_INVALID = 1;
    public final static int CODE_UNSUPPORTED = 2;
    public final static int CODE_ENCRYPTED = 3;
    private final int code;

    public BarcodeParserException( int code ) {
        this.code = code;
    }

    /**
     * Gets the code.
     * @return The code.
     */
    public int getCode() {
        return code;
    }
}
