/*
 * Bridges Cordova plugin calls from JavaScript to one shared selfie capture experience attached to
 * an image capture view, and reports each outcome through ResponseUtil under the action's name.
 * executeAction records the caller's callback id and then dispatches on the action string. Binding
 * creates the experience from a view that ImageCaptureViewAction finds by id, and every other
 * action except listener removal and bind-with-options needs that experience to exist first.
 * Options travel both ways as nested JSON: getSelfieCaptureExperienceOptions serializes the
 * current settings, and setSelfieCaptureExperienceOptions merges a partial object into them. Most
 * work that touches the experience runs on the activity's UI thread, options given at bind time
 * are applied again once the camera view is created, and destroy clears the shared state so the
 * next getInstance starts over.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.Localization;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for exposing/encapsulating all Selfie Capture Experience KUI API's
 *
 */
public class SelfieCaptureExperienceAction implements ImageCapturedListener
{
	/**
	 * Supplies the activity whose UI thread runs the capture work; it is fixed by the first
	 * getInstance call after each reset.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * Single shared instance; cleanUp sets it back to null so the next getInstance builds a new
	 * one with the Cordova interface passed at that time.
	 */
	public static SelfieCaptureExperienceAction self = null;
	/**
	 * The one capture experience shared by all calls; it is null until a bind action creates it
	 * and again after cleanUp, and most actions are refused with an error while it is null.
	 */
	public static SelfieCaptureExperience mSelfieCaptureExperience = null;
	/**
	 * Options given to bind-with-options, kept so the camera listener can apply them again once
	 * the camera view is created.
	 */
	private JSONObject presetExperienceOptions;

	//Prevent Instantiation from outside
	private SelfieCaptureExperienceAction(CordovaInterface pCordova)
	{
		mCordova = pCordova;
	}

	/**
	*  getInstance
	*
	*	@param pCordova Cordova Interface
	*
	*	@return returns an instance of SelfieCaptureExperienceAction class (Singleton)
	*
	*/
	public static SelfieCaptureExperienceAction getInstance(CordovaInterface pCordova)
	{
		//Singleton
		if(null == self)
		{
			// Later calls return the existing instance and ignore their argument, so a different
			// Cordova interface has no effect until cleanUp clears self.
			self = new SelfieCaptureExperienceAction(pCordova);
		}

		return self;
	}


