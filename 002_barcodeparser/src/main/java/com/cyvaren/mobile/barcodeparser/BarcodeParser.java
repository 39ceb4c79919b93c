package com.cyvaren.mobile.barcodeparser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Parses barcodes through a native library.
 */
public class BarcodeParser {
    /**
     * Barcode symbology, named as reported by the native library.
     */
    public enum Symbology {
        PDF417,
        QR,
        CODE39;

        /**
         * Each name must match a constant exactly; an unknown name makes valueOf throw
         * IllegalArgumentException, so the native list and this enum must stay in step.
         */
        private static Symbology[] valuesOf( String... values ) {
            final Symbology[] result = new Symbology[values.length];
            for ( int i = 0; i < values.length; ++i ) {
                result[i] = valueOf( values[i] );
            }
            return result;
        }
    }

    private final Codec codec = new Utf8Codec();

    /**
     * Gets a combination of the barcode symbologies supported by the configuration.
     * @param configuration The configuration.
     * @return A non-null set of barcode symbologies, possibly empty.
     */
    public Set<Symbology> getSymbologies( String configuration ) {
        final String value = codec.decode( nativeGetSymbologies( codec.encode( configuration ) ) );
        // Splitting an empty string yields one empty token, which valueOf would reject, so the
        // empty case returns early.
        if( value.isEmpty() ) {
            return new HashSet<Symbology>( 0 );
        }
        // Names are single-space separated; duplicates collapse in the set.
        final Symbology[] symbologies = Symbology.valuesOf( value.split( " " ) );
        return new HashSet<Symbology>( Arrays.asList( symbologies ) );
    }

    /**
     * Parses a barcode.
     * @param barcode Data bytes in an appropriate coding, according to the configuration.
     * @param configuration The configuration.
     * @return A map of string keyed by barcode tags.
     * @throws BarcodeParserException If the native parser reports a non-zero error code.
     */
    public Map<String, String> parse( byte[] barcode, String configuration ) throws BarcodeParserException {
        // The native call fills this holder in place; the error code must be checked before the
        // map is read.
        final NativeResult result = new NativeResult();
        nativeParse( barcode, codec.encode( configuration ), result );
        if( result.getErrorCode() != 0 ) {
            throw new BarcodeParserException( result.getErrorCode() );
        }
        return result.asMap();
    }

    /**
     * Parses a barcode.
     *      Note, prefer the variant which takes a byte array for the barcode data, so that
     *      it is clear which characters are expected.
     * @param barcode Barcode data, encoded according to the configuration.
     * @param configuration The configuration.
     * @return A map of string keyed by barcode tags.
     * @throws BarcodeParserException If the native parser reports a non-zero error code.
     */
    @Deprecated
    public Map<String, String> parse( String barcode, String configuration ) throws BarcodeParserException {
        // The prefix must match exactly, including case and the trailing slash; any other
        // configuration is encoded as UTF-8.
        final Codec codec = configuration.startsWith( "AfricanIDs/South Africa (ZAF) Driver License (2000) - Back/" )
                ? new Latin1Codec() : this.codec; // Driver license back is encoded in Latin1, everything else is UTF8.
        return parse( codec.encode( barcode ), configuration );
    }

    /**
     * Checks if a barcode is present.
     * @param configuration The configuration.
     * @return True if so, otherwise false.
     */
    public boolean hasBarcode( String configuration ) {
        return nativeHasBarcode( codec.encode( configuration ) );
    }

    /**
     * Returns UTF-8 bytes of space-separated symbology names.
     */
    private native byte[] nativeGetSymbologies( byte[] configuration );

    private native void nativeParse( byte[] barcode, byte[] configuration, NativeResult result );

    private native boolean nativeHasBarcode( byte[] configuration );

    static {
        // Runs once when the class loads; if the library is missing, loading fails before any
        // native method can be called.
        System.loadLibrary( "barcode_parser" );
    }
}
