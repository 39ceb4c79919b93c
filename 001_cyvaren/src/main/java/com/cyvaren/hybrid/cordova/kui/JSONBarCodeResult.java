/*
 * Converts barcode results to JSON objects and parses them back, using the keys type, boundingBox,
 * value, direction and dataFormat. The overload for a found event reads the same fields from the
 * event's barcode and also passes the event's image to the shared ImageArray, storing the return
 * value under "image". The reverse method reads the enum fields back by constant name.
 */
package com.cyvaren.hybrid.cordova.kui;

import com.cyvaren.hybrid.cordova.ked.BondingTetragons;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.BarCodeDataFormat;
import com.cyvaren.kmc.ken.engines.data.BarCodeDirection;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundEvent;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Class creates a wrapper class for Barcode properties object
 */
public class JSONBarCodeResult {
	
	public  static JSONObject BarCodeResultToJSON(BarCodeFoundEvent result) {
	
		JSONObject obj = new JSONObject();
		try {
			
			obj.putOpt("type", result.getBarCode().getType().name());
			obj.putOpt("boundingBox", BondingTetragons.TetragonToJSON(result.getBarCode().getBoundingBox()));
			obj.putOpt("value", result.getBarCode().getValue());
			obj.putOpt("direction", result.getBarCode().getDirection());
			obj.putOpt("dataFormat", result.getBarCode().getDataFormat().name());
			// Whatever addImage returns is what the caller receives as "image".
			obj.putOpt("image", ImageArray.getInstance().addImage(result.getImage()));

		} catch (JSONException e) {
			// On a JSONException, obj keeps only the keys put before the failure.
			e.printStackTrace();
		}
		return obj;
	}
	
	public  static JSONObject BarCodeResultToJSON(BarCodeResult result) {
		
		JSONObject obj = new JSONObject();
		try {
			
			obj.putOpt("type", result.getType().name());
			obj.putOpt("boundingBox", BondingTetragons.TetragonToJSON(result.getBoundingBox()));
			obj.putOpt("value", result.getValue());
			obj.putOpt("direction", result.getDirection());
			obj.putOpt("dataFormat", result.getDataFormat().name());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static BarCodeResult BarCodeResultFromJSON(JSONObject result){
		
		BarCodeResult obj = new BarCodeResult();
		// A name matching no constant makes valueOf throw IllegalArgumentException, which this
		// method does not catch.
		obj.setType(BarCodeType.valueOf(result.optString("type")));
		try {
			// Only this step is guarded; if it fails, no bounding box is set and parsing goes on.
			obj.setBoundingBox(BondingTetragons.JSONToTetragon(result.optJSONObject("boundingBox")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		obj.setValue(result.optString("value"));
		obj.setDirection(BarCodeDirection.valueOf(result.optString("direction")));
		obj.setDataFormat(BarCodeDataFormat.valueOf(result.optString("dataFormat")));
		return obj;
	}
}
