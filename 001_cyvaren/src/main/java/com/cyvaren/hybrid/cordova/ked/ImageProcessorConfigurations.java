/*
 * Static converters between ImageProcessorConfiguration and a two-level JSON object whose keys
 * come from ParamConstants. Writing and reading use the same constants, so changing one constant
 * changes both sides of the format.
 */
package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an image processor configuration to and from JSON: the options (rotateType, outputColorDepth,
 * cropType, croppingTetragon, targetFrameCropType, deskewType, DocumentDimensions with shortEdge and
 * longEdge, outputDPI) under configurationOptions, the ippString under advancedConfiguration. Keys left
 * out keep the values of a new configuration; an enum value must be a constant's exact name.
 */
public class ImageProcessorConfigurations {

	public static JSONObject IPCToJSON(ImageProcessorConfiguration ipc) throws JSONException {
		if (null == ipc)
			return null;
		JSONObject options = new JSONObject();
		options.put(ParamConstants.IPC_ROTATE_TYPE, ipc.getRotateType().name());
		options.put(ParamConstants.IPC_OUTPUT_COLOR_DEPTH, ipc.getOutputColorDepth().name());
		options.put(ParamConstants.IPC_CROP_TYPE, ipc.getCropType().name());
		// putOpt leaves the tetragon out when the configuration has none; reading it back then
		// sets null.
		options.putOpt(ParamConstants.IPC_CROPPING_TETRAGON, BondingTetragons.TetragonToJSON(ipc.getCroppingTetragon()));
		options.put(ParamConstants.IPC_TARGETFRAME_CROP_TYPE, ipc.getTargetFrameCropType().name());
		options.put(ParamConstants.IPC_DESKEWTYPE, ipc.getDeskewType().name());
		// Both edges go into one nested object, which JSONToIPC reads edge by edge.
		options.put(ParamConstants.IPC_DOCUMENTDIMENSIONS, new JSONObject().put(ParamConstants.IPC_SHORT_EDGE, ipc.getShortEdge())
				.put(ParamConstants.IPC_LONG_EDGE, ipc.getLongEdge()));
		options.put(ParamConstants.IPC_OUTPUT_DPI, ipc.getOutputDPI());
		JSONObject obj = new JSONObject();
		obj.put(ParamConstants.IPC_CONFIGURATION_OPTIONS, options);
		// The advanced object is always written, but it is empty when ippString is null because
		// putOpt skips null.
		obj.put(ParamConstants.IPC_ADVANCEDCONFIGURATIONS, new JSONObject().putOpt(ParamConstants.IPC_IPPSTRING, ipc.getIppString()));
		return obj;
	}

	public static ImageProcessorConfiguration JSONToIPC(JSONObject obj) throws JSONException {
		if (null == obj)
			return null;
		ImageProcessorConfiguration ipc = new ImageProcessorConfiguration();
		// A missing or non-object options entry skips every option below, leaving all of them at
		// the new configuration's values.
		JSONObject options = obj.optJSONObject(ParamConstants.IPC_CONFIGURATION_OPTIONS);
		if (null != options) {
			if (options.has(ParamConstants.IPC_ROTATE_TYPE))
				ipc.setRotateType(BasicSettingsProfile.RotateType.valueOf(options.getString(ParamConstants.IPC_ROTATE_TYPE)));
			if (options.has(ParamConstants.IPC_OUTPUT_COLOR_DEPTH))
				ipc.setOutputColorDepth(Image.OutputColor.valueOf(options.getString(ParamConstants.IPC_OUTPUT_COLOR_DEPTH)));
			if (options.has(ParamConstants.IPC_CROP_TYPE))
				ipc.setCropType(BasicSettingsProfile.CropType.valueOf(options.getString(ParamConstants.IPC_CROP_TYPE)));
			// Runs whenever options exist, so with no tetragon key the tetragon is set to null
			// rather than keeping the default.
			ipc.setCroppingTetragon(BondingTetragons.JSONToTetragon(options.optJSONObject(ParamConstants.IPC_CROPPING_TETRAGON)));
			if (options.has(ParamConstants.IPC_TARGETFRAME_CROP_TYPE))
				ipc.setTargetFrameCropType(ImageProcessorConfiguration.TargetFrameCropType.valueOf(options.getString(ParamConstants.IPC_TARGETFRAME_CROP_TYPE)));
			if (options.has(ParamConstants.IPC_DESKEWTYPE))
				ipc.setDeskewType(ImageProcessorConfiguration.DeskewType.valueOf(options.getString(ParamConstants.IPC_DESKEWTYPE)));
			JSONObject dimensions = options.optJSONObject(ParamConstants.IPC_DOCUMENTDIMENSIONS);
			// Each edge falls back on its own, so an object with only the short edge key changes
			// only the short edge.
			if (null != dimensions) {
				ipc.setShortEdge(dimensions.optDouble(ParamConstants.IPC_SHORT_EDGE, ipc.getShortEdge()));
				ipc.setLongEdge(dimensions.optDouble(ParamConstants.IPC_LONG_EDGE, ipc.getLongEdge()));
			}
			// optInt keeps the new configuration's DPI when the key is absent or not numeric.
			ipc.setOutputDPI(options.optInt(ParamConstants.IPC_OUTPUT_DPI, ipc.getOutputDPI()));
		}
		JSONObject advanced = obj.optJSONObject(ParamConstants.IPC_ADVANCEDCONFIGURATIONS);
		// With no advanced object the default ippString stays; with one but no ippString key the
		// value becomes null.
		if (null != advanced)
			ipc.setIppString(advanced.optString(ParamConstants.IPC_IPPSTRING, null));
		return ipc;
	}
}
