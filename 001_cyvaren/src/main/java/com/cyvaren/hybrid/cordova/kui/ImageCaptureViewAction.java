/*
 * Bridges Cordova plugin actions to one shared camera capture view. executeAction takes an action
 * name and JSON arguments, creates the view on demand, and dispatches on the name to place,
 * configure, trigger, query or tear down that view. The view, the Cordova interface, the singleton
 * instance and the view's random ID are static, so every caller works on the same view until
 * kuiRemoveCameraView or cleanUp clears it. Each action's callback ID is stored in
 * ResponseUtil.callbackIDs under the action name, and replies are sent under those names,
 * including later camera events that arrive through the listener interfaces. Setting a resolution
 * depends on a list cached by an earlier kuiGetAllowableResolutions call.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.DeviceIndependentPixels;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.cordova.plugins.actions.WebViewUtil;
import com.cyvaren.kmc.kui.uicontrols.AutoFocusResultEvent;
import com.cyvaren.kmc.kui.uicontrols.AutoFocusResultListener;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedListener;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.LevelnessEvent;
import com.cyvaren.kmc.kui.uicontrols.LevelnessListener;
import com.cyvaren.kmc.kui.uicontrols.StabilityDelayEvent;
import com.cyvaren.kmc.kui.uicontrols.StabilityDelayListener;
import com.cyvaren.kmc.kui.uicontrols.TorchLuminanceEvent;
import com.cyvaren.kmc.kui.uicontrols.TorchLuminanceListener;
import com.cyvaren.kmc.kui.uicontrols.data.CameraType;
import com.cyvaren.kmc.kui.uicontrols.data.Flash;
import com.cyvaren.kmc.kui.uicontrols.data.GpsUsageLimits;
import com.cyvaren.kmc.kut.utilities.Size;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance registers itself for every listener type it implements. Each callback turns
 * its event into JSON and sends it under the matching kuiAdd...Listener action name.
 */
public class ImageCaptureViewAction implements ImageCapturedListener,StabilityDelayListener,LevelnessListener, AutoFocusResultListener, CameraInitializationListener,CameraInitializationFailedListener,TorchLuminanceListener   {

	/**
	 * Set only by the first instance constructed. Later constructor calls keep it, and cleanUp
	 * does not clear it.
	 */
	private static CordovaInterface mCordova = null;
	private static ImageCaptureView mImageCaptureView = null;
	/**
	 * Cleared by cleanUp. The next getInstance call then builds a new instance.
	 */
	private static ImageCaptureViewAction self = null;
	/**
	 * Assigned whenever a new view is created. It is not cleared when the view is removed, so it
	 * keeps the old value until the next view replaces it.
	 */
	private static String ImageCaptureViewID ;
	/**
	 * Bounds for the random view ID. The minimum is inclusive and the maximum exclusive, so IDs
	 * run from 1000 to 9999.
	 */
	private int ICV_ID_RANGE_MIN = 1000;
	private int ICV_ID_RANGE_MAX = 10000;
	/**
	 * Filled by sendAllowableResolutions and read by setImageResolution. While it is null or
	 * empty, every resolution request fails.
	 */
	private List<Size> lastSavedAllowableResolutions;



	public ImageCaptureViewAction(CordovaInterface cordova)
	{
		// Only the first CordovaInterface passed in is kept, because the field is static and
		// shared across instances.
		if (mCordova == null)
			mCordova = cordova;

	}


	/**
	 * Builds the instance lazily. The argument matters only when no instance exists, and even then
	 * mCordova keeps the interface it first received.
	 */
	public static ImageCaptureViewAction getInstance(CordovaInterface cordovaInterface) {
		if (null == self) {
			self = new ImageCaptureViewAction(cordovaInterface);
		}
		return self;
	}



