package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.kmc.ken.engines.data.Image;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an image's output colour to JSON: its channels, bits per channel and bits per pixel.
 */
public class OutputColors {

	/**
	 * Only the direction to JSON exists here. All three numbers come from the colour unchanged.
	 */
	public static JSONObject OutputColorToJSON(Image.OutputColor color) throws JSONException {
		if (null == color)
			return null;
		JSONObject obj = new JSONObject();
		obj.put("channels", color.getChannels());
		obj.put("bitsPerChannel", color.getBitsPerChannel());
		obj.put("bitsPerPixel", color.getBitsPerPixel());
		return obj;
	}
}
