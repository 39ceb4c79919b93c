/*
 * Turns a JSON array of {left, top, width, height} objects into BoundingRect corners, clipping
 * each rectangle to the given width and height. The result has one slot per input entry, and a
 * rectangle whose coordinates equal an earlier one's leaves its slot null, so callers must allow
 * null entries.
 */
package com.cyvaren.hybrid.cordova.kui;

import com.cyvaren.kmc.ken.engines.data.BoundingRect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoundingRectHelper {
	
	public static final String KEY_LEFT 	= "left";
	public static final String KEY_TOP 		= "top";
	public static final String KEY_HEIGHT 	= "height";
	public static final String KEY_WIDTH 	= "width";

	/* Get BoundingRect array from JSONArray object, clipped to the given width and height */
	public static BoundingRect[] JsonArrayToBoundingRectArray(JSONArray coordinates, int width, int height) throws JSONException {
		
		BoundingRect[] bRectCollection;
		
		// A null input yields null, not an empty array.
		if (null == coordinates) {
			return null;
		}
		
		int scalingLeft, scalingTop, scalingWidth, scalingHeight;
		int iCount = coordinates.length();
		bRectCollection = new BoundingRect[iCount];

		for (int rowCount = 0; rowCount < iCount; rowCount++) {

			JSONObject jObj = coordinates.getJSONObject(rowCount);
			
			// getInt throws JSONException when any of the four keys is missing or not a number,
			// which aborts the whole conversion.
			scalingLeft = jObj.getInt(KEY_LEFT);
			scalingTop = jObj.getInt(KEY_TOP);
			scalingWidth = jObj.getInt(KEY_WIDTH);
			scalingHeight = jObj.getInt(KEY_HEIGHT);
			
			// Clipping applies only when the top-left corner lies inside the bounds. For example,
			// with a bound of 100, a left of 80 and a width of 40 give 120 > 100, so the width
			// becomes 20 and the right edge 100; a left of -5 or 120 is kept unclipped.
			if ((scalingLeft >= 0 && scalingLeft <= width)
					&& (scalingTop >= 0 && scalingTop <= height)) {
				if ((scalingLeft + scalingWidth) > width) {
					scalingWidth = width - scalingLeft;
				}
				if ((scalingTop + scalingHeight) > height) {
					scalingHeight = height - scalingTop;
				}
			}
			
			// The corners are left, top, left + width and top + height.
			BoundingRect tempRect = new BoundingRect(scalingLeft, 
					scalingTop, 
					scalingLeft + scalingWidth, 
					scalingTop + scalingHeight);
			
			// The scan only matches slots already filled, since later slots are still null.
			if (!isDuplicateRectangle(bRectCollection, tempRect)) {
				bRectCollection[rowCount] = new BoundingRect(scalingLeft, 
						scalingTop, scalingLeft + scalingWidth,
						scalingTop + scalingHeight);
			}
		}
		return bRectCollection;
	}

	/* Checking for duplicate rectangles and return true in case duplicate found */
	private static boolean isDuplicateRectangle(BoundingRect[] boundingRectCollection, BoundingRect boundingRect) {
		
		boolean duplicate = false;
		
		// Null entries, which are unfilled or duplicate slots, are skipped.
		for (BoundingRect bRect : boundingRectCollection) {
			
			/* Rectangles are compared only by their coordinates */
			
			if (null != bRect && null != boundingRect) {

				if ((bRect.getRectLeft() == boundingRect.getRectLeft())
						&& (bRect.getRectRight() == boundingRect.getRectRight())
						&& (bRect.getRectTop() == boundingRect.getRectTop())
						&& (bRect.getRectBottom() == boundingRect.getRectBottom())) {
					duplicate = true;
					break;
				}
			}
		}

		return duplicate;
	}
}
