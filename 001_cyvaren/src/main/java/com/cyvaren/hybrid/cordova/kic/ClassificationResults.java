/*
 * Turns an image classification result into a JSON object keyed confidence, orientation and
 * classId, and builds a result back from such an object using the same three keys.
 */
package com.cyvaren.hybrid.cordova.kic;

import com.cyvaren.kmc.ken.engines.ImageClassificationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for converting image classification results to and from JSON
 */
public class ClassificationResults {

	public static JSONObject ResultsToJson (ImageClassificationResult result) {
		JSONObject obj = new JSONObject();
		try {
			// A JSON error is printed and the partly filled object is still returned, so callers
			// get no exception.
			obj.putOpt("confidence", result.getConfidence());
			obj.putOpt("orientation", result.getOrientation());
			obj.putOpt("classId", result.getClassId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public static ImageClassificationResult ResultsFromJson (JSONObject result) {
		ImageClassificationResult obj = new ImageClassificationResult(
				result.optString("classId"),
				result.optLong("confidence"),
				result.optInt("orientation")
		);

		return obj;
	}
}
