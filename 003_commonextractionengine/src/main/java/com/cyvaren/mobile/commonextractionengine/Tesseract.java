package com.cyvaren.mobile.commonextractionengine;

/**
 * The Tesseract instance handed to the engine; its native side is commonextractionengine_tess,
 * which NativeLibrary loads before calling initialize.
 */
class Tesseract
{
    /**
     * Calling this before its library loads throws UnsatisfiedLinkError.
     */
    static native long initialize();
}
