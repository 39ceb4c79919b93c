package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to convert Errorinfo to JSON
 */
public class JSONErrorInfo {

	/**
	 * Generate JSON object from Errorinfo instance
	 * 
	 * @param error
	 *            the errorinfo object
	 * @return JSONObject with errorinfo params
	 **/
	public static JSONObject ErrorInfoToJSON(ErrorInfo error) {
		// Returns null if putting the fields fails. A null error throws NullPointerException
		// because it is not caught here.
		JSONObject temp = new JSONObject();
		try {

			temp.putOpt("ErrorMsg", error.getErrMsg());
			temp.putOpt("ErrorDesc", error.getErrDesc());

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return temp;
	}

}
