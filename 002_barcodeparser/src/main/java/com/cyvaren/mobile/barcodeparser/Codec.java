package com.cyvaren.mobile.barcodeparser;

/**
 * Encapsulates a coding system for converting between byte arrays and Strings.
 */
interface Codec {
    /**
     * encode and decode must use the same charset so a round trip preserves characters the charset
     * can represent.
     */
    byte[] encode( String string );
    String decode( byte[] bytes );
}