	/**
	*  executeAction
	*
	*	function to execute a kui action
	*
	*	@param action kui/js sdk action
	*	@param args kui/js sdk JSON argument
	*	@param callbackContext callback object for cordova communication layer
	*
	*	@return No Return value
	*
	*/
	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext)
	{
		// Stores the callback id under the action name before any branch runs, so the ResponseUtil
		// calls below, which name the action, can reach this caller; a repeated action replaces
		// the earlier id. An action that matches no branch gets no response at all.
		ResponseUtil.callbackIDs.put(action,callbackContext.getCallbackId());

		// Handled ahead of the null-experience check because this is one of the actions that
		// creates the experience.
		if(action.equals("kuiSCBindCaptureControl"))
		{
			mCordova.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						initSelfieCaptureExperience(args);
					}
					catch(Exception exp)
					{
						exp.printStackTrace();
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCBindCaptureControl", false);
					}
				}
			});
		}
		else if(null == SelfieCaptureExperienceAction.mSelfieCaptureExperience && !action.equals("kuiSCRemoveImageCapturedListener") && !action.equals("kuiSCBindCaptureControlWithOptions"))
		{
			// Reached when no experience exists and the action needs one; listener removal and
			// bind-with-options are let through because they work without one.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "No Selfie Capture Experience class found", action, false);
		}
		else if(action.equals("kuiSCTakePicture"))
		{
			// Runs on the UI thread, and OK is sent once takePicture returns; captured images are
			// delivered separately through onImageCaptured when a listener has been added.
			mCordova.getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run(){
					try
					{
						mSelfieCaptureExperience.takePicture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCTakePicture", false);
					}
					catch(Exception exp)
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCTakePicture", false);
						exp.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kuiSCGetOptions"))
		{
			try
			{
				// Runs on the calling thread rather than the UI thread, and sends its own OK
				// response carrying the options JSON.
				getSelfieCaptureExperienceOptions();
			}
			catch(Exception exp)
			{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCGetOptions", false);
				exp.printStackTrace();
			}
		}
		else if(action.equals("kuiSCSetOptions"))
		{
			mCordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try
					{
						// args.optJSONObject(0) is null when the first argument is missing or is
						// not an object; setSelfieCaptureExperienceOptions then returns without
						// changes, and OK is still sent.
						setSelfieCaptureExperienceOptions(args.optJSONObject(0));
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCSetOptions", false);
					}
					catch(IllegalArgumentException iae)
					{
						// Color.parseColor throws IllegalArgumentException for a colour string it
						// cannot read, so a bad colour ends here with a generic message; sections
						// applied before the colours stay applied.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiSCSetOptions", false);
						iae.printStackTrace();
					}
					catch(Exception exp)
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCSetOptions", false);
						exp.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kuiSCStopCapture"))
		{
			mCordova.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						mSelfieCaptureExperience.stopCapture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCStopCapture", false);
					}
					catch(Exception exp)
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCStopCapture", false);
						exp.printStackTrace();
					}
				}
			});
		}
		else if(action.equals("kuiSCAddImageCapturedListener"))
		{
			// Registers this singleton as the capture listener; the guard above ensures the
			// experience is non-null here.
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.addOnImageCapturedListener(this);
			JSONObject obj = new JSONObject();
			try
			{
				obj.putOpt("eventType", "eventRegistered");
				// onImageCaptured also passes true when it sends each later image under this same
				// action key; the eventType value tells this registration reply apart from those
				// image events.
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,"kuiSCAddImageCapturedListener", true);
			}
			catch(Exception exp)
			{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCAddImageCapturedListener", false);
				exp.printStackTrace();
			}
		}
		else if(action.equals("kuiSCRemoveImageCapturedListener"))
		{
			try
			{
				// Removes the stored callback id for the add-listener action whether or not an
				// experience exists; the listener itself is unregistered only when there is an
				// experience to remove it from.
				ResponseUtil.callbackIDs.remove("kuiSCAddImageCapturedListener");
				if(null != SelfieCaptureExperienceAction.mSelfieCaptureExperience)
				{
					SelfieCaptureExperienceAction.mSelfieCaptureExperience.removeOnImageCapturedListener(this);
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCRemoveImageCapturedListener", false);
			}
			catch(Exception exp)
			{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCRemoveImageCapturedListener", false);
				exp.printStackTrace();
			}
		}
		else if(action.equals("kuiSCDestroy"))
		{
			mCordova.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// cleanUp also clears self, so this instance stops being the singleton and the
					// next getInstance builds a fresh one.
					SelfieCaptureExperienceAction.cleanUp();
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCDestroy", false);
				}
			});
		}
		else if(action.equals("kuiSCBindCaptureControlWithOptions"))
		{
			mCordova.getActivity().runOnUiThread(new Runnable(){
				public void run(){
					try {
						// A missing or non-object first argument gives null, which
						// doesCaptureExperienceBindedWithICV rejects by throwing; the Exception
						// branch reports it.
						JSONObject params = args.optJSONObject(0);
						// This runnable is already on the UI thread, and Activity.runOnUiThread
						// runs a runnable at once when called from that thread, so the experience
						// created inside the check exists before the options are applied.
						if (doesCaptureExperienceBindedWithICV(params)){
							// If CaptureExperienceOptions is absent the preset stays null, so
							// nothing is applied now or when the camera view is created.
							presetExperienceOptions = params.optJSONObject("CaptureExperienceOptions");
							setSelfieCaptureExperienceOptions(presetExperienceOptions);
						}
						else{
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiSCBindCaptureControlWithOptions", false);
						}
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kuiSCBindCaptureControlWithOptions", false);

					}
					catch(JSONException jse){
						// Thrown when params lacks ImageCaptureControlID, because getString
						// requires the key.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
						jse.printStackTrace();
					}
					catch(Exception exp)
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCBindCaptureControlWithOptions", false);
						exp.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Applies presetExperienceOptions a second time once the camera view is created, and ignores
	 * other init statuses and a null preset. It is registered on a view only when
	 * doesCaptureExperienceBindedWithICV creates a new experience.
	 */
	CameraInitializationListener cameraInitializationListener=new CameraInitializationListener() {

		@Override
		public void onCameraInitialized(final CameraInitializationEvent arg) {
			if(arg.getCameraInitStatus()== CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED&&presetExperienceOptions!=null)
			{
				try {
					setSelfieCaptureExperienceOptions(presetExperienceOptions);
				}
				catch(IllegalArgumentException iae)
				{
					// Errors go to the bind-with-options callback because these options came from
					// that action, and this can happen after that action's OK response was already
					// sent.
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed","kuiSCBindCaptureControlWithOptions", false);
					iae.printStackTrace();
				}
				catch(JSONException jse){
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
					jse.printStackTrace();
				}
				catch(Exception exp)
				{
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCBindCaptureControlWithOptions", false);
					exp.printStackTrace();
				}
			}
		}
	};




	/**
	*  doesCaptureExperienceBindedWithICV
	*
	*	@param pCaptureOptions Binding Options
	*
	*	@return returns true on successful bind
	*
	*/

	public boolean doesCaptureExperienceBindedWithICV(JSONObject pCaptureOptions) throws Exception {
		// The only outcomes are true or a thrown exception: null options, a missing
		// ImageCaptureControlID and an unknown view id all throw.
		if (null == pCaptureOptions)
		{
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		else {
			final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(pCaptureOptions.getString("ImageCaptureControlID"));
			if (null == imageCaptureView) {
				throw new Exception("Invalid Capture Control ID");
			}
			// Only the first bind creates an experience and attaches the camera listener; an
			// existing experience is kept whichever view it uses. From the UI thread this runs at
			// once; from another thread it is queued, and true is returned before it runs.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mSelfieCaptureExperience == null) {
						mSelfieCaptureExperience = new SelfieCaptureExperience(imageCaptureView);
						imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
					}
				}
		});
		}
		return true;
	}



	/**
   * initSelfieCaptureExperience
    *
    *	@param object JSON
   *
	 * */
	public void initSelfieCaptureExperience(final JSONArray object) throws Exception
	{
		// object is the raw argument array, whose first element must be the control id string;
		// getString(0) throws JSONException when it is absent.
		if (null == object)
		{
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		else
		{
			final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(object.getString(0));
			if (null == imageCaptureView)
			{
				throw new Exception("Invalid Capture Control ID");
			}
			// executeAction calls this from the UI thread, so it runs at once; an existing
			// experience is kept and OK is sent either way. Unlike the options bind, no camera
			// listener is added here.
			mCordova.getActivity().runOnUiThread(new Runnable()
													 {
														 @Override
														 public void run()
														 {
															 if (mSelfieCaptureExperience==null){
																 mSelfieCaptureExperience = new SelfieCaptureExperience(imageCaptureView);
															 }
															 ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiSCBindCaptureControl", false);
														 }
													 }
											);
		}
	}

	/**
	*  getSelfieCaptureExperienceOptions
	*
	*	@return no return arguments
	*
	*/
	public void getSelfieCaptureExperienceOptions() throws Exception
	{
		// Reads from the shared experience without a null check; executeAction's guard ensures it
		// exists for the get-options action.
		JSONObject selfieCaptureExperienceOptions = new JSONObject();
		JSONObject selfieOptionsJSON = new JSONObject();
		JSONObject selfieLookAndFeelJSON = new JSONObject();
		JSONObject captureCriteriaOptionsJSON = new JSONObject();
		JSONObject detectionSettingsJSON = new JSONObject();
		JSONObject centerPointJSON = new JSONObject();

		//////LookAndFeel
		selfieOptionsJSON.putOpt("vibrationEnabled", SelfieCaptureExperienceAction.mSelfieCaptureExperience.isVibrationEnabled());
		// Masking drops the alpha byte before the six-digit formatting, so 0x8000FF00 is reported
		// as "#00FF00".
		selfieOptionsJSON.putOpt("outerViewFinderColor", String.format("#%06X", 0xFFFFFF & SelfieCaptureExperienceAction.mSelfieCaptureExperience.getOuterViewFinderColor()));
		selfieOptionsJSON.putOpt("guidanceFrameColor", String.format("#%06X", 0xFFFFFF & SelfieCaptureExperienceAction.mSelfieCaptureExperience.getFrameColor()));


		//////CaptureCriteria
		//SelfieDetectionSettings
		SelfieCaptureExperienceCriteriaHolder lSelfieCaptureExperienceCriteriaHolder = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getCaptureCriteria();
		SelfieDetectionSettings lSelfieDetectionSettings = lSelfieCaptureExperienceCriteriaHolder.getDetectionSettings();
		//centerPoint
		android.graphics.Point lCenterPoint = lSelfieDetectionSettings.getCenterPoint();
		// A settings object with no center point is reported with both coordinates as JSON null
		// rather than leaving them out.
		if(null == lCenterPoint)
		{
			centerPointJSON.putOpt("x",JSONObject.NULL);
			centerPointJSON.putOpt("y",JSONObject.NULL);
		}
		else
		{
			centerPointJSON.putOpt("x",lCenterPoint.x);
			centerPointJSON.putOpt("y",lCenterPoint.y);
		}
		detectionSettingsJSON.putOpt("centerPoint",centerPointJSON); //CenterPoint ends
		//aspectRatio
		detectionSettingsJSON.putOpt("aspectRatio",lSelfieDetectionSettings.getTargetFrameAspectRatio());
		//padding
		detectionSettingsJSON.putOpt("padding",lSelfieDetectionSettings.getTargetFramePaddingPercent());
		//minimumFaceSize
		detectionSettingsJSON.putOpt("minimumFaceSize",lSelfieDetectionSettings.getMinimumFaceSize());
		//faceAngleTolerance
		detectionSettingsJSON.putOpt("faceAngleTolerance",lSelfieDetectionSettings.getFaceAngleTolerance());
		//SelfieDetectionSettings json values
		captureCriteriaOptionsJSON.putOpt("SelfieDetectionSettings",detectionSettingsJSON); //SelfieDetectionSettings ends here

		//////UserInstructionMessage
		CaptureMessage lUserInstructionCaptureMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getUserInstructionMessage();
		JSONObject userInstructionMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(lUserInstructionCaptureMessage);
		// The eight-digit format keeps the alpha byte, so 0xFF112233 is reported as "#FF112233".
		userInstructionMessageOptionsJSON.putOpt("backgroundColor",String.format("#%08X", lUserInstructionCaptureMessage.getBackgroundColor()));

		//////CapturedMessage
		CaptureMessage lCapturedMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getCapturedMessage();
		JSONObject CapturedMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(lCapturedMessage);

		//////BlinkMessage
		CaptureMessage lBlinkMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getBlinkMessage();
		JSONObject BlinkMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(lBlinkMessage);

		//////HoldSteadyMessage
		CaptureMessage lHoldSteadyMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getHoldSteadyMessage();
		JSONObject HoldSteadyMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(lHoldSteadyMessage);


		//////Final Value sent to Cordova Plugin
		//SelfieCaptureExp Options JSON values
		selfieCaptureExperienceOptions.putOpt("LookAndFeel",selfieOptionsJSON);
		// The top-level and nested keys match the ones setSelfieCaptureExperienceOptions reads, so
		// the returned object can be passed back to set options.
		selfieCaptureExperienceOptions.putOpt("CaptureCriteria",captureCriteriaOptionsJSON);
		selfieCaptureExperienceOptions.putOpt("UserInstructionMessage",userInstructionMessageOptionsJSON);
		selfieCaptureExperienceOptions.putOpt("CapturedMessage",CapturedMessageOptionsJSON);
		selfieCaptureExperienceOptions.putOpt("EyesBlinkInstructionMessage",BlinkMessageOptionsJSON);
		selfieCaptureExperienceOptions.putOpt("HoldSteadyMessage",HoldSteadyMessageOptionsJSON);

		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, selfieCaptureExperienceOptions,"kuiSCGetOptions", false);
	}

	/**
	*  setSelfieCaptureExperienceOptions
	*
	*	@param object JSON
	*
	*	@return no return arguments
	*
	*/
	public void setSelfieCaptureExperienceOptions(JSONObject object) throws Exception
	{
		// Null input changes nothing, and top-level sections that are absent or not objects are
		// skipped, so only the sections given are changed.
		if(null == object)
		{
			return;
		}

		//////SelfieCaptureExperienceOptions
		//////SelfieLookAndFeelOptions
		JSONObject selfieOptionsJSON = object.optJSONObject("LookAndFeel");
		//////CaptureCriteriaOptions
		JSONObject captureCriteriaOptionsJSON = object.optJSONObject("CaptureCriteria");
		//SelfieDetectionSettings
		JSONObject selfieDetectionSettingsJSON = null != captureCriteriaOptionsJSON ? captureCriteriaOptionsJSON.optJSONObject("SelfieDetectionSettings") : null;
		//CenterPoint
		JSONObject centerPointJSON = null != selfieDetectionSettingsJSON ? selfieDetectionSettingsJSON.optJSONObject("centerPoint") : null;
		//////UserInstructionMessageOptions
		JSONObject userInstructionMessageOptionsJSON = object.optJSONObject("UserInstructionMessage");
		////// CapturedMessageOptions
		JSONObject CapturedMessageOptionsJSON = object.optJSONObject("CapturedMessage");
		////// BlinkMessageOptions
		JSONObject BlinkMessageOptionsJSON = object.optJSONObject("EyesBlinkInstructionMessage");
		////// HoldSteadyMessageOptions
		JSONObject HoldSteadyMessageOptionsJSON = object.optJSONObject("HoldSteadyMessage");

		////////////CaptureCriteria
		SelfieCaptureExperienceCriteriaHolder lSelfieCaptureExperienceCriteriaHolder = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getCaptureCriteria();
		// This is a fresh settings object, not the current one, so a center point absent from the
		// JSON is not carried over. A numeric field absent from the JSON keeps its current value.
		SelfieDetectionSettings lSelfieDetectionSettings = new SelfieDetectionSettings();
		// The current values serve as defaults below, so numeric fields left out of the JSON keep
		// their values.
		SelfieDetectionSettings lCurrentDetectionSettings = lSelfieCaptureExperienceCriteriaHolder.getDetectionSettings();
		if(null != captureCriteriaOptionsJSON)
		{
			////////CaptureCriteria-SelfieCaptureCriteria
			//SelfieDetectionSettings
			//centerPoint
			android.graphics.Point lCenterPoint = new android.graphics.Point();
			// A CaptureCriteria object without SelfieDetectionSettings or centerPoint leaves these
			// objects null; they are read as empty ones.
			if(null == selfieDetectionSettingsJSON) selfieDetectionSettingsJSON = new JSONObject();
			if(null == centerPointJSON) centerPointJSON = new JSONObject();
			lCenterPoint.x = centerPointJSON.optInt("x");
			lCenterPoint.y = centerPointJSON.optInt("y");
			// Both coordinates must be nonzero. optInt returns 0 for a missing or null value, so
			// {"x":0,"y":120}, or a point reported with null coordinates, leaves the center point
			// unset.
			if(lCenterPoint.x != 0 && lCenterPoint.y != 0)
			{
				lSelfieDetectionSettings.setCenterPoint(lCenterPoint);
			}
			//aspectRatio
			lSelfieDetectionSettings.setTargetFrameAspectRatio(selfieDetectionSettingsJSON.optDouble("aspectRatio", lCurrentDetectionSettings.getTargetFrameAspectRatio()));
			//padding
			lSelfieDetectionSettings.setTargetFramePaddingPercent(selfieDetectionSettingsJSON.optDouble("padding", lCurrentDetectionSettings.getTargetFramePaddingPercent()));
			//minimumFaceSize
			lSelfieDetectionSettings.setMinimumFaceSize(selfieDetectionSettingsJSON.optDouble("minimumFaceSize", lCurrentDetectionSettings.getMinimumFaceSize()));
			//faceAngleTolerance
			lSelfieDetectionSettings.setFaceAngleTolerance(selfieDetectionSettingsJSON.optDouble("faceAngleTolerance", lCurrentDetectionSettings.getFaceAngleTolerance()));
			//SelfieDetectionSettings write values
			lSelfieCaptureExperienceCriteriaHolder.setDetectionSettings(lSelfieDetectionSettings);

			// Writes back the same holder object, which now carries the new detection settings.
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setCaptureCriteria(lSelfieCaptureExperienceCriteriaHolder);
		}

		/////////////////UserInstructionMessageOptions
		if(null != userInstructionMessageOptionsJSON)
		{
			CaptureMessage lUserInstructionCaptureMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getUserInstructionMessage();
			// CaptureMessageUtil merges the JSON into the current message; each message type
			// passes its own Localization constant.
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(lUserInstructionCaptureMessage, userInstructionMessageOptionsJSON, Localization.SELFIE_USER_INSTRUCTION_MSG));
		}

		/////////////////CapturedMessageOptions
		if(null != CapturedMessageOptionsJSON)
		{
			CaptureMessage lCapturedMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getCapturedMessage();
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(lCapturedMessage, CapturedMessageOptionsJSON, Localization.CAPTURED_MSG));
		}

		/////////////////BlinkMessageOptions
		if(null != BlinkMessageOptionsJSON)
		{
			CaptureMessage lBlinkMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getBlinkMessage();
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setBlinkMessage(CaptureMessageUtil.setJSONProperties(lBlinkMessage, BlinkMessageOptionsJSON, Localization.SELFIE_EYE_BLINK_INSTRUCTION_MSG));
		}

		/////////////////HoldSteadyMessageOptions
		if(null != HoldSteadyMessageOptionsJSON)
		{
			CaptureMessage lHoldSteadyMessage = SelfieCaptureExperienceAction.mSelfieCaptureExperience.getHoldSteadyMessage();
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(lHoldSteadyMessage, HoldSteadyMessageOptionsJSON, Localization.HOLD_STEADY_MSG));
		}


		/////////////////LookAndFeelOptions
		if(null != selfieOptionsJSON)
		{
			//set vibration enabled
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.setVibrationEnabled(selfieOptionsJSON.optBoolean("vibrationEnabled", SelfieCaptureExperienceAction.mSelfieCaptureExperience.isVibrationEnabled()));
			//set outerViewFinderColor
			if(!selfieOptionsJSON.optString("outerViewFinderColor").isEmpty())
			{
				// optString returns an empty string for a missing key, which skips the colour. Any
				// other text goes to Color.parseColor, which accepts #RRGGBB, #AARRGGBB and named
				// colours and throws IllegalArgumentException for anything else.
				SelfieCaptureExperienceAction.mSelfieCaptureExperience.setOuterViewFinderColor(Color.parseColor(selfieOptionsJSON.optString("outerViewFinderColor")));
			}
			//set frameColor
			if(!selfieOptionsJSON.optString("guidanceFrameColor").isEmpty())
			{
				SelfieCaptureExperienceAction.mSelfieCaptureExperience.setFrameColor(Color.parseColor(selfieOptionsJSON.optString("guidanceFrameColor")));
			}
		}
	}

	/**
	*  cleanUp
	*
	*	@return no return arguments
	*
	* */
	public static void cleanUp()
	{
		// Both the instance and the experience must exist; with an instance but no experience
		// nothing is cleared and self stays set.
		if(self != null && SelfieCaptureExperienceAction.mSelfieCaptureExperience != null)
		{
			SelfieCaptureExperienceAction.mSelfieCaptureExperience.destroy();
			SelfieCaptureExperienceAction.mSelfieCaptureExperience = null;
			// The old instance's camera listener stays on the view; without its options it has
			// nothing to apply again.
			self.presetExperienceOptions = null;
			self = null;
		}
	}

	/**
	 * onImageCaptured
	 *
	 *	@param imageCapturedEvent image captured event reference
	 *
	 *	@return no return argument
	 *
	 * */
	@Override
	public void onImageCaptured(ImageCapturedEvent imageCapturedEvent)
	{
		JSONObject imageObject = null;
		try
		{
			// ImageArray stores the image and returns its JSON description, which is tagged
			// eventRaised to set it apart from the eventRegistered reply sent at registration.
			imageObject = ImageArray.getInstance().addImage(imageCapturedEvent.getImage());
			imageObject.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject,"kuiSCAddImageCapturedListener", true);
		}
		catch(Exception exp)
		{
			// A failure is reported under the listener's key with false as the final flag, whereas
			// each successful image event passes true.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.toString(),"kuiSCAddImageCapturedListener", false);
			exp.printStackTrace();
		}
	}
}
