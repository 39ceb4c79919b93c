package com.cyvaren.hybrid.cordova.kui;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorAgent;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorAgentListener;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.EnumUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is for the QuickExtractorAgent module action.
 */
public class QuickExtractorAgentAction implements QuickExtractorAgentListener {
	// Local Variables
	private static QuickExtractorAgentAction self = null;
	private CordovaInterface mCordova = null;
	private static QuickExtractorAgent mQuickExtractorAgent = null;
	private static QuickExtractorAgentListener mQuickExtractionAgentListener = null;
	private Set<BarCodeType> mBarcode = null;
	private float mFaceLeftPadding, mFaceRightPadding, mFaceBottomPadding, mFaceTopPadding;

	private static String faceListenerCallbackId = null, fieldsListenerCallbackId = null;

	/**
	 * Constructor for this class. Create mQuickExtractionAgentListener object
	 * and assign instance to current class(QuickExtractorAgentAction).
	 * 
	 * @param cordova
	 */
	public QuickExtractorAgentAction(CordovaInterface cordova) {
		// mCordova is always null in a new instance, so this check always passes and each
		// construction takes over the static listener.
		if (mCordova == null) {
			mCordova = cordova;
			mQuickExtractionAgentListener = this;
		}
	}

	/**
	 * Get instance of Quick Extractor Agent Action class.
	 * 
	 * @param cordova
	 *            CordovaInterface instance
	 * @return Quick Extractor Agent Action class object.
	 */
	public static QuickExtractorAgentAction getInstance(CordovaInterface cordova) {
		// Once created, the instance keeps its first CordovaInterface until cleanUp clears self.
		if (self == null) {
			self = new QuickExtractorAgentAction(cordova);
		}
		return self;
	}

