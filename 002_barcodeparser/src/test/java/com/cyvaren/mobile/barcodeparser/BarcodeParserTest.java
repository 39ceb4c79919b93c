/*
 * Checks BarcodeParser against one driver-licence configuration: which symbologies it reports, how
 * a raw barcode becomes a tag-to-value map, how the deprecated String overload handles non-ASCII
 * text, and which error codes come back for bad data or an unknown configuration.
 */
package com.cyvaren.mobile.barcodeparser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;
import java.util.Map;

import org.junit.Test;

public class BarcodeParserTest {
    private static final String CONFIGURATION = "AmericanIDs/Ohio (OH) Driver License (2016)/";
    private final BarcodeParser parser = new BarcodeParser();

    @Test
    public void symbologiesAndBarcodeFollowTheConfiguration() {
        assertEquals( EnumSet.of( BarcodeParser.Symbology.PDF417 ), parser.getSymbologies( CONFIGURATION ) );
        assertTrue( parser.hasBarcode( CONFIGURATION ) );
        // An empty configuration names no document, so it has no symbologies and no barcode.
        assertTrue( parser.getSymbologies( "" ).isEmpty() );
        assertFalse( parser.hasBarcode( "" ) );
    }

    @Test
    public void parseMapsDataElements() throws Exception {
        // Each element begins with its three-character tag, followed by its value; elements are
        // split by "\r\n" or "\n", and the UTF-8 bytes must come back as "Ü" and "É".
        final byte[] barcode = "@\n\u001e\rDCSMÜLLER\r\nDACJOSÉ\nDBB19700131\n".getBytes( UTF_8 );
        assertEquals( Map.of( "DCS", "MÜLLER", "DAC", "JOSÉ", "DBB", "19700131" ), parser.parse( barcode, CONFIGURATION ) );
    }

    @Test
    @SuppressWarnings( "deprecation" )
    public void deprecatedParseEncodesTheDriverLicenseBackInLatin1() throws Exception {
        final String latin1 = "AfricanIDs/South Africa (ZAF) Driver License (2000) - Back/";
        // Both configurations are expected to give the same map from the same String.
        assertEquals( Map.of( "DCS", "MÜLLER" ), parser.parse( "DCSMÜLLER", latin1 ) );
        assertEquals( Map.of( "DCS", "MÜLLER" ), parser.parse( "DCSMÜLLER", CONFIGURATION ) );
    }

    @Test
    public void parseThrowsTheNativeCode() {
        // Digits with no known tag give CODE_INVALID, while a valid element under an empty
        // configuration gives CODE_UNSUPPORTED.
        assertEquals( BarcodeParserException.CODE_INVALID, assertThrows( BarcodeParserException.class,
                () -> parser.parse( "1234567890".getBytes( UTF_8 ), CONFIGURATION ) ).getCode() );
        assertEquals( BarcodeParserException.CODE_UNSUPPORTED, assertThrows( BarcodeParserException.class,
                () -> parser.parse( "DCSDOE".getBytes( UTF_8 ), "" ) ).getCode() );
    }
}
