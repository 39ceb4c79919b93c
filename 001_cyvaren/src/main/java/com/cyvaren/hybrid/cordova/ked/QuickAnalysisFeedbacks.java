package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.kmc.ken.engines.data.QuickAnalysisFeedback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts quick analysis feedback to JSON. Its view boundaries image is put into the image
 * store, and the JSON carries that image's properties.
 */
public class QuickAnalysisFeedbacks {

	public static JSONObject analysisToJSON(QuickAnalysisFeedback feedback) throws JSONException {
		if (null == feedback)
			return null;
		JSONObject obj = new JSONObject();
		if (null != feedback.getViewBoundariesImage())
			obj.put("viewBoundariesImage", ImageArray.getInstance().addImage(feedback.getViewBoundariesImage()));
		obj.put("blurry", feedback.isBlurry());
		obj.put("overSaturated", feedback.isOverSaturated());
		obj.put("underSaturated", feedback.isUnderSaturated());
		obj.put("glareDetected", feedback.isGlareDetected());
		obj.put("missingBorders", feedback.isMissingBorders());
		// This key alone starts with a capital letter, and the page must read it with exactly this
		// spelling.
		obj.put("LowContrastBackground", feedback.isLowContrastBackground());
		return obj;
	}
}
