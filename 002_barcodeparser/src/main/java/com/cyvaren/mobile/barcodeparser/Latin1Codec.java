package com.cyvaren.mobile.barcodeparser;

import java.nio.charset.Charset;

/**
 * ISO-8859-1 encoding system.
 * Used for the South African driver license back barcodes.
 */
class Latin1Codec implements Codec {
    private final static Charset ISO_8859_1 = Charset.forName( "ISO-8859-1" );

    @Override
    public byte[] encode( String string ) {
        // Characters outside ISO-8859-1 are replaced by the charset's replacement byte rather than
        // throwing.
        return string.getBytes( ISO_8859_1 );
    }

    @Override
    public String decode( byte[] bytes ) {
        // Every byte maps to one character, so decoding never fails.
        return new String( bytes, ISO_8859_1 );
    }
}
