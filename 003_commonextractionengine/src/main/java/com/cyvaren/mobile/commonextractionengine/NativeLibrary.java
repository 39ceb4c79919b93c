/*
 * Loads the engine's native libraries in the class initializer and passes the native side an
 * optional Tesseract instance; other classes call load() only to make that initializer run first.
 */
package com.cyvaren.mobile.commonextractionengine;

import android.util.Log;

public class NativeLibrary
{
    static
    {
        // A failure in this first group is not caught, so it makes class initialization fail.
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("KfxEVRS");
        System.loadLibrary("sol_isg_mobile");
        System.loadLibrary("commonextractionengine");

        // Stays zero if any Tesseract library is missing, and the engine is then initialized with
        // zero.
        long tesseractInstancePtr = 0;
        try
        {
            System.loadLibrary("lept");
            System.loadLibrary("tess");
            System.loadLibrary("commonextractionengine_tess");
            tesseractInstancePtr = Tesseract.initialize();
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.d(NativeLibrary.class.getSimpleName(), "Tesseract is not available", e);
        }
        initialize(tesseractInstancePtr);
    }

    private NativeLibrary()
    {
        throw new Error();
    }

    public static void load()
    {
        // NOTE: No need to do anything here. The fact
        // that this is being called will trigger the
        // initialization block above.
    }

    private static native void initialize(long tesseractInstancePtr);
}
