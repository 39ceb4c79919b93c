/*
 * Sets each LogConfig flag and path and reads it back, checking that the native side keeps what it
 * was given.
 */
package com.cyvaren.mobile.commonextractionengine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric: NativeLibrary logs through android.util.Log that Tesseract is not available.
@RunWith(RobolectricTestRunner.class)
public class LogConfigTest
{
    @Test
    public void settingsRoundTripThroughTheNativeSide()
    {
        // Setting true and then false shows that each setter changes the stored value, instead of
        // a default just happening to match.
        for (boolean on : new boolean[] { true, false })
        {
            LogConfig.setLogEnabled(on);
            LogConfig.setEvrsDumpEnabled(on);
            LogConfig.setTesseractDumpEnabled(on);
            LogConfig.setKtdxDumpEnabled(on);
            assertEquals(on, LogConfig.isLogEnabled());
            assertEquals(on, LogConfig.isEvrsDumpEnabled());
            assertEquals(on, LogConfig.isTesseractDumpEnabled());
            assertEquals(on, LogConfig.isKtdxDumpEnabled());
        }
        // The Cyrillic folder name checks that non-ASCII paths survive the round trip unchanged.
        LogConfig.setLogFile("/sdcard/Журнал/engine.log");
        LogConfig.setDumpDir("/sdcard/dump");
        assertEquals("/sdcard/Журнал/engine.log", LogConfig.getLogFile());
        assertEquals("/sdcard/dump", LogConfig.getDumpDir());
    }
}
