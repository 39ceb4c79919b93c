package com.cyvaren.hybrid.cordova.ked;

import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a bounding tetragon to and from JSON: each of the corners TopLeft, TopRight,
 * BottomLeft and BottomRight is an object with x and y.
 */
public class BondingTetragons {

	/**
	 * null gives null, so callers using putOpt leave the key out.
	 */
	public static JSONObject TetragonToJSON(BoundingTetragon tetragon) throws JSONException {
		if (null == tetragon)
			return null;
		JSONObject obj = new JSONObject();
		obj.put("TopLeft", PointToJSON(tetragon.getTopLeft()));
		obj.put("TopRight", PointToJSON(tetragon.getTopRight()));
		obj.put("BottomLeft", PointToJSON(tetragon.getBottomLeft()));
		obj.put("BottomRight", PointToJSON(tetragon.getBottomRight()));
		return obj;
	}

	/** All four corners, each with x and y, must be given, or JSONException is thrown. */
	public static BoundingTetragon JSONToTetragon(JSONObject obj) throws JSONException {
		if (null == obj)
			return null;
		return new BoundingTetragon(JSONToPoint(obj.getJSONObject("TopLeft")), JSONToPoint(obj.getJSONObject("TopRight")),
				JSONToPoint(obj.getJSONObject("BottomLeft")), JSONToPoint(obj.getJSONObject("BottomRight")));
	}

	private static JSONObject PointToJSON(Point point) throws JSONException {
		return new JSONObject().put("x", point.x).put("y", point.y);
	}

	private static Point JSONToPoint(JSONObject obj) throws JSONException {
		// getInt coerces, so 1.9 gives 1 and "3" gives 3. A missing or non-numeric x or y throws
		// JSONException.
		return new Point(obj.getInt("x"), obj.getInt("y"));
	}
}
