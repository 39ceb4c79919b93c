package com.cyvaren.mobile.barcodeparser;

import java.nio.charset.Charset;

/**
 * UTF-8 encoding system.
 * This supports the full unicode character set.
 */
class Utf8Codec implements Codec {
    private final static Charset UTF_8 = Charset.forName( "UTF-8" );

    @Override
    public byte[] encode( String string ) {
        // Unpaired surrogates are replaced rather than throwing.
        return string.getBytes( UTF_8 );
    }

    @Override
    public String decode( byte[] bytes ) {
        // Malformed byte sequences decode to the replacement character instead of failing.
        return new String( bytes, UTF_8 );
    }
}
