/*
 * Connects Cordova plugin actions to a QuickExtractor, which pulls data fields and a face image
 * out of an image stored in ImageArray. executeAction first saves each action's callback ID in
 * ResponseUtil.callbackIDs and then branches on the action name. Registering and removing the
 * listener controls whether extract calls get this object as their listener. A settings call
 * rebuilds the extractor on the UI thread, an extract call runs on the Cordova thread pool, and
 * destroy tears everything down. Extraction results come back through onExtractionComplete, which
 * replies under the listener action's callback. A single instance is shared through the static
 * self field until cleanUp clears it.
 */
package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractor;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorListener;
import com.cyvaren.mobile.sdk.extract.id.QuickExtractorSettings;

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

public class QuickExtractionAction implements QuickExtractorListener {

	/* QuickExtractionAction Class object */
	private static QuickExtractionAction self = null;
	/* Cordova Interface context variable */
	private CordovaInterface mCordova = null;
	/* QuickExtractor object that performs the extraction */
	private QuickExtractor mQuickExtractor = null;
	/* QuickExtractorListener object that receives events from the
	 * QuickExtractor object. */
	private QuickExtractorListener mQuickExtractionListener = null;
	/**
	 * Barcode types from the most recent settings call. Null means none were given, so the
	 * extractor's default barcodes stay in place. The set is kept between calls, so a later
	 * settings call without a barcodes array reuses it.
	 */
	private Set<BarCodeType> mBarcode = null;
	/**
	 * Paddings are read with optDouble and narrowed to float, so 0.25 stays 0.25f. A missing key
	 * gives 0.
	 */
	private float mFaceLeftPadding;
	private float mFaceRightPadding;
	private float mFaceBottomPadding;
	private float mFaceTopPadding;

	/**
	 * Constructor
	 * 
	 * @param cordova : Cordova Interface context
	 */
	public QuickExtractionAction(final CordovaInterface cordova) {

		// Fields start out null, so this branch runs on every construction. The extractor keeps
		// default QuickExtractorSettings until a settings action replaces it.
		if (mCordova == null) {
			mCordova = cordova;
			mQuickExtractor = new QuickExtractor(mCordova.getActivity()
					.getApplicationContext(), new QuickExtractorSettings());
		}
	}
	/**
	 * Getting singleton instance of QuickExtractionAction object.
	 * 
	 * @param cordova : Cordova Interface context
	 * @return : QuickExtractionAction Class object
	 */
	public static QuickExtractionAction getInstance(final CordovaInterface cordova) {

		// The first call fixes which CordovaInterface is used. Later calls return the same object
		// and ignore their argument until cleanUp sets self back to null.
		if (self == null) {
			self = new QuickExtractionAction(cordova);
		}
		return self;
	}

