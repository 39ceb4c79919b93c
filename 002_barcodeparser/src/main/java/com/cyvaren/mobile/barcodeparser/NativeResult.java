package com.cyvaren.mobile.barcodeparser;

import java.util.HashMap;
import java.util.Map;

/**
 * Filled in place by BarcodeParser.nativeParse: the native side sets errorCode and puts each
 * tag's value.
 */
class NativeResult {
    /**
     * Stays 0 unless the native side sets it.
     */
    private int errorCode;
    private final Map<String, String> map = new HashMap<String, String>();

    int getErrorCode() {
        return errorCode;
    }

    void put( String tag, String value ) {
        map.put( tag, value );
    }

    /**
     * The live map, not a copy.
     */
    Map<String, String> asMap() {
        return map;
    }
}