	/**
	 * Execute Action related to QuickExtractorAgent, called from Cordova.exec.
	 * 
	 * @param action
	 *            Action name
	 * @param args
	 *            JSONArray.
	 * @param mCallbackContext
	 *            Callback context.
	 */
	public void executeAction(String action, final JSONArray args, final CallbackContext mCallbackContext) {
		// Every action records its callback ID under its own name before dispatch, so ResponseUtil
		// can route later responses by action name.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());

		if (action.equals("kuiQEAAddQuickExtractionFieldsListener")) {
			fieldsListenerCallbackId = mCallbackContext.getCallbackId();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.putOpt("eventType", "eventRegistered");
				// The final true keeps the callback open, so later onFieldsExtracted events reach
				// the same JavaScript callback.
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kuiQEAAddQuickExtractionFieldsListener", true);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiQEAAddQuickExtractionFieldsListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kuiQEARemoveQuickExtractionFieldsListener")) {
			fieldsListenerCallbackId = null;
			// Removing the stored ID stops ResponseUtil from routing further field events to the
			// old callback.
			ResponseUtil.callbackIDs.remove("kuiQEAAddQuickExtractionFieldsListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiQEARemoveQuickExtractionFieldsListener", false);
		}
		else if (action.equals("kuiQEAAddQuickExtractionFaceListener")) {
			faceListenerCallbackId = mCallbackContext.getCallbackId();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kuiQEAAddQuickExtractionFaceListener", true);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiQEAAddQuickExtractionFaceListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kuiQEARemoveQuickExtractionFaceListener")) {
			faceListenerCallbackId = null;
			// This is the face-listener counterpart of the removal above.
			ResponseUtil.callbackIDs.remove("kuiQEAAddQuickExtractionFaceListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiQEARemoveQuickExtractionFaceListener", false);
		}
		else if (action.equals("kuiQEADestroy")) {
			// The agent is destroyed on the UI thread, and the OK response is sent only after
			// cleanUp returns.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					QuickExtractorAgentAction.cleanUp();
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiQEADestroy", false);
				}
			});
		}
		else if (action.equals("kuiQEASetCaptureExperienceAndQuickExtractionSettings")) {
			// The agent is created on the UI thread, so the response is sent asynchronously after
			// executeAction returns.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						String returnString = validateCaptureExperience(args.getJSONObject(0));
						// Settings are applied only when the result is the exact string "Success".
						// Any other value is sent back to the caller as the error message.
						if (returnString.equals("Success")) {
							validateAndSegregateOptions(args.getJSONObject(0));
							QuickExtractorSettings quickExtractorSettings = new QuickExtractorSettings();
							if (mBarcode != null) {
								quickExtractorSettings.setBarcodes(mBarcode);
							}
							//Optional values
							quickExtractorSettings.setFaceLeftPadding(mFaceLeftPadding);
							quickExtractorSettings.setFaceRightPadding(mFaceRightPadding);
							quickExtractorSettings.setFaceTopPadding(mFaceTopPadding);
							quickExtractorSettings.setFaceBottomPadding(mFaceBottomPadding);
							
							//Initiate Quick Extractor Agent
							mQuickExtractorAgent = new QuickExtractorAgent(mCordova.getActivity().getApplicationContext(),
									quickExtractorSettings, mQuickExtractionAgentListener);

							ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
									"kuiQEASetCaptureExperienceAndQuickExtractionSettings", false);
						}
						else {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, returnString,
									"kuiQEASetCaptureExperienceAndQuickExtractionSettings", false);
						}
					}
					catch (JSONException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								"Failed to complete Action - check parameters passed",
								"kuiQEASetCaptureExperienceAndQuickExtractionSettings", false);
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Clean up the Quick Extractor Agent local variable
	 */
	public static void cleanUp() {
		// This does nothing when no agent was ever created, so self and the listener callback IDs
		// survive a destroy that comes before any settings call.
		if (self != null && mQuickExtractorAgent != null) {
			mQuickExtractionAgentListener = null;
			faceListenerCallbackId = null;
			fieldsListenerCallbackId = null;
			mQuickExtractorAgent.destroy();
			mQuickExtractorAgent = null;
			// Clearing self makes the next getInstance build a fresh instance with a new listener.
			self = null;
		}
	}

	/**
	 * Supply extracted field and preview image to respective delegate method
	 * 
	 * @param fields
	 *            contains fields value, field confidence and field location
	 *            object
	 * @param previewImage
	 *            Image object src-url which is referred by imageArrayObject
	 */
	public void onFieldsExtracted(List<DataField> fields, Image previewImage) {
		// Field events are dropped silently while no fields listener is registered.
		if (fieldsListenerCallbackId != null) {
			JSONObject jsonObj = new JSONObject();
			JSONObject extractionResultsJSONObj = new JSONObject();

			try {
				jsonObj.putOpt("eventType", "eventRaised");
				// A null list is reported as an error and closes the callback, while an empty list
				// produces OK with an empty "fields" array.
				if (fields == null) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, jsonObj, "kuiQEAAddQuickExtractionFieldsListener", false);
				}
				else {
					JSONArray fieldsJSON = new JSONArray();
					if (fields != null && !fields.isEmpty()) {
						Iterator<DataField> fieldIterator = fields.iterator();
						while (fieldIterator.hasNext()) {
							try {
								JSONObject datafieldObj = getDataFieldProperties(fieldIterator.next());
								fieldsJSON.put(datafieldObj);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					JSONObject imageObject = null;
					if (previewImage != null) {
						// The preview image is registered in the shared ImageArray, and only the
						// returned reference object goes to JavaScript.
						imageObject = ImageArray.getInstance().addImage(previewImage);
						extractionResultsJSONObj.put("previewImage", imageObject);
					}
					extractionResultsJSONObj.put("fields", fieldsJSON);
					jsonObj.put("extractionResults", extractionResultsJSONObj);
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kuiQEAAddQuickExtractionFieldsListener", true);
				}
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiQEAAddQuickExtractionFieldsListener", false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Supply extracted face and preview image to respective delegate method
	 * 
	 * @param faceImage
	 *            Image object src-url which is referred by imageArrayObject
	 * @param previewImage
	 *            Image object src-url which is referred by imageArrayObject
	 */
	public void onFaceExtracted(Image faceImage, Image previewImage) {
		// Face events are dropped silently while no face listener is registered.
		if (faceListenerCallbackId != null) {
			JSONObject jsonObj = new JSONObject();
			JSONObject extractionResultsJSONObj = new JSONObject();

			try {
				jsonObj.putOpt("eventType", "eventRaised");
				JSONObject previewImageObject = null;
				if (previewImage != null) {
					previewImageObject = ImageArray.getInstance().addImage(previewImage);
					extractionResultsJSONObj.put("previewImage", previewImageObject);
				}
				JSONObject faceImageObject = null;
				// Either image may be absent, and the matching key is then left out of
				// "extractionResults".
				if (faceImage != null) {
					faceImageObject = ImageArray.getInstance().addImage(faceImage);
					extractionResultsJSONObj.put("faceImage", faceImageObject);
				}
				jsonObj.put("extractionResults", extractionResultsJSONObj);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj, "kuiQEAAddQuickExtractionFaceListener", true);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiQEAAddQuickExtractionFaceListener", false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get JAVA Data Field objects and their values and build JSON object
	 * @param field DataField Java class.
	 * @return Datafield JSON object which contains DataField property values.
	 * @throws Exception throw an exception.
	 */
	private JSONObject getDataFieldProperties(DataField field) throws Exception {
		JSONObject datafieldObj = new JSONObject();

		if (field != null) {
			datafieldObj.putOpt("fieldName", field.getName());
			// putOpt skips null values, so a field without a name or value simply lacks that key.
			datafieldObj.putOpt("fieldValue", field.getObject());
			datafieldObj.putOpt("fieldConfidence", field.getConfidence());
			JSONObject datafieldLocationObj = new JSONObject();
			// A field without a location simply lacks the "fieldLocation" key.
			if (field.getLocation() != null) {
				datafieldLocationObj.putOpt("x", field.getLocation().origin.x);
				datafieldLocationObj.putOpt("y", field.getLocation().origin.y);
				datafieldLocationObj.putOpt("width", field.getLocation().size.width);
				datafieldLocationObj.putOpt("height", field.getLocation().size.height);
				datafieldObj.putOpt("fieldLocation", datafieldLocationObj);
			}
		}
		return datafieldObj;
	}

	/**
	 * Validate and Segregate the quick extraction settings passed from Cordova
	 * 
	 * @param obj
	 *            The QuickExtractorAgent JSON Object.
	 */
	private void validateAndSegregateOptions(JSONObject obj) throws JSONException {
		JSONObject settingsJSONObject = obj.optJSONObject("quickExtractionSettings");

		if (settingsJSONObject != null) {
			// Set barcode settings, if it is not null; without a list the agent gets the default
			mBarcode = null;
			JSONArray mBarcodes = settingsJSONObject.optJSONArray("barcodes");
			if (mBarcodes != null) {
				mBarcode = new HashSet<BarCodeType>();
				for (int i = 0; i < mBarcodes.length(); i++) {
					// Empty strings in the barcode list are skipped rather than rejected.
					if (null != mBarcodes.getString(i) && !mBarcodes.getString(i).equals("")) {
						// Names are matched in upper case. One invalid name resets mBarcode to null
						// and throws, so the caller reports the error and builds no agent.
						if (EnumUtils.isValidEnum(BarCodeType.class, mBarcodes.getString(i).toUpperCase())) {
							mBarcode.add(BarCodeType.valueOf(mBarcodes.getString(i).toUpperCase()));
						}
						else {
							mBarcode = null;
							throw new JSONException("Unknown barcode type " + mBarcodes.getString(i));
						}
					}
				}
			}
			
			//Set the padding amount
			mFaceLeftPadding = (float) settingsJSONObject.optDouble("faceLeftPadding", 0);
			mFaceRightPadding = (float) settingsJSONObject.optDouble("faceRightPadding", 0);
			mFaceTopPadding = (float) settingsJSONObject.optDouble("faceTopPadding", 0);
			mFaceBottomPadding = (float) settingsJSONObject.optDouble("faceBottomPadding", 0);
			
		}
	}

	/**
	 * Validate the Capture experience object passed from cordova and return the validated result
	 * @param obj The QuickExtractorAgent JSON Object.
	 * @return string String value.
	 */
	private String validateCaptureExperience(JSONObject obj) throws JSONException {
		String returnString;
		// The key is spelled "captureExperinceType" and must match the spelling the caller sends.
		// Missing, null and unknown types all return the same generic failure text.
		if ((obj.isNull("captureExperinceType") || (!obj.has("captureExperinceType")))) {
			returnString = "Failed to complete Action - check parameters passed";
		} else {

			String experienceType = obj.getString("captureExperinceType");
			String[] experienceTypes = { "CheckExperience", "PassportExperience", "FixedAspectRatioExperience", "DocumentExperience" };
			if (Arrays.asList(experienceTypes).contains(experienceType)) {
				if (experienceType.equals("CheckExperience")) {
					if (CheckCaptureExperienceAction.mCheckCaptureExperience == null) {
						returnString = "Check experience is not available";
					} else {
						returnString = "Success";
					}
				} else if (experienceType.equals("PassportExperience")) {
					if (PassportCaptureExperienceAction.mPassportCaptureExperience == null) {
						returnString = "Passport experience is not available";
					} else {
						returnString = "Success";
					}
				} else if (experienceType.equals("FixedAspectRatioExperience")) {
					if (FixedAspectRatioCaptureExperienceAction.mFixedAspectRatioCaptureExperience == null) {
						returnString = "Fixed Aspect Ratio experience is not available";
					} else {
						returnString = "Success";
					}
				} else if (experienceType.equals("DocumentExperience")) {
					if (DocumentCaptureExperienceAction.mDocumentCaptureExperience == null) {
						returnString = "Document experience is not available";
					} else {
						returnString = "Success";
					}
				} else {
					returnString = "Success";
				}
			} else {
				returnString = "Failed to complete Action - check parameters passed";
			}
		}
		return returnString;
	}
}