	public void executeAction(String action, final JSONArray args,
			CallbackContext callbackContext) {
		// The callback ID is recorded before dispatch, so replies sent later from the UI thread or
		// from event callbacks can still find it. Calling the same action again replaces the
		// earlier ID.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// Actions whose name contains "Remove" never create a view. The removal branches therefore
		// have to cope with a null view, while every other branch can rely on one existing.
		if(mImageCaptureView==null && !action.contains("Remove")) {
			mImageCaptureView = new ImageCaptureView(mCordova.getActivity());
			// Math.random() yields a value in [0, 1), scaled by 9000. For example, 0.5 gives 4500,
			// plus 1000 makes 5500, and concatenation turns it into the string "5500".
			ImageCaptureViewID =  ICV_ID_RANGE_MIN+(int)(Math.random()*(ICV_ID_RANGE_MAX-ICV_ID_RANGE_MIN))+"";//Assign random ID number
		}
		
		if(action.equals("kuiGetImageCaptureControlID")) {
			// Answered at once on the calling thread with the current view's ID.
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,ImageCaptureViewID,"kuiGetImageCaptureControlID",false);
		}
		else if(action.equals("kuiAddCameraView")) {

			// Android views may only be changed on the UI thread, so the work is posted there. Its
			// reply is sent after executeAction has already returned.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@SuppressLint("NewApi")
				public void run() {
					try {

						/*
						 * Parameters to be passed as JSON object
						 * x - x co-ordinate
						 * y - y co-ordinate
						 * width - width of the view
						 * height - height of the view
						 * visibility ---> true- visible - or false - gone
						 */ 
						JSONObject layoutOptions = args.getJSONObject(0);
						// The incoming values pass through DeviceIndependentPixels. From here on,
						// the returned object, not the raw input, supplies position and size.
						JSONObject deviceLayout = DeviceIndependentPixels.updateLayoutValuesAsDevice(mCordova, layoutOptions);

						FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(deviceLayout.getInt("width"),deviceLayout.getInt("height"));

						mImageCaptureView.setX(deviceLayout.getInt("x"));
						mImageCaptureView.setY(deviceLayout.getInt("y"));
						mImageCaptureView.setLayoutParams(lp);
						// optBoolean returns false when "visibility" is absent, so a missing flag
						// hides the view (GONE).
						mImageCaptureView.setVisibility(deviceLayout.optBoolean("visibility")?View.VISIBLE:View.GONE); 

						// The view is detached before it is added, so calling this action
						// repeatedly re-places the one shared view.
						WebViewUtil.removeView(mImageCaptureView);
						WebViewUtil.addView(mImageCaptureView);

						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"", "kuiAddCameraView", false);

					} catch (JSONException e) {
						// Raised when argument 0 or one of the required keys x, y, width or height
						// is missing or not a number.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", "kuiAddCameraView", false);
						e.printStackTrace();
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddCameraView",false);
						e.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kuiSetImageCaptureOptions")) {

			mCordova.getActivity().runOnUiThread(new Runnable() { 
				public void run() {
					try {

						/*
						 * Parameters to be passed as JSON object
						 * LevelingOptions:
						 * deviceDeclinationPitch - applied when not negative
						 * deviceDeclinationRoll - applied when not negative
						 * CaptureOptions:
						 * videoFrame - pass value as boolean
						 * gpsUsage - pass value as boolean, false disables GPS usage
						 * FlashMode - name of the flash mode, applied when supported
						 */

						JSONObject imageCapControlOptions = args.getJSONObject(0);


						// Each section stays null when its key is missing or not a JSON object,
						// because optJSONObject returns null in those cases.
						JSONObject levelOptionsJSON = null;
						JSONObject captureOptionsJSON = null;
						if(imageCapControlOptions!=null){
							if(imageCapControlOptions.optJSONObject("LevelingOptions")!=null){
								levelOptionsJSON = imageCapControlOptions.getJSONObject("LevelingOptions");
							}
							else{
								levelOptionsJSON = null;
							}
							if(imageCapControlOptions.optJSONObject("CaptureOptions")!=null){
								captureOptionsJSON = imageCapControlOptions.getJSONObject("CaptureOptions");
							}
							else{
								captureOptionsJSON = null;
							}
						}

						if (levelOptionsJSON != null ) {
							// optInt returns 0 for a missing key, and 0 passes the check, so an
							// absent pitch or roll is set to 0. A value such as -5 is skipped and
							// leaves the current setting unchanged.
							if(levelOptionsJSON.optInt("deviceDeclinationPitch")>=0)
								mImageCaptureView.setDeviceDeclinationPitch(levelOptionsJSON.optInt("deviceDeclinationPitch"));
							if(levelOptionsJSON.optInt("deviceDeclinationRoll")>=0)
								mImageCaptureView.setDeviceDeclinationRoll(levelOptionsJSON.optInt("deviceDeclinationRoll"));
						}

						if (captureOptionsJSON != null) {
							// videoFrame is changed only when the key is present. gpsUsage, by
							// contrast, is applied on every call that carries CaptureOptions.
							if(captureOptionsJSON.has("videoFrame"))
							{
								boolean useVideo = captureOptionsJSON.optBoolean("videoFrame");
								mImageCaptureView.setUseVideoFrame(useVideo);
							}
							// A missing or false gpsUsage sets NEVER_USE, true ALWAYS_USE_IF_ENABLED.
							mImageCaptureView.setGpsUsage(captureOptionsJSON.optBoolean("gpsUsage") ? GpsUsageLimits.ALWAYS_USE_IF_ENABLED : GpsUsageLimits.NEVER_USE);
							// The inner catch absorbs a Flash.valueOf failure on an unknown name.
							// The other options then still apply and the reply is OK.
							try{
								// optString gives "" when FlashMode is missing, so that case is
								// skipped. A name must match a Flash constant exactly, and a mode
								// the view reports as unsupported is silently ignored.
								if((!captureOptionsJSON.optString("FlashMode").equals("")) && mImageCaptureView.isFlashSupported(Flash.valueOf(captureOptionsJSON.getString("FlashMode"))))
									mImageCaptureView.setFlash(Flash.valueOf(captureOptionsJSON.getString("FlashMode")));
							}catch (Exception exception){
								//If some wrong value is set, we just ignore it and do not raise an error.
							}
						}

						// Requests a redraw so the new leveling and capture settings become
						// visible.
						mImageCaptureView.invalidate();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiSetImageCaptureOptions",false);

					} catch (JSONException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiSetImageCaptureOptions",false);
						e.printStackTrace();
					}catch(com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException e){
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Please enter valid color code","kuiSetImageCaptureOptions",false);
						e.printStackTrace();
					}
					catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiSetImageCaptureOptions",false);
						e.printStackTrace();
					}
				}
			});
		}
		else  if(action.equals("kuiGetImageCaptureOptions")) {
			// Unlike the setters, this reads the view synchronously on the calling thread.
			try {
				JSONObject imageCapControlOptions = new JSONObject();
				JSONObject levelingOptions 		  = new JSONObject();
				JSONObject captureOptions 		  = new JSONObject();

				levelingOptions.putOpt("deviceDeclinationPitch", 	mImageCaptureView.getDeviceDeclinationPitch());
				levelingOptions.putOpt("deviceDeclinationRoll", 	mImageCaptureView.getDeviceDeclinationRoll());
				// The Flash constant's name is returned in the same form that
				// kuiSetImageCaptureOptions accepts for FlashMode, so the output can be passed
				// straight back.
				captureOptions.putOpt("FlashMode", 			mImageCaptureView.getFlash().name());
				captureOptions.putOpt("videoFrame", 	mImageCaptureView.getUseVideoFrame());
				// Only ALWAYS_USE_IF_ENABLED reports true. Any other GpsUsageLimits value reports
				// false.
				captureOptions.putOpt("gpsUsage", 	(mImageCaptureView.getGpsUsage() == GpsUsageLimits.ALWAYS_USE_IF_ENABLED)?true:false);


				imageCapControlOptions.putOpt("LevelingOptions", levelingOptions);
				imageCapControlOptions.putOpt("CaptureOptions",  captureOptions);

				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,imageCapControlOptions,"kuiGetImageCaptureOptions",false);

			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiGetImageCaptureOptions",false);
				e.printStackTrace();
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiGetImageCaptureOptions",false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kuiForceTakePicture")) {

			mCordova.getActivity().runOnUiThread(new Runnable() {  
				public void run() {
					try {
						mImageCaptureView.forceTakePicture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiForceTakePicture",false);

					} catch (KmcRuntimeException kException) {   
						// The SDK's error info is converted by JSONErrorInfo, so the caller
						// receives a structured error rather than exception text.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(kException.getErrorInfo()),"kuiForceTakePicture",false);
						kException.printStackTrace();
					}catch(Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiForceTakePicture",false);
						e.printStackTrace();
					}

				}
			});
		}
		else if(action.equals("kuiForceTakePictureFocusAgain")) {

			mCordova.getActivity().runOnUiThread(new Runnable() {  
				public void run() {
					try {

						JSONObject focusAgainObject 	= 	args.getJSONObject(0);
						// focusAgain defaults to false when absent. A missing argument 0, however,
						// throws JSONException and produces an error reply.
						boolean focusAgain		=	focusAgainObject.optBoolean("focusAgain");
						mImageCaptureView.forceTakePicture(focusAgain);
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiForceTakePictureFocusAgain",false);

					} catch (JSONException e){
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiForceTakePictureFocusAgain",false);
						e.printStackTrace();
					}catch (KmcRuntimeException kException) {   
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(kException.getErrorInfo()),"kuiForceTakePictureFocusAgain",false);
						kException.printStackTrace();
					}catch(Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiForceTakePictureFocusAgain",false);
						e.printStackTrace();
					}

				}
			});
		}
		else if(action.equals("kuiRemoveCameraView")) {

			mCordova.getActivity().runOnUiThread(new Runnable() { 
				public void run() {
					try {

						// Clearing the reference makes the next action without "Remove" in its
						// name create a fresh view with a new random ID.
						WebViewUtil.removeView(mImageCaptureView);
						mImageCaptureView = null;
						//Call Cleanup method for all experiences if they are initialized.
						if(DocumentCaptureExperienceAction.self != null){
							// For each capture experience that has an instance, getInstance is
							// called before its static cleanUp.
							DocumentCaptureExperienceAction.getInstance(mCordova);
							DocumentCaptureExperienceAction.cleanUp();
						}
						if(CheckCaptureExperienceAction.self != null){
							CheckCaptureExperienceAction.getInstance(mCordova);
							CheckCaptureExperienceAction.cleanUp();
						}
						if(PassportCaptureExperienceAction.self != null){
							PassportCaptureExperienceAction.getInstance(mCordova);
							PassportCaptureExperienceAction.cleanUp();
						}
						if(FixedAspectRatioCaptureExperienceAction.self != null){
							FixedAspectRatioCaptureExperienceAction.getInstance(mCordova);
							FixedAspectRatioCaptureExperienceAction.cleanUp();
						}
						if(SelfieCaptureExperienceAction.self != null){
							SelfieCaptureExperienceAction.getInstance(mCordova);
							SelfieCaptureExperienceAction.cleanUp();
						}


						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveCameraView", false);

					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiRemoveCameraView",false);
						e.printStackTrace();
					}
				}
			});
		}



		// Methods used for Events to be raised on devices they are notified
		else if(action.equals("kuiAddImageCapturedListener")) {


			// No null check is needed here, because this action's name lacks "Remove" and the view
			// was created above if it was missing. The true flag marks this reply as the start of
			// an event stream, unlike one-off replies.
			mImageCaptureView.addOnImageCapturedListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddImageCapturedListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddImageCapturedListener",false);
				e.printStackTrace();
			}
			catch(Exception e){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddImageCapturedListener",false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kuiAddFocusListener")) {

			mImageCaptureView.addOnAutoFocusResultListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddFocusListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddFocusListener",false);
				e.printStackTrace();
			}

		}

		else if(action.equals("kuiAddLevelnessListener")) {
			/*
			 * parameters -  none
			 */
			mImageCaptureView.addLevelnessListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddLevelnessListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddLevelnessListener",false);
				e.printStackTrace();
			}

		}
		else if(action.equals("kuiAddStablityDelayListener")) {

			mImageCaptureView.addStabilityDelayListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddStablityDelayListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddStablityDelayListener",false);
				e.printStackTrace();
			}

		}

		else if(action.equals("kuiAddCameraInitializationListener"))
		{

			mImageCaptureView.addCameraInitializationListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddCameraInitializationListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddCameraInitializationListener",false);
				e.printStackTrace();
			}

		}

		else if(action.equals("kuiAddCameraInitializationFailedListener"))
		{

			mImageCaptureView.addCameraInitializationFailedListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddCameraInitializationFailedListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddCameraInitializationFailedListener",false);
				e.printStackTrace();
			}

		}

		else if(action.equals("kuiRemoveImageCapturedListener")) {
			// The stored callback ID for the matching Add action is discarded. The view is checked
			// for null because Remove actions never create one. The same pattern applies to every
			// listener removal below.
			ResponseUtil.callbackIDs.remove("kuiAddImageCapturedListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeOnImageCapturedListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveImageCapturedListener",false);

		}else if(action.equals("kuiRemoveFocusListener")) {
			ResponseUtil.callbackIDs.remove("kuiAddFocusListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeOnAutoFocusResultListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveFocusListener",false);

		}

		else if(action.equals("kuiRemoveLevelnessListener")) {
			ResponseUtil.callbackIDs.remove("kuiAddLevelnessListener");
			if(null != mImageCaptureView) 
				mImageCaptureView.removeLevelnessListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveLevelnessListener",false);

		}
		else if(action.equals("kuiRemoveStablityDelayListener")) {
			ResponseUtil.callbackIDs.remove("kuiAddStablityDelayListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeStabilityDelayListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveStablityDelayListener",false);

		}

		else if(action.equals("kuiRemoveCameraInitializationListener"))
		{
			ResponseUtil.callbackIDs.remove("kuiAddCameraInitializationListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeCameraInitializationListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveCameraInitializationListener",false);

		}

		else if(action.equals("kuiRemoveCameraInitializationFailedListener"))
		{
			ResponseUtil.callbackIDs.remove("kuiAddCameraInitializationFailedListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeCameraInitializationFailedListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveCameraInitializationFailedListener",false);

		}
		else if(action.equals("kuiGetAllowableResolutions")) {
			try {
				// Any failure, such as the view throwing while listing resolutions, becomes an
				// error reply carrying the exception text.
				sendAllowableResolutions();
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiGetAllowableResolutions",false);
			}

		}
		else if(action.equals("kuiSetImageResolution")) {
			try {
				// A missing argument or a missing "resolutionAndroid" key ends in a
				// NullPointerException inside setImageResolution. The catch here turns it into an
				// error reply.
				setImageResolution(args.optJSONObject(0).optJSONObject("resolutionAndroid"));
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetImageResolution",false);
			}
		}


		else if(action.equals("kuiAddTorchLuminanceListener")) {
			mImageCaptureView.addTorchLuminanceListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,obj,"kuiAddTorchLuminanceListener",true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,e.toString(),"kuiAddTorchLuminanceListener",false);
				e.printStackTrace();
			}
		}
		else if(action.equals("kuiRemoveTorchLuminanceListener")) {
			ResponseUtil.callbackIDs.remove("kuiAddTorchLuminanceListener");
			if(null != mImageCaptureView)
				mImageCaptureView.removeTorchLuminanceListener(this);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"","kuiRemoveTorchLuminanceListener",false);
		}
		else if(action.equals("kuiGetMaxFocusAreas")) {
			// Read synchronously on the calling thread, and the count is sent as the reply value.
			int count = mImageCaptureView.getMaxFocusAreas();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,count,"kuiGetMaxFocusAreas",false);
		}
		else if(action.equals("kuiSetFocusAreas")) {
			try {
				// A missing "focusAreasAndroid" array reaches setFocusAreas as null, which
				// produces the parameter-error reply.
				setFocusAreas(args.optJSONObject(0).optJSONArray("focusAreasAndroid"));
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetFocusAreas",false);
			}
		}
		else if(action.equals("kuiSetCameraType")) {
			try {
				// optString gives an empty string for a missing argument. setCameraType answers
				// that with an error.
				setCameraType((args.optString(0)));
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetCameraType",false);
			}
		}
	}
	
	/*
	 * Method    :: setCameraType(String)
	 * Parameter :: String ----> name of a CameraType value
	 */
	private void setCameraType(String cameraType) {
		// An empty string, which optString returns for a missing argument, gets the
		// parameter-error reply.
		if(null != cameraType && !cameraType.isEmpty()){
			// CameraType.valueOf throws for an unknown name. That exception propagates to
			// executeAction's catch, which replies with the exception text.
			if (CameraType.valueOf(cameraType)==null){
				throw new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("Invalid Camera Type");
			}
			mImageCaptureView.setCameraType(CameraType.valueOf(cameraType));
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSetCameraType",false);
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiSetCameraType",false);
		}
	}
	
	/*
	 * Method call used for setting the focus areas.
	 * @Param :: JSONArray of focus areas (x, y, width, height)
	 */
	void setFocusAreas(JSONArray list) throws Exception {

		if (null != list && list.length() >= 1) {
			final List<Rect> focusAreasList = new ArrayList<Rect>();
			for (int i = 0; i < list.length(); i++) {
				// An element that is not a JSON object fails this cast. The exception propagates
				// to executeAction's catch before any area is applied.
				JSONObject focusAreaJSON = (JSONObject)list.get(i);
				Rect rect = new Rect();
				// Rect.set takes left, top, right, bottom. For {x:10, y:20, width:110, height:220}
				// the Rect is (10, 20, 120, 240).
				rect.set(focusAreaJSON.optInt("x"), focusAreaJSON.optInt("y"), focusAreaJSON.optInt("x") + focusAreaJSON.optInt("width"), focusAreaJSON.optInt("y") + focusAreaJSON.optInt("height"));
				focusAreasList.add(rect);
			}
			// The list is built on the calling thread and only handed to the view on the UI
			// thread. It is declared final so the runnable can capture it.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						mImageCaptureView.setFocusAreas(focusAreasList);
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSetFocusAreas",false);
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiSetFocusAreas",false);
					}
				}
			});
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiSetFocusAreas",false);
		}

	}

	/*
	 * Method call used for getting the allowable image resolutions.
	 */
	void sendAllowableResolutions() throws Exception
	{
		// The cache is refreshed on every call and replaced even when the new list is null or
		// empty.
		lastSavedAllowableResolutions = mImageCaptureView.getAllowableImageResolutions();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null;
		Size size  = null;
		if(null != lastSavedAllowableResolutions && !lastSavedAllowableResolutions.isEmpty()){
			Iterator<Size> sizeIterator = lastSavedAllowableResolutions.iterator();
			while(sizeIterator.hasNext()){
				jsonObject = new JSONObject();
				size = sizeIterator.next();
				// Each size becomes a {width, height} object, in the order the view returned them.
				jsonObject.put("width", size.width);
				jsonObject.put("height",size.height );
				jsonArray.put(jsonObject);
			}
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonArray, "kuiGetAllowableResolutions",false);

		}
		else{
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to perform specified operation","kuiGetAllowableResolutions",false);
		}
	}
	/*
	 * Method call used for setting the image resolution.
	 * @Param :: JSONObject
	 * @Param : Size parameters: Image width, Image height
	 */

	void setImageResolution(JSONObject object) throws Exception
	{
		// A resolution is only accepted if it appears in the list cached by the last
		// kuiGetAllowableResolutions call.
		if(null != lastSavedAllowableResolutions && !lastSavedAllowableResolutions.isEmpty()){
			Iterator<Size> sizeIterator = lastSavedAllowableResolutions.iterator();
			boolean isSupportedSize = false;
			while(sizeIterator.hasNext()){
				final Size size = sizeIterator.next();
				// Both dimensions must match exactly. getInt throws when width or height is
				// missing, and executeAction's catch turns that into an error reply.
				if(size.width == object.getInt("width") && size.height == object.getInt("height")){
					isSupportedSize = true;
					// Each match posts its own update. If the cached list held the same size
					// twice, the view would be set twice and two OK replies would be sent.
					mCordova.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mImageCaptureView.setImageResolution(size);
							ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSetImageResolution",false);
						}
					});
				}
			}
			// When nothing matches, the error goes out immediately, without any UI-thread work.
			if(!isSupportedSize){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed","kuiSetImageResolution",false);
			}
		}
		else{
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to perform specified operation","kuiSetImageResolution",false);
		}
	}

	@Override
	//Methods used for Events to be raised on devices they are notified
	public void onImageCaptured(ImageCapturedEvent arg0) 
	{
		JSONObject imageObject = null;

		try {
			// ImageArray stores the captured image and returns the JSON that describes it.
			// eventType "eventRaised" distinguishes this from the "eventRegistered" reply sent
			// when the listener was added.
			imageObject = ImageArray.getInstance().addImage(arg0.getImage());
			imageObject.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,imageObject,"kuiAddImageCapturedListener",true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddImageCapturedListener",false);
			e.printStackTrace();
		}

	}

	@Override
	public void onLevelness(LevelnessEvent arg0) {
		// Pitch and roll are forwarded as integers under levelPitch and levelRoll.
		int levelPitch = arg0.getPitch();
		int levelRoll  = arg0.getRoll();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.putOpt("levelPitch", levelPitch);
			jsonObj.putOpt("levelRoll", levelRoll);
			jsonObj.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddLevelnessListener",true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddLevelnessListener",false);
			e.printStackTrace();
		}
	}

	@Override
	public void onStabilityDelay(StabilityDelayEvent arg0) {

		// The stability value is forwarded unchanged under stabilityDelay.
		int stabilityDelayValue = arg0.getStability();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.putOpt("eventType", "eventRaised");
			jsonObj.putOpt("stabilityDelay", stabilityDelayValue);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddStablityDelayListener",true);

		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddStablityDelayListener",false);
			e.printStackTrace();
		}

	}
	@Override
	public void onAutoFocus(AutoFocusResultEvent arg0) {
		// The success flag of the focus attempt is sent as "focus".
		boolean autoFocus = arg0.getSuccess();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.putOpt("eventType", "eventRaised");
			jsonObj.putOpt("focus", autoFocus);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddFocusListener",true);

		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddFocusListener",false);
			e.printStackTrace();
		}

	}

	/**
	 * The ID is compared case-insensitively. After kuiRemoveCameraView the old ID can still match,
	 * but the view returned is then null.
	 */
	public static ImageCaptureView getImageCaptureView(String id){
		if(ImageCaptureViewID.equalsIgnoreCase(id))
			return mImageCaptureView;
		return null;
	}


	public static void cleanUp() {

		// Does nothing when no instance exists.
		if(self == null)
			return;

		// The clearing is posted to the UI thread, so code running right after cleanUp still sees
		// the old view and instance until the runnable executes.
		mCordova.getActivity().runOnUiThread(new Runnable() 
		{
			@SuppressLint("NewApi")
			@Override
			public void run() 
			{

				if(mImageCaptureView != null)
				{
					WebViewUtil.removeView(mImageCaptureView);
					// Child views are removed from the capture view after it is detached.
					mImageCaptureView.removeAllViews();
				}

				mImageCaptureView = null;
				self = null;				
			}
		});
	}


	@Override
	public void onCameraInitialized(CameraInitializationEvent arg0) {

		// Only the CAMERA_VIEW_CREATED status is forwarded. Every other initialization status is
		// ignored.
		if(arg0.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED)
			sendCameraInitializationEvent();

	}
	
	@Override
	public void onCameraInitializationFailed(CameraInitializationFailedEvent event) {
		
		String message = event.getCause().getMessage();
		// A null or empty cause message is replaced with a fixed text, so JavaScript always
		// receives a reason.
		if(message == null || message.equalsIgnoreCase(""))
			message = "Camera is Unavailable.";

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("eventType", "eventRaised");
			jsonObj.putOpt("cameraInitializationFailedReason", message);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddCameraInitializationFailedListener",true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddCameraInitializationFailedListener",false);
			e.printStackTrace();
		}

	}

	/**
	 * Sends an event carrying only eventType, under the kuiAddCameraInitializationListener name.
	 */
	void sendCameraInitializationEvent()
	{
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddCameraInitializationListener",true);

		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddCameraInitializationListener",false);
			e.printStackTrace();
		}
	}
	@Override
	public void onTorchLuminance(TorchLuminanceEvent torchLuminanceEvent) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.putOpt("eventType", "eventRaised");
			// The luminance is sent under the capitalized key "TorchLuminance", unlike the
			// camelCase keys of the other events.
			jsonObj.putOpt("TorchLuminance", torchLuminanceEvent.getLuminance());
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,jsonObj,"kuiAddTorchLuminanceListener",true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,e.toString(),"kuiAddTorchLuminanceListener",false);
			e.printStackTrace();
		}
	}
}
