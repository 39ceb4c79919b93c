/*
 * Global settings for native logging and diagnostic dumps (a log on/off flag, a log file path, a
 * dump directory, and separate dump toggles for EVRS, Tesseract and KTDX), all read and written
 * through native code.
 */
package com.cyvaren.mobile.commonextractionengine;

public class LogConfig
{
    /**
     * Loads the native libraries before any native method here can be called.
     */
    static
    {
        NativeLibrary.load();
    }
    
    private LogConfig()
    {
        throw new AssertionError();
    }
    
    public static native boolean isLogEnabled();

    public static native void setLogEnabled(boolean enable);

    public static native String getLogFile();
    
    public static native void setLogFile(String path);
    
    public static native String getDumpDir();
    
    public static native void setDumpDir(String path);
    
    public static native boolean isEvrsDumpEnabled();
    
    public static native void setEvrsDumpEnabled(boolean enable);
    
    public static native boolean isTesseractDumpEnabled();

    public static native void setTesseractDumpEnabled(boolean enable);
    
    public static native boolean isKtdxDumpEnabled();

    public static native void setKtdxDumpEnabled(boolean enable);
}
