/*
 * Converts layout rectangles held as JSON (x, y, width, height) between density-independent pixels
 * and physical pixels. Both layout methods use the activity's default-display metrics and write
 * the results back into the same object. Two int helpers do single conversions using the
 * system-wide metrics.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to read/write device independent pixels
 */
public class DeviceIndependentPixels {

	/**
	 * Converts dp to px in place and returns the same object. Missing keys are treated as 0 and
	 * written back as 0. Example: at density 2.0, x=10 becomes 20; fractional results are
	 * truncated by the int cast.
	 */
	public static JSONObject updateLayoutValuesAsDevice(CordovaInterface mCordova,JSONObject layout){
		if(layout == null){
			return layout;
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mCordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		//get the passed in values
		int x = layout.optInt("x", 0);
		int y = layout.optInt("y", 0);
		int width= layout.optInt("width", 0);
		int height = layout.optInt("height", 0);	
		
		//calculate based on the device
		x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				x, displaymetrics);
		y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				y, displaymetrics);	
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				width, displaymetrics);
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				height, displaymetrics);		
		
		// On a JSONException the stack trace is logged and the object is returned with whatever
		// keys were already updated.
		try {
			layout.putOpt("x", x);
			layout.putOpt("y", y);
			layout.putOpt("width", width);
			layout.putOpt("height", height);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		
		return layout;
	}
	
	
	/**
	 * Converts px to dp by dividing by densityDpi/160. Example: at 320 dpi, width 301 becomes
	 * 150.5 and is truncated to 150, so px→dp→px need not return the starting value.
	 */
	public static JSONObject updateLayoutValuesFromDevice(CordovaInterface mCordova,JSONObject layout){
		if(layout == null){
			return layout;
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		mCordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		//get the passed in values
		int x = layout.optInt("x", 0);
		int y = layout.optInt("y", 0);
		int width= layout.optInt("width", 0);
		int height = layout.optInt("height", 0);	
		
		//calculate based on the device
		x = (int) (x / (displaymetrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT));
		y = (int) (y / (displaymetrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT));	
		width = (int) (width / (displaymetrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT));
		height = (int) (height / (displaymetrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT));		
		
		try {
			layout.putOpt("x", x);
			layout.putOpt("y", y);
			layout.putOpt("width", width);
			layout.putOpt("height", height);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return layout;
	}
	
	public static int dpToPx(int dp)
	{
		// Resources.getSystem() gives system-wide display metrics, not an activity window's, so
		// results can differ from the layout methods above.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));       
		return px;
	}
	
	public static int pxToDp(int px)
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// Example: at density 3.0, 100 px gives 33.3, truncated to 33.
		int dp = (int) (px / displayMetrics.density);
		return dp;
	}

}
