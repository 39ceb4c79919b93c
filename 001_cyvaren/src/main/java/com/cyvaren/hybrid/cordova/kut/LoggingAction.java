/*
 * Wraps android.util.Log behind one static on/off flag: enableLogging sets the flag and passes the
 * same state on to the SDK's console logging, and each level method writes only while the flag is
 * true.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.util.Log;

import com.cyvaren.mobile.sdk.Logging;

/**
 * <code> LoggingAction </code>
 * Manage logging related actions
 */
public class LoggingAction {

	/**
	 * Starts false, so every message is dropped until enableLogging(true) is called.
	 */
	private static boolean LoggingStatus = false;
	
	public static void enableLogging(boolean newState)
	{
		LoggingStatus = newState;
        Logging.enableConsoleLogging(newState);
	}
	
	public static void i(String TAG, String string)
	{
		if(LoggingStatus)
			Log.i(TAG, string);
	}
	
	public static void e(String TAG, String string)
	{
		if(LoggingStatus)
			Log.e(TAG, string);
	}
	
	public static void d(String TAG, String string)
	{
		if(LoggingStatus)
			Log.d(TAG, string);
	}
	public static void v(String TAG, String string)
	{
		if(LoggingStatus)
			Log.v(TAG, string);
	}	
	public static void w(String TAG, String string)
	{
		if(LoggingStatus)
			Log.w(TAG, string);
	}
}
