/*
 * Static, stateless converters: enum fields go out by name() and come back through valueOf, and
 * tetragons are handed to BondingTetragons in both directions.
 */
package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts basic settings profiles and image perfection profiles to and from JSON. Keys left out
 * of the JSON keep the values of a new profile; an enum value must be a constant's exact name.
 */
public class BasicSettingsProfiles {

	public static JSONObject BSPToJSON(BasicSettingsProfile bsp) throws JSONException {
		if (null == bsp)
			return null;
		JSONObject obj = new JSONObject();
		obj.put("rotateType", bsp.getRotateType().name());
		obj.put("cropType", bsp.getCropType().name());
		// putOpt leaves the key out when there is no tetragon, and JSONToBSP then sets a null
		// tetragon.
		obj.putOpt("BoundingTetragon", BondingTetragons.TetragonToJSON(bsp.getCroppingTetragon()));
		obj.put("doDeskew", bsp.getDoDeskew());
		obj.put("outputDPI", bsp.getOutputDPI());
		obj.put("outputBitDepth", bsp.getOutputBitDepth().name());
		obj.put("inputDocLongEdge", bsp.getInputDocLongEdge());
		obj.put("inputDocShortEdge", bsp.getInputDocShortEdge());
		return obj;
	}

	public static BasicSettingsProfile JSONToBSP(JSONObject obj) throws JSONException {
		if (null == obj)
			return null;
		BasicSettingsProfile bsp = new BasicSettingsProfile();
		if (obj.has("rotateType"))
			bsp.setRotateType(BasicSettingsProfile.RotateType.valueOf(obj.getString("rotateType")));
		if (obj.has("cropType"))
			bsp.setCropType(BasicSettingsProfile.CropType.valueOf(obj.getString("cropType")));
		// Runs even when the key is absent: optJSONObject then gives null, JSONToTetragon returns
		// null, and the profile's tetragon is set to null.
		bsp.setCroppingTetragon(BondingTetragons.JSONToTetragon(obj.optJSONObject("BoundingTetragon")));
		// The new profile's own value is the fallback, so an absent or unusable value keeps the
		// default; optInt on a number such as 300.7 gives 300.
		bsp.setDoDeskew(obj.optBoolean("doDeskew", bsp.getDoDeskew()));
		bsp.setOutputDPI(obj.optInt("outputDPI", bsp.getOutputDPI()));
		if (obj.has("outputBitDepth"))
			bsp.setOutputBitDepth(Image.OutputColor.valueOf(obj.getString("outputBitDepth")));
		bsp.setInputDocLongEdge(obj.optDouble("inputDocLongEdge", bsp.getInputDocLongEdge()));
		bsp.setInputDocShortEdge(obj.optDouble("inputDocShortEdge", bsp.getInputDocShortEdge()));
		return bsp;
	}

	public static JSONObject IPPToJSON(ImagePerfectionProfile ipp) throws JSONException {
		if (null == ipp)
			return null;
		JSONObject obj = new JSONObject();
		obj.put("name", ipp.getName());
		// A null value makes put remove the key, so that field is left out of the JSON.
		obj.put("ipOperations", ipp.getIpOperations());
		obj.put("ipOperationsFilePath", ipp.getIpOperationsFilePath());
		return obj;
	}

	/**
	 * Declares no JSONException because every read uses optString with the new profile's value as
	 * fallback.
	 */
	public static ImagePerfectionProfile JSONToIPP(JSONObject obj) {
		if (null == obj)
			return null;
		ImagePerfectionProfile ipp = new ImagePerfectionProfile();
		ipp.setName(obj.optString("name", ipp.getName()));
		ipp.setIpOperations(obj.optString("ipOperations", ipp.getIpOperations()));
		ipp.setIpOperationsFilePath(obj.optString("ipOperationsFilePath", ipp.getIpOperationsFilePath()));
		return ipp;
	}
}
