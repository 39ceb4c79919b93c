package com.cyvaren.hybrid.cordova.kut;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to convert JSON to plain Java collections
 */
public class JSONUtilities {

	/**
	 * Map of each key of the object to its value as a string (numbers, booleans and nested JSON in
	 * their JSON text).
	 */
	public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
		// An empty object gives an empty map.
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getString turns non-string values into text, e.g. 3.5 becomes "3.5" and true becomes
			// "true".
			map.put(key, json.getString(key));
		}
		return map;
	}

}
