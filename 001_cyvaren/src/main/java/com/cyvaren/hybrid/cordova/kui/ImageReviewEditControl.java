package com.cyvaren.hybrid.cordova.kui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.ked.BondingTetragons;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.DeviceIndependentPixels;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.cordova.plugins.actions.WebViewUtil;
import com.cyvaren.kmc.ken.engines.data.BoundingRect;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Class creates a wrapper class for Image Review Edit view control
 */

@SuppressLint("NewApi")
public class ImageReviewEditControl {
	private CordovaInterface mCordova = null;
	/**
	 * Static, so the view outlives the wrapper; every method reads this shared field, and
	 * cleanUp() and kuiRemoveImageReviewView set it back to null.
	 */
	public static ImageReviewEditControl self = null;
	public static ImgReviewEditCntrl mImgReviewEditCntrl = null;

	private ImageReviewEditControl(CordovaInterface cordova){
		mCordova = cordova;
	}
	/*
	 * Function returns the ImageReviewEditControl instance, creating it if null
	 * @param cordova : Cordova interface used by the control
	 * @return reference to the ImageReviewEditControl instance
	 */
	public static ImageReviewEditControl getInstance(CordovaInterface cordova){
		// Lazy creation with no locking; the first call's Cordova interface is kept and later
		// arguments are ignored.
		if(null == self ){
			self = new ImageReviewEditControl(cordova);
		}
		return self;
	}

	/*
	 * Function executeAction performs the corresponding task for the function identified by action name
	 * @param action : name of the corresponding action
	 * @param args : arguments required for the action if any
	 * @return none
	 */
	public void executeAction(String action,JSONArray args,final CallbackContext callbackContext) {
		// The callback id is stored under the action name, so a second call of the same action
		// before the first answers replaces the id the earlier reply would use.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		if(action.equals("kuiAddImageReviewView")){
			try {
				addImageReviewEditControl(args.optJSONObject(0));
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiAddImageReviewView",false);
				e.printStackTrace();
			} catch (KmcException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kuiAddImageReviewView",false);
				e.printStackTrace();
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiAddImageReviewView", false);
				e.printStackTrace();
			}		

		}
		else if(action.equals("kuiSetImage")){
			try {
				showImageReviewEditControl(args.optString(0));
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiSetImage",false);
				e.printStackTrace();
			} catch (KmcException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kuiSetImage",false);
				e.printStackTrace();
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetImage", false);
				e.printStackTrace();
			}
		}

		else if(action.equals("kuiGetImage")){
			try {
				getImageReviewEditControlImage();
				
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiGetImage", false);
				e.printStackTrace();
			}
			
		}
		else if(action.equals("kuiClearImage")){
			clearImageReviewEditControlImage();
		}

