package com.cyvaren.hybrid.cordova.kut;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code> ResponseUtil </code>
 * Utility to callback the JavaScript functions
 */
public class ResponseUtil {

	/**
	 * Both fields must be set before sendResponseMsg is first called, or it throws
	 * NullPointerException.
	 */
	public static CordovaWebView webView = null;
	public static HashMap<String, String> callbackIDs = null;

	/**
	 * API to send the response to the caller
	 * 
	 * @param statusCode status of the result
	 * @param msg        object to send
	 * @param apiName	 key of the stored callback ID
	 * @param ifCallback whether to keep the callback alive for further results
	 */    		
	public static void sendResponseMsg(PluginResult.Status statusCode, Object msg, String apiName, boolean ifCallback) {

		
		// Default result with no payload; kept when msg is null or of a type not listed below,
		// such as Double or Long.
		PluginResult mPluginResult = new PluginResult(statusCode);

		if (msg instanceof String) {
			// An empty string is sent as a result with no message rather than as an empty string.
			if (msg.equals(""))
				mPluginResult = new PluginResult(statusCode);
			else
				mPluginResult = new PluginResult(statusCode,(String) msg);
		} else if (msg instanceof JSONObject) {
			mPluginResult = new PluginResult(statusCode, (JSONObject) msg);
		} else if (msg instanceof JSONArray) {
			mPluginResult = new PluginResult(statusCode, (JSONArray) msg);
		} else if (msg instanceof Integer) {
			mPluginResult = new PluginResult(statusCode, ((Integer) msg).intValue());
		} else if (msg instanceof Float) {
			mPluginResult = new PluginResult(statusCode,((Float) msg).floatValue());
		} else if (msg instanceof Boolean) {
			mPluginResult = new PluginResult(statusCode, ((Boolean) msg).booleanValue());
		} else if (msg instanceof byte[]) {
			mPluginResult = new PluginResult(statusCode, (byte[]) msg);
		} 
		

		mPluginResult.setKeepCallback(ifCallback);

		// If no ID was stored under apiName, the context is built with a null callback ID.
		CallbackContext mCallbackContext = new CallbackContext(callbackIDs.get(apiName),webView);
		
		// The ID is dropped on a final result, so a later send under the same apiName finds no
		// callback until executeAction stores one again.
		if (!ifCallback)
			callbackIDs.remove(apiName);
		
		mCallbackContext.sendPluginResult(mPluginResult);
	}
	
	

}