	/**
	 * Executing the passed plugin action
	 * 
	 * @param action          : Plugin action to be performed
	 * @param args            : JSONArray argument passed from JavaScript function
	 * @param mCallbackContext: CallbackContext for plugin calls
	 * 
	 */
	public void executeAction(final String action, final JSONArray args,
			final CallbackContext mCallbackContext) {

		// Stores the callback ID under the action name so ResponseUtil can reply later, including
		// from worker threads and from onExtractionComplete. A repeated call with the same action
		// overwrites the stored ID.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());

		if (action.equals("kenQEAddQuickExtractionListener")) {
			// After this, every extract call passes this object as the listener, so results go to
			// onExtractionComplete. The reply passes true, the same flag onExtractionComplete uses
			// for its replies under this action name.
			mQuickExtractionListener = this;
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj,
						"kenQEAddQuickExtractionListener", true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
						"kenQEAddQuickExtractionListener", false);					
				e.printStackTrace();
			}
		} else if (action.equals("kenQESetQuickExtractionSettings")) {

			// The rebuild happens on the UI thread and replies from there, so executeAction
			// returns before the new extractor exists.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Element 0 must be a JSON object. If it is not, getJSONObject throws a
						// JSONException, which is reported as the parameter error below.
						validateAndSegregateOptions(args.getJSONObject(0));
						QuickExtractorSettings quickExtractorSettings = new QuickExtractorSettings();
						// When no list was given (now or before), the default barcodes
						// are kept.
						if(mBarcode != null){
						quickExtractorSettings.setBarcodes(mBarcode);
						}
						quickExtractorSettings
								.setFaceLeftPadding(mFaceLeftPadding);
						quickExtractorSettings
								.setFaceRightPadding(mFaceRightPadding);
						quickExtractorSettings
								.setFaceTopPadding(mFaceTopPadding);
						quickExtractorSettings
								.setFaceBottomPadding(mFaceBottomPadding);
						// The new extractor replaces the previous one, which is destroyed, so later
						// extractions use these settings.
						if (mQuickExtractor != null) {
							mQuickExtractor.destroy();
						}
						mQuickExtractor = new QuickExtractor(
								mCordova.getActivity().getApplicationContext(),
								quickExtractorSettings);
						ResponseUtil
								.sendResponseMsg(PluginResult.Status.OK, "",
										"kenQESetQuickExtractionSettings", false);
					} catch (JSONException e) {
						ResponseUtil
								.sendResponseMsg(
										PluginResult.Status.ERROR,
										"Failed to complete Action - check parameters passed",
										"kenQESetQuickExtractionSettings", false);
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("kenQERemoveQuickExtractionListener")) {
			// Dropping the stored callback ID for the add action means results are no longer
			// routed to that callback. A later extract call passes a null listener to the
			// extractor.
			mQuickExtractionListener = null;
			ResponseUtil.callbackIDs
					.remove("kenQEAddQuickExtractionListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
					"kenQERemoveQuickExtractionListener", false);
		} else if (action.equals("kenQEDestroy")) {
			mCordova.getActivity().runOnUiThread(
					new Runnable() {
						public void run() {
								cleanUp();
								ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
										"kenQEDestroy", false);
						}
					});
		} else if (action.equals("kenQEQuickExtract")) {
			// The OK reply below is sent once extract returns; the extracted data reach JavaScript
			// separately, through onExtractionComplete.
			mCordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						String imageID;
						Image image;
						// optString returns an empty string when argument 0 is missing, and that
						// case falls through to the parameter error.
						imageID = args.optString(0);
						if (imageID != null && !imageID.equals("")) {
							image = ImageArray.getInstance().getImagefromID(
									imageID);
							if(image != null){
								mQuickExtractor.extract(image,
										mQuickExtractionListener);
								ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
										"kenQEQuickExtract", false);
							}else{
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
										"Image not available or Image Representaion is NONE ",
										"kenQEQuickExtract", false);
							}
						} else {
							ResponseUtil
									.sendResponseMsg(
											PluginResult.Status.ERROR,
											"Failed to complete Action - check parameters passed",
											"kenQEQuickExtract", false);
						}
					} catch (KmcRuntimeException e) {
						// A licensing error from the engine is reported as KMC_IP_LICENSE_INVALID.
						// Every other ErrorInfo is converted to JSON unchanged.
						if (e.getErrorInfo() == ErrorInfo.KMC_EV_LICENSING) {
							ResponseUtil.sendResponseMsg(
									PluginResult.Status.ERROR,
									JSONErrorInfo
											.ErrorInfoToJSON(ErrorInfo.KMC_IP_LICENSE_INVALID),
									"kenQEQuickExtract", false);
						} else {
							ResponseUtil.sendResponseMsg(
									PluginResult.Status.ERROR,
									JSONErrorInfo.ErrorInfoToJSON(e
											.getErrorInfo()), "kenQEQuickExtract", false);
						}
						e.printStackTrace();
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
								"kenQEQuickExtract", false);							
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Does nothing when the extractor is already null, and in that case self stays set. Otherwise
	 * it clears the listener, destroys the extractor and resets self, so getInstance builds a new
	 * instance next time.
	 */
	public void cleanUp() {
		if (self != null) {
			if (mQuickExtractor != null) {
				mQuickExtractionListener = null;
				mQuickExtractor.destroy();
				mQuickExtractor = null;
				self = null;
			}
		}
	}
	
	/**
	 * Builds one event object: eventType "eventRaised", extractionError holding the exception
	 * message if there was an exception, and, when there are results, extractionResults with
	 * faceImage and fields.
	 */
	@Override
	public void onExtractionComplete(List<DataField> fields, Image faceImage, Exception exception) {
		
		JSONObject jsonObj = new JSONObject();
		JSONObject extractionResultsJSONObj = new JSONObject();
		
		try {
			jsonObj.putOpt("eventType", "eventRaised");
			
			if(exception != null){
				jsonObj.put("extractionError", exception.getMessage());
			}
			
			// If fields or a face image is present, the reply is OK and carries both keys. If
			// neither is present, it is an error that carries only eventType and any
			// extractionError; the listener's callback is kept for later extractions.
			if(fields != null | faceImage != null){
			JSONArray fieldsJSON = new JSONArray();

			if(fields != null){
				if(fields != null && !fields.isEmpty() ){
					Iterator<DataField> fieldIterator = fields.iterator();			
					while (fieldIterator.hasNext()){
						try {
							// A field that fails to convert is skipped and the loop continues. For
							// example, three fields with one bad one give a two-element array.
							fieldsJSON.put(getDataFieldProperties(fieldIterator.next()));
				        } catch (Exception e) {
				        	e.printStackTrace();
				            }
						}
					}
				}
			
			// With no face image, faceImage is sent as an empty object. Otherwise it is the object
			// ImageArray returns after storing the image.
			JSONObject imageObject = new JSONObject();	
			if(faceImage != null){
				imageObject = ImageArray.getInstance().addImage(faceImage);					
			}

			
				extractionResultsJSONObj.put("faceImage", imageObject);
				extractionResultsJSONObj.put("fields", fieldsJSON);
				jsonObj.put("extractionResults", extractionResultsJSONObj);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
						jsonObj, "kenQEAddQuickExtractionListener", true);					
			
			} else {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
							jsonObj, "kenQEAddQuickExtractionListener", true);				
			}
		} catch (JSONException e) {
			// Only JSON building errors reach here. The reply passes false, unlike the event
			// replies above.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
					"kenQEAddQuickExtractionListener", false);				
			e.printStackTrace();
		}		
	}
	
	/**
	 * putOpt skips null values, so a null name, value or confidence leaves that key out. A null
	 * field gives an empty object. The location is copied from the origin and size of getLocation.
	 */
	private JSONObject getDataFieldProperties(final DataField field)
			throws Exception {
		JSONObject datafieldObj = new JSONObject();
		if (field != null) {
			datafieldObj.putOpt("fieldName", field.getName());
			datafieldObj.putOpt("fieldValue", field.getObject());
			datafieldObj.putOpt("fieldConfidence", field.getConfidence());
			JSONObject datafieldLocationObj = new JSONObject();
			datafieldLocationObj.putOpt("x", field.getLocation().origin.x);
			datafieldLocationObj.putOpt("y", field.getLocation().origin.y);
			datafieldLocationObj.putOpt("width",
					field.getLocation().size.width);
			datafieldLocationObj.putOpt("height",
					field.getLocation().size.height);
			datafieldObj.putOpt("fieldLocation", datafieldLocationObj);
		}

		return datafieldObj;
	}
	
	/**
	 * Reads the quickExtractionSettings object. If it is absent, nothing changes and the barcodes
	 * and paddings from earlier calls stay in effect. Barcode names are upper-cased before
	 * matching, so a lower-case name matches its upper-case constant. Empty names are skipped. An
	 * empty barcodes array produces an empty set, which is then set on the extractor.
	 */
	private void validateAndSegregateOptions(final JSONObject obj)throws JSONException {
		JSONObject quickExtractionSettingsJSON = obj
				.optJSONObject("quickExtractionSettings");
		if (quickExtractionSettingsJSON != null) {
			JSONArray barcodes = quickExtractionSettingsJSON
					.optJSONArray("barcodes");
			if (barcodes != null) {
				mBarcode = new HashSet<BarCodeType>();
				for (int i = 0; i < barcodes.length(); i++) {
					if (null != barcodes.getString(i)
							&& !barcodes.getString(i).equals("")) {
						if (EnumUtils.isValidEnum(BarCodeType.class,
								barcodes.getString(i).toUpperCase())) {
							mBarcode.add(BarCodeType.valueOf(barcodes
									.getString(i).toUpperCase()));
						} else {
							// Any unrecognized name resets mBarcode and throws, leaving the paddings
							// unchanged, so the caller reports the error and builds no extractor.
							mBarcode = null;
							throw new JSONException("Unknown barcode type " + barcodes.getString(i));
						}

					}
				}
			}
			// Every call that includes quickExtractionSettings overwrites all four paddings, so an
			// omitted padding goes back to 0 instead of keeping its earlier value.
			mFaceLeftPadding = (float) quickExtractionSettingsJSON.optDouble(
					"faceLeftPadding", 0);
			mFaceRightPadding = (float) quickExtractionSettingsJSON.optDouble(
					"faceRightPadding", 0);
			mFaceTopPadding = (float) quickExtractionSettingsJSON.optDouble(
					"faceTopPadding", 0);
			mFaceBottomPadding = (float) quickExtractionSettingsJSON.optDouble(
					"faceBottomPadding", 0);
		}

		
	}

}
