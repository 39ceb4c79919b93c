/*
 * Contract for a plugin action: it says whether it needs the UI thread, runs a named action on
 * JSON arguments, and is destroyed with a web view.
 */
package com.cyvaren.mobile.sdk.cordova.plugins.actions;

import com.cyvaren.mobile.sdk.cordova.plugins.MobileException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public interface MobileAction
{
	boolean requiresUIThread();

	/**
	 * Returns a MobileActionResult, or signals failure by throwing MobileException.
	 */
	MobileActionResult execute(CordovaInterface cordova, CordovaWebView webView, CallbackContext context, String action, JSONArray data) throws MobileException;

	void destroy(CordovaWebView webView);
}