		else if(action.equals("kuiSetImageReviewEditOptions")){

			try {
				setImageReviewEditControlOptions(args.optJSONObject(0));
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiSetImageReviewEditOptions",false);
				e.printStackTrace();
			}catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetImageReviewEditOptions", false);
				e.printStackTrace();
			}


		}
		else if(action.equals("kuiGetImageReviewEditOptions")){
			try {
				getImageReviewEditControlOptions();
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiGetImageReviewEditOptions",false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kuiRemoveImageReviewView")){
			removeImageReviewEditControl();
		}
		else if(action.equals("kuiShowHighlights")){
			try {
				showImageReviewEditControlHighlights(args.getJSONArray(0));
			} catch (JSONException je) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiShowHighlights",false);
			}
		}
		else if(action.equals("kuiClearHighlights")) {
			clearImageReviewEditControlHighlights();
		}
	}

	/*
	 * Function sets the image with the given id on the Image Review/Edit Control
	 * @param id : id of the image in the ImageArray
	 * @return none
	 * @throws Exception if the image id is empty
	 */
	public void showImageReviewEditControl(final String id) throws Exception{
		// A null id fails here with a NullPointerException, which the generic Exception branch of
		// executeAction reports.
		if (id.isEmpty()) {
			throw new Exception("Failed to Set Image - Check Image Id passed");
		}
		
		// View changes must run on the UI thread; the reply for kuiSetImage is sent from inside
		// the runnable, after this method has already returned.
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 try {
					mImgReviewEditCntrl.setImage(ImageArray.getInstance().getImagefromID(id));
					mImgReviewEditCntrl.invalidate();
					WebViewUtil.invalidate();
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSetImage", false);
				}  catch (NullPointerException e) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to Set Image - NullPointerException - Image is not a Bitmap","kuiSetImage",false);
					e.printStackTrace();
				} catch (KmcRuntimeException e) {
					// A licensing error is sent back as an invalid image-processing license, and
					// other runtime codes are passed through as they are.
					if (e.getErrorInfo() == ErrorInfo.KMC_EV_LICENSING) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(ErrorInfo.KMC_IP_LICENSE_INVALID),"kuiSetImage",false);
					}
					else {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kuiSetImage",false);
					}
					e.printStackTrace();
				} catch (KmcException e) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),"kuiSetImage",false);
					e.printStackTrace();
				}
			}
		});

	}

	/*
	 * Function Add Image Review & Edit View to Activity
	 * @param object : layout of the view (x, y, width, height, visibility)
	 * @return none
	 * @throws Exception : in case the layout passed is null
	 */
	public void addImageReviewEditControl(final JSONObject object) throws Exception{

		if (null == object ) {
			throw new Exception("Failed to add View - check layout passed");
		}
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// Layout values from JavaScript are converted to device pixels before use, so
					// x, y, width and height are no longer in CSS units.
					JSONObject layout = DeviceIndependentPixels.updateLayoutValuesAsDevice(mCordova, object);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layout.getInt("width"), layout.getInt("height"));
					
					// An existing view is reused, keeping its image and options, and only its
					// position, size and visibility are updated.
					if(mImgReviewEditCntrl == null) {
						mImgReviewEditCntrl = new ImgReviewEditCntrl(mCordova.getActivity().getApplicationContext());	
					}
					
					mImgReviewEditCntrl.setX(layout.getInt("x"));
					mImgReviewEditCntrl.setY(layout.getInt("y"));
					mImgReviewEditCntrl.setLayoutParams(lp);
					// A missing or false "visibility" gives GONE, not INVISIBLE.
					mImgReviewEditCntrl.setVisibility(layout.optBoolean("visibility")?View.VISIBLE:View.GONE);
					// Removing the view before adding it keeps repeated add calls from attaching
					// the same view twice.
					WebViewUtil.removeView(mImgReviewEditCntrl);
					WebViewUtil.addView(mImgReviewEditCntrl);
					WebViewUtil.invalidate();
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiAddImageReviewView", false);
				} catch (Exception e) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiAddImageReviewView",false);
					e.printStackTrace();
				}

			}
		});

	}

	/*
	 * Function remove the Image Review & Edit View from Activity
	 * @param none
	 * @return none
	 */
	public void removeImageReviewEditControl(){
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewUtil.removeView(mImgReviewEditCntrl);
				// Clearing the static field means the next add creates a fresh view, so its image
				// and crop settings are lost.
				mImgReviewEditCntrl = null;
				WebViewUtil.invalidate();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiRemoveImageReviewView", false);
			}
		});
	}

	/*
	 * Function sends the id of the image shown in the Image Review/Edit Control
	 * @param none
	 * @return none
	 */
	public void getImageReviewEditControlImage() {
		// This runs on the calling thread, not the UI thread; it throws if no view or no image is
		// set, and executeAction reports that as an error.
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, mImgReviewEditCntrl.getImage().getImageID(), "kuiGetImage", false);		
	}

	/*
	 * Function to Clear Image associated with Image review/Edit Control 
	 * @param none
	 * @return none
	 */
	public void clearImageReviewEditControlImage() {
		try {
			// Exceptions thrown inside the runnable are not caught by this try but by the
			// runnable's own, such as the NullPointerException when no view is added.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mImgReviewEditCntrl.clearImage();
						mImgReviewEditCntrl.invalidate();
						WebViewUtil.invalidate();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiClearImage", false);
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiClearImage", false);
					}
				}
			});
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiClearImage", false);
		}	
	}

	/*
	 * Function Show Highlights on Image review/Edit Control 
	 * @param JSONarray : containing highlights information i.e. array of boundingrect objects
	 * @return none
	 */
	public void showImageReviewEditControlHighlights(JSONArray coordinates) {
		BoundingRect[] rectPoints;
		try {
			// Rectangles are converted using the current pixel size of the view, so the view must
			// already be laid out; before layout it may report zero width and height.
			rectPoints = BoundingRectHelper.JsonArrayToBoundingRectArray(coordinates,mImgReviewEditCntrl.getWidth(), mImgReviewEditCntrl.getHeight());
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The highlight colour is always reset to red, whatever was set before.
					mImgReviewEditCntrl.setHighlightColor(Color.RED);
					mImgReviewEditCntrl.showHighlights(rectPoints);
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiShowHighlights", false);
				}
			});
		} catch (JSONException je) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiShowHighlights",false);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiShowHighlights", false);
		}
	}

	/*
	 * Function clear Highlights on Image review/Edit Control 
	 * @param none
	 * @return none
	 */
	public void clearImageReviewEditControlHighlights() {
		try{
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mImgReviewEditCntrl.clearHighlights();
						mImgReviewEditCntrl.invalidate();
						WebViewUtil.invalidate();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiClearHighlights", false);
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiClearHighlights", false);
					}
				}
			});
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiClearHighlights", false);
		}
	}

	/*
	 * Function Set Image Review/Edit Control Options - like image Crop / Adjust properties 
	 * @param JSONOBject: containing tetragon & crop information 
	 * @return
	 * @throws Exception in case of failure
	 */
	private BoundingTetragon boundingTetragon; 
	public void setImageReviewEditControlOptions(final JSONObject object) throws JSONException , Exception{

		// The cast throws ClassCastException when "Tetragon" or "Crop" is not an object, and
		// executeAction reports it.
		final JSONObject tetragonJson = (JSONObject) object.opt("Tetragon");
		final JSONObject cropJson = (JSONObject) object.opt("Crop");

		if(null != tetragonJson){
			boundingTetragon = BondingTetragons.JSONToTetragon(tetragonJson);
		}
		
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mImgReviewEditCntrl == null) {
					mImgReviewEditCntrl = new ImgReviewEditCntrl(mCordova.getActivity().getApplicationContext());	
				}

				// The tetragon is applied only when "show" is true, but the crop rectangle is
				// shown or hidden whenever a Tetragon object is given.
				if (null != tetragonJson && tetragonJson.optBoolean("show")) {
					if(boundingTetragon != null){
						mImgReviewEditCntrl.setCropTetragon(boundingTetragon);
					}
				}
				if(null != tetragonJson) {
					mImgReviewEditCntrl.showCropRectangle(tetragonJson.optBoolean("show"));
				}

				if(null != cropJson) {
					try {
						// Only keys with a non-empty value are applied, so an option that is left
						// out keeps its current value.
						if (!cropJson.optString("lineStyle").isEmpty()) {
							// The style string must match an enum constant name exactly; otherwise
							// valueOf throws IllegalArgumentException and it is reported as a bad
							// colour code.
							mImgReviewEditCntrl.setCropLineStyle(com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl.Line_Style_Solid.valueOf(cropJson.optString("lineStyle")));	
						}
						if (!cropJson.optString("lineColor").isEmpty()) {
							// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
							// a set of colour names.
							mImgReviewEditCntrl.setCropLineColor(Color.parseColor(cropJson.optString("lineColor")));	
						}
						if (!cropJson.optString("cornerColor").isEmpty()) {
							mImgReviewEditCntrl.setCropCornerColor(Color.parseColor(cropJson.optString("cornerColor")));
						}
					} catch (IllegalArgumentException e) {
						// After this error no OK reply is sent for the same action.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please enter valid color code","kuiSetImageReviewEditOptions",false);
						e.printStackTrace();
						return;
					}
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSetImageReviewEditOptions", false);
			}

		});

	}

	/*
	 * Function to get Image Review/Edit Control Options - like image crop / Adjust properties 
	 * @param none
	 * @return JSONOBject: containing tetragon & crop information 
	 */
	public void getImageReviewEditControlOptions() throws JSONException{
		
		JSONObject imgReviewEditJson = new JSONObject();
		JSONObject cropJson = new JSONObject();
		// Colours come back as packed ARGB integers rather than the strings given to set, and the
		// line style is not included.
		cropJson.putOpt("lineColor", mImgReviewEditCntrl.getCropLineColor());
		cropJson.putOpt("cornerColor", mImgReviewEditCntrl.getCropCornerColor());
		imgReviewEditJson.putOpt("Tetragon", BondingTetragons.TetragonToJSON(mImgReviewEditCntrl.getCropTetragon()));
		imgReviewEditJson.putOpt("Crop", cropJson);

		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imgReviewEditJson, "kuiGetImageReviewEditOptions", false);
	}

	/*
	 * Function cleanup Image Review & Edit Control
	 * @param none
	 * @return none
	 */
	public static void cleanUp(){
		// Only the static state is cleared, and this is not posted to the UI thread.
		if (self == null) {
			return;
		}
		WebViewUtil.removeView(mImgReviewEditCntrl);
		mImgReviewEditCntrl = null;
		self = null;
	}

}
