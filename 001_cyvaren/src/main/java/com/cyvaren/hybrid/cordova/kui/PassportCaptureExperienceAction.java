/*
 * Connects Cordova plugin actions to one native PassportCaptureExperience bound to an
 * ImageCaptureView, using a shared instance and static fields. executeAction records each call's
 * callback id under its action name and then dispatches by that name. Most actions run on the UI
 * thread and report back through ResponseUtil by action name, not through the callbackContext. A
 * bind action must come first: it looks up the view by id and creates the experience, and until
 * then every action except the two bind actions and two listener removals is answered with an
 * error. Options travel as nested JSON that the get and set methods build and apply section by
 * section, and the bind-with-options path keeps a copy to apply again once the camera view is
 * created. Registered listener callbacks turn capture events into JSON, storing images in
 * ImageArray, and send them under the matching add-listener action name.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.Localization;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.AboutToCaptureListener;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.JustCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.PassportCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.PassportCaptureExperienceCriteriaHolder;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so one instance can be registered for each kind of capture
 * event. The instance and the experience live in static fields, so they outlive any single plugin
 * call.
 */
@SuppressLint("NewApi")
public class PassportCaptureExperienceAction implements ImageCapturedListener, AboutToCaptureListener,
		JustCapturedListener, ImageCapturedEventListener {
	/**
	 * Source of the Activity used for UI-thread posting and of the context passed to Utilities for
	 * loading the sample image. It is set once, by the constructor.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * Shared instance returned by getInstance. cleanUp resets it to null, so the next getInstance
	 * builds a fresh one with the Cordova interface it is then given.
	 */
	public static PassportCaptureExperienceAction self = null;

	/**
	 * The bound experience, static and shared by any instance. It is null until a bind action's
	 * UI-thread runnable creates it, and null again after cleanUp. The guard in executeAction
	 * reads this field at dispatch time, not when the posted runnables later run.
	 */
	public static PassportCaptureExperience mPassportCaptureExperience = null;

	private PassportCaptureExperienceAction(CordovaInterface cordovaInterface) {
		mCordova = cordovaInterface;
		
	}

	/**
	 * Creates the instance lazily on the first call. Later calls return that instance and ignore
	 * their argument, so the first Cordova interface stays in use until cleanUp clears self.
	 */
	public static PassportCaptureExperienceAction getInstance(
			CordovaInterface cordovaInterface) {
		if (null == self) {
			self = new PassportCaptureExperienceAction(cordovaInterface);
		}
		return self;

	}

	/**
	 * Options saved by kuiPCBindCaptureControlWithOptions. The camera initialization listener
	 * applies them again when the camera view is created, and cleanUp sets them to null.
	 */
	private JSONObject presetExperienceOptions;

	/**
	 * Every branch reports its result through ResponseUtil.sendResponseMsg, naming an action.
	 * Exceptions thrown inside UI-thread runnables are caught there and sent as ERROR with
	 * e.toString(). The add-listener branches register outside their try, so an exception from
	 * registration leaves executeAction instead of becoming an ERROR response.
	 */
	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {

		// Recorded before any branch runs, because every response below names the action rather
		// than answering through callbackContext directly.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		if (action.equals("kuiPCBindCaptureControl")) {
			// The bind runs on the UI thread. initPassportCaptureExperience posts a further
			// runnable that sends the OK, so this catch reports only failures from validation:
			// null args, a missing id, or an unknown view.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						initPassportCaptureExperience(args);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								e.toString(), "kuiPCBindCaptureControl", false);
					}
				}
			});
		} else if (null == mPassportCaptureExperience
				&& !action.equals("kuiPCRemoveImageCapturedListener") && !action.equals("kuiPCBindCaptureControlWithOptions")
				&& !action.equals("kuiPCRemoveImageCapturedEventListener")) {
			// Reached when no experience exists, for any action other than the two bind actions
			// and the two exempt removals. For example, kuiPCTakePicture before binding ends here,
			// and so do kuiPCDestroy and the about-to-capture and just-captured removals.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"No Passport Capture Experience class found",
					action, false);
		} else if (action.equals("kuiPCTakePicture")) {
			// Runs on the UI thread. OK is sent only after takePicture returns without throwing.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						mPassportCaptureExperience.takePicture();

						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
								"", "kuiPCTakePicture", false);
					} catch (Exception e) {

						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								e.toString(), "kuiPCTakePicture", false);
						e.printStackTrace();
					}
				}
			});

		} else if (action.equals("kuiPCTakePictureContinually")) {
			// Same pattern as kuiPCTakePicture: the call runs on the UI thread, then OK or the
			// exception text is sent.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						mPassportCaptureExperience.takePictureContinually();

						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
								"", "kuiPCTakePictureContinually", false);
					} catch (Exception e) {

						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								e.toString(), "kuiPCTakePictureContinually",
								false);
						e.printStackTrace();
					}
				}
			});
		} else if (action.equals("kuiPCGetOptions")) {
			try {
				// Unlike the other option actions, this runs on the calling thread and is not
				// posted to the UI thread. The method sends the OK response itself.
				getPassportCaptureExperienceOptions();
			} catch (Exception e3) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e3.toString(), "kuiPCGetOptions", false);
				e3.printStackTrace();
			}
		} else if (action.equals("kuiPCSetOptions")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// optJSONObject returns null for a missing or non-object argument.
						// setPassportCaptureExperienceOptions treats that as a no-op, so OK is
						// still sent.
						setPassportCaptureExperienceOptions(args
								.optJSONObject(0));
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
								"", "kuiPCSetOptions", false);
					} catch (IllegalArgumentException e) {
						// IllegalArgumentException can come from Color.parseColor on an unknown
						// colour string in LookAndFeel. It is reported with a generic parameters
						// message instead of the exception text.
						ResponseUtil
								.sendResponseMsg(
										PluginResult.Status.ERROR,
										"Failed to complete Action - check parameters passed",
										"kuiPCSetOptions", false);
						e.printStackTrace();
					} catch (Exception e2) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								e2.toString(), "kuiPCSetOptions", false);
						e2.printStackTrace();
					}
				}
			});
		} else if (action.equals("kuiPCStopCapture")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// OK follows stopCapture on the UI thread, in the same way as the capture
						// actions.
						mPassportCaptureExperience.stopCapture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
								"", "kuiPCStopCapture", false);
					} catch (Exception e5) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								e5.toString(), "kuiPCStopCapture", false);
						e5.printStackTrace();
					}
				}
			});
		} else if (action.equals("kuiPCAddImageCapturedListener")) {
			// The same instance is added each time; the experience decides how a repeated add is
			// handled.
			mPassportCaptureExperience
					.addOnImageCapturedListener(PassportCaptureExperienceAction.this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");

				// The trailing true is the same value the event handlers pass when raising events,
				// while one-shot replies pass false. Later onImageCaptured events go out under
				// this same action name.
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiPCAddImageCapturedListener", true);
			} catch (Exception e5) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e5.toString(), "kuiPCAddImageCapturedListener", false);
				e5.printStackTrace();
			}

		} else if (action.equals("kuiPCRemoveImageCapturedListener")) {
			try {
				// The stored id under the add action's name is dropped first, then the listener is
				// detached. This action skips the no-experience guard, so the experience may be
				// null here, hence the check.
				ResponseUtil.callbackIDs.remove("kuiPCAddImageCapturedListener");
				if(null != mPassportCaptureExperience) mPassportCaptureExperience.removeOnImageCapturedListener(PassportCaptureExperienceAction.this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
						"kuiPCRemoveImageCapturedListener", false);

			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiPCRemoveImageCapturedListener", false);
				e.printStackTrace();
			}
		} else if (action.equals("kuiPCAddImageCapturedEventListener")) {
			// Same pattern as the image-captured listener, for the event form that can carry a
			// glare-free image or error info.
			mPassportCaptureExperience
					.addOnImageCapturedEventListener(PassportCaptureExperienceAction.this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");

				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiPCAddImageCapturedEventListener", true);
			} catch (Exception e5) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e5.toString(), "kuiPCAddImageCapturedEventListener", false);
				e5.printStackTrace();
			}

		} else if (action.equals("kuiPCRemoveImageCapturedEventListener")) {
			try {
				// Also exempt from the dispatch guard, so the null check on the experience is
				// needed here too.
				ResponseUtil.callbackIDs.remove("kuiPCAddImageCapturedEventListener");
				if(null != mPassportCaptureExperience) mPassportCaptureExperience.removeOnImageCapturedEventListener(PassportCaptureExperienceAction.this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
						"kuiPCRemoveImageCapturedEventListener", false);

			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiPCRemoveImageCapturedEventListener", false);
				e.printStackTrace();
			}
		} else if (action.equals("kuiPCAddImageAboutToCaptureListener")) {
			// Registers imageIsAboutToCapture, which answers under this action name.
			mPassportCaptureExperience
					.addAboutToCaptureListener(PassportCaptureExperienceAction.this);

			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");

				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiPCAddImageAboutToCaptureListener", true);
			} catch (Exception e5) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e5.toString(), "kuiPCAddImageAboutToCaptureListener",
						false);
				e5.printStackTrace();
			}

		} else if (action.equals("kuiPCRemoveImageAboutToCaptureListener")) {
			try {
				// Unlike the two exempt removals, this branch is reached only when an experience
				// existed at dispatch time.
				ResponseUtil.callbackIDs
						.remove("kuiPCAddImageAboutToCaptureListener");
				if(null != mPassportCaptureExperience) mPassportCaptureExperience
						.removeAboutToCaptureListener(PassportCaptureExperienceAction.this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
						"kuiPCRemoveImageAboutToCaptureListener", false);

			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiPCRemoveImageAboutToCaptureListener",
						false);
				e.printStackTrace();
			}
		} else if (action.equals("kuiPCAddImageJustCapturedListener")) {
			// Registers imageJustCaptured, which stores each image and answers under this action
			// name.
			mPassportCaptureExperience
					.addJustCapturedListener(PassportCaptureExperienceAction.this);

			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");

				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiPCAddImageJustCapturedListener", true);
			} catch (Exception e5) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e5.toString(), "kuiPCAddImageJustCapturedListener", false);
				e5.printStackTrace();
			}
		} else if (action.equals("kuiPCRemoveImageJustCapturedListener")) {
			try {
				ResponseUtil.callbackIDs
						.remove("kuiPCAddImageJustCapturedListener");
				if(null != mPassportCaptureExperience) mPassportCaptureExperience
						.removeJustCapturedListener(PassportCaptureExperienceAction.this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
						"kuiPCRemoveImageJustCapturedListener", false);

			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiPCRemoveImageJustCapturedListener", false);
				e.printStackTrace();
			}
		} else if (action.equals("kuiPCDestroy")) 
		{
			// The OK response below is sent after cleanUp on the UI thread.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// cleanUp is static and clears self, so the next getInstance builds a new
					// instance.
					cleanUp();
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiPCDestroy", false);
				}
			});
		}else if (action.equals("kuiPCBindCaptureControlWithOptions")) {
			// Binds and applies options in one step on the UI thread, so the nested runOnUiThread
			// in doesCaptureExperienceBindedWithICV runs at once.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null params makes doesCaptureExperienceBindedWithICV throw a plain
						// Exception, which is reported with its text. A missing
						// ImageCaptureControlID makes getString throw JSONException, which is
						// reported with the parameters message.
						JSONObject params = args.optJSONObject(0);
						if (doesCaptureExperienceBindedWithICV(params)) {
							// Kept so the camera initialization listener can apply the same
							// options again. A missing CaptureExperienceOptions key stores null,
							// and the set call below then does nothing.
							presetExperienceOptions = params.optJSONObject("CaptureExperienceOptions");
							setPassportCaptureExperienceOptions(presetExperienceOptions);
						}else{
							ResponseUtil
							.sendResponseMsg(
									PluginResult.Status.ERROR,
									"Failed to complete Action - check parameters passed",
									"kuiPCBindCaptureControlWithOptions", false);
						}
						
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiPCBindCaptureControlWithOptions", false);
					} catch (JSONException jse) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", "kuiPCBindCaptureControlWithOptions", false);
						jse.printStackTrace();				
					}catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiPCBindCaptureControlWithOptions", false);
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Added to the view only when doesCaptureExperienceBindedWithICV creates a new experience.
	 * When the view reports CAMERA_VIEW_CREATED, the options applied at bind time are applied
	 * again. Other statuses, or no preset options, do nothing.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
		@Override
		public void onCameraInitialized(CameraInitializationEvent arg) {
			if(arg.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED && presetExperienceOptions!=null){
				try {
					// Errors are reported under the bind-with-options action name, since that
					// action supplied the options. IllegalArgumentException and JSONException both
					// get the generic parameters message.
					setPassportCaptureExperienceOptions(presetExperienceOptions);
				}catch (IllegalArgumentException iae) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", "kuiPCBindCaptureControlWithOptions", false);
					iae.printStackTrace();
				}catch (JSONException jse) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", "kuiPCBindCaptureControlWithOptions", false);
					jse.printStackTrace();
				}catch (Exception e) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiPCBindCaptureControlWithOptions", false);
					e.printStackTrace();
				}	
			}			
		}

	};



	/**
	 * Returns true whenever it returns; failures are thrown instead. It throws a plain Exception
	 * for a null object or an unknown control id, and JSONException from getString when
	 * ImageCaptureControlID is missing. An existing experience is kept even if the id names
	 * another view, and the camera listener is added only when a new experience is made.
	 */
	public boolean doesCaptureExperienceBindedWithICV(JSONObject object) throws Exception {
		if (null == object) {
			throw new Exception(
					"Failed to complete Action - check parameters passed");			
		}
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(object.getString("ImageCaptureControlID"));
		if (null == imageCaptureView) {
			throw new Exception("Invalid Capture Control ID");
		}

		// This work is posted to the UI thread. Called from a UI-thread runnable, as by the
		// bind-with-options action, it runs at once, so the experience exists before
		// setPassportCaptureExperienceOptions; the camera-initialized listener applies the preset
		// options again once the camera view exists.
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				if(mPassportCaptureExperience == null){
					mPassportCaptureExperience = new PassportCaptureExperience(
							imageCaptureView);
					imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
				}
			}
		});
		return true;
	}
	/**
	 * Validates args and looks up the view on the calling thread; creation and the OK response
	 * happen in the posted runnable. args.getString(0) throws JSONException when the array is
	 * empty. An existing experience is kept, even for another view id, and OK is still sent. No
	 * camera initialization listener is added on this path.
	 */
	public void initPassportCaptureExperience(JSONArray args) throws Exception {
		if (null == args) {
			throw new Exception(
					"Failed to complete Action - check parameters passed");			
		}
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(args.getString(0));
		if (null == imageCaptureView) {
			throw new Exception("Invalid Capture Control ID");
		}

		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				if(mPassportCaptureExperience == null){
					mPassportCaptureExperience = new PassportCaptureExperience(
							imageCaptureView);
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiPCBindCaptureControl", false);
			}
		});
	}

	/**
	 * Reads every option from the bound experience into the same nested layout that
	 * setPassportCaptureExperienceOptions reads, and sends it as the kuiPCGetOptions OK response.
	 * It expects an experience to exist, which the dispatch guard checks before the call.
	 */
	public void getPassportCaptureExperienceOptions() throws Exception {

		JSONObject passportCaptureExperienceOptions = new JSONObject();
		JSONObject passportOptionsJSON = new JSONObject();

		JSONObject captureCriteriaOptionsJSON = new JSONObject();

		JSONObject passportDetectionSettingsJSON = new JSONObject();
		JSONObject detectionSettingsJSON = new JSONObject();
		JSONObject centerPointJSON = new JSONObject();

		// Get the values of PassportLookFeelOptions
		
		passportOptionsJSON.putOpt("enableAnimationTutor", mPassportCaptureExperience.isAnimationTutorEnable());
		passportOptionsJSON.putOpt("vibrationEnabled", mPassportCaptureExperience.isVibrationEnabled());
		passportOptionsJSON.putOpt("diagnosticsViewEnabled", mPassportCaptureExperience.isDiagnosticsViewEnabled());
		passportOptionsJSON.putOpt("guidanceFrameThickness", mPassportCaptureExperience.getGuidanceFrameThickness());

		// The sample image path is not read back
		passportOptionsJSON.putOpt("tutorialSampleImagePath", "");
		
		// Masking to the low 24 bits drops alpha, so the string is #RRGGBB. For example,
		// 0xFF336699 gives #336699, which Color.parseColor accepts if the result is sent back
		// through set.
		passportOptionsJSON.putOpt("outerViewFinderColor", String.format("#%06X", (0xFFFFFF & mPassportCaptureExperience.getOuterViewFinderColor())));		
		passportOptionsJSON.putOpt("guidanceFrameColor", String.format("#%06X", (0xFFFFFF & mPassportCaptureExperience.getGuidanceFrameColor())));

		// Get the values of CaptureCriteriaOptions
		PassportCaptureExperienceCriteriaHolder criteriaHolder = mPassportCaptureExperience.getCaptureCriteria();
		captureCriteriaOptionsJSON.putOpt("stabilityThresholdEnabled", criteriaHolder.isStabilityThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("stabilityThreshold", criteriaHolder.getStabilityThreshold());
		captureCriteriaOptionsJSON.putOpt("pitchThresholdEnabled", criteriaHolder.isPitchThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("pitchThreshold", criteriaHolder.getPitchThreshold());
		captureCriteriaOptionsJSON.putOpt("rollThresholdEnabled", criteriaHolder.isRollThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("rollThreshold", criteriaHolder.getRollThreshold());
		captureCriteriaOptionsJSON.putOpt("focusEnabled", criteriaHolder.isFocusEnabled());

		// capture criteria -> passport detection settings	
		PassportDetectionSettings passportDetectionSettings = criteriaHolder.getPassportDetectionSettings();

		// A null centre point is sent as JSON null for x and y. Sent back through set, optInt
		// reads those as 0, so the centre point is left at its default.
		Point centerPoint = passportDetectionSettings.getCenterPoint();
		if (null == centerPoint) {
			centerPointJSON.putOpt("x", JSONObject.NULL);
			centerPointJSON.putOpt("y", JSONObject.NULL);			
		} else {
			centerPointJSON.putOpt("x", centerPoint.x);
			centerPointJSON.putOpt("y", centerPoint.y);
		}

		detectionSettingsJSON.putOpt("centerPoint", centerPointJSON);
		detectionSettingsJSON.putOpt("aspectRatio", passportDetectionSettings.getTargetFrameAspectRatio());
		detectionSettingsJSON.putOpt("padding", passportDetectionSettings.getTargetFramePaddingPercent());
		detectionSettingsJSON.putOpt("minFillFraction", passportDetectionSettings.getMinFillFraction());
		detectionSettingsJSON.putOpt("maxFillFraction", passportDetectionSettings.getMaxFillFraction());
		detectionSettingsJSON.putOpt("maxSkewAngle", passportDetectionSettings.getMaxSkewAngle());
		detectionSettingsJSON.putOpt("toleranceFraction", passportDetectionSettings.getToleranceFraction());

		passportDetectionSettingsJSON.putOpt("DetectionSettings", detectionSettingsJSON);
		captureCriteriaOptionsJSON.putOpt("PassportDetectionSettings", passportDetectionSettingsJSON);

		// Get the values of CaptureExperienceMessages
		
		CaptureMessage userInstructionMessage = mPassportCaptureExperience.getUserInstructionMessage();
		JSONObject userInstructionMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(userInstructionMessage);
		// Only the user instruction background colour is added here, and in #AARRGGBB form with
		// alpha kept. 0x80000000 formats as #80000000, because %X prints a negative int as its
		// unsigned value.
		userInstructionMessageOptionsJSON.putOpt("backgroundColor", String.format("#%08X", userInstructionMessage.getBackgroundColor()));

		CaptureMessage holdSteadyMessage = mPassportCaptureExperience.getHoldSteadyMessage();
		JSONObject holdSteadyMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(holdSteadyMessage);
	
		CaptureMessage capturedMessage = mPassportCaptureExperience.getCapturedMessage();
		JSONObject CapturedMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(capturedMessage);
		
		CaptureMessage centerMessage = mPassportCaptureExperience.getCenterMessage();
		JSONObject CenterMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(centerMessage);

		CaptureMessage zoomInMessage = mPassportCaptureExperience.getZoomInMessage();
		JSONObject ZoomInMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(zoomInMessage);

		CaptureMessage zoomOutMessage = mPassportCaptureExperience.getZoomOutMessage();
		JSONObject ZoomOutMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(zoomOutMessage);
		
		CaptureMessage rotateMessage = mPassportCaptureExperience.getRotateMessage();
		JSONObject rotateMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(rotateMessage);

		CaptureMessage holdParallelMessage = mPassportCaptureExperience.getHoldParallelMessage();
		JSONObject holdParallelOptionsJSON = CaptureMessageUtil.getJSONProperties(holdParallelMessage);

		CaptureMessage tutorialDismissMessage = mPassportCaptureExperience.getTutorialDismissMessage();
		JSONObject tutorialDismissOptionsJSON = CaptureMessageUtil.getJSONProperties(tutorialDismissMessage);		

		// These section keys match the names setPassportCaptureExperienceOptions looks up, so the
		// result can be passed back unchanged.
		passportCaptureExperienceOptions.putOpt("LookAndFeel",passportOptionsJSON);
		passportCaptureExperienceOptions.putOpt("CaptureCriteria",captureCriteriaOptionsJSON);
		passportCaptureExperienceOptions.putOpt("UserInstructionMessage",userInstructionMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("HoldSteadyMessage",holdSteadyMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("CapturedMessage",CapturedMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("CenterMessage",CenterMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("ZoomInMessage",ZoomInMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("ZoomOutMessage",ZoomOutMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("RotateMessage",rotateMessageOptionsJSON);
		passportCaptureExperienceOptions.putOpt("HoldParallelMessage",holdParallelOptionsJSON);
		passportCaptureExperienceOptions.putOpt("TutorialDismissMessage",tutorialDismissOptionsJSON);		

		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, passportCaptureExperienceOptions, "kuiPCGetOptions", false);
	}
	
	/**
	 * A null object is a no-op. Each message section and LookAndFeel is applied only when it is
	 * present. Missing keys inside a section fall back to the optX defaults: false or 0.
	 */
	public void setPassportCaptureExperienceOptions(final JSONObject object) throws Exception {
		if (null == object) {
			return;
		}
		
		JSONObject passportOptionsJSON = object.optJSONObject("LookAndFeel");
		JSONObject captureCriteriaOptionsJSON = object.optJSONObject("CaptureCriteria");
		// Each nested section is looked up only when its parent exists, so a missing level leaves
		// every deeper one null.
		JSONObject passportDetectionSettingsJSON = null != captureCriteriaOptionsJSON ? captureCriteriaOptionsJSON.optJSONObject("PassportDetectionSettings") : null;
		JSONObject detectionSettingsJSON = null != passportDetectionSettingsJSON ? passportDetectionSettingsJSON.optJSONObject("DetectionSettings") : null;
		JSONObject centerPointJSON = null != detectionSettingsJSON ? detectionSettingsJSON.optJSONObject("centerPoint") : null;
		JSONObject userInstructionMessageOptionsJSON = object.optJSONObject("UserInstructionMessage");
		JSONObject holdSteadyMessageOptionsJSON = object.optJSONObject("HoldSteadyMessage");		
		JSONObject CapturedMessageOptionsJSON = object.optJSONObject("CapturedMessage");
		JSONObject CenterMessageOptionsJSON = object.optJSONObject("CenterMessage");
		JSONObject ZoomInMessageOptionsJSON = object.optJSONObject("ZoomInMessage");
		JSONObject ZoomOutMessageOptionsJSON = object.optJSONObject("ZoomOutMessage");
		JSONObject rotateMessageOptionsJSON = object.optJSONObject("RotateMessage");
		JSONObject holdParallelMessageOptionsJSON = object.optJSONObject("HoldParallelMessage");
		JSONObject tutorialDismissOptionsJSON = object.optJSONObject("TutorialDismissMessage");
		
		// Get a passport capture experience criteria holder from PassportCaptureExperience
		PassportCaptureExperienceCriteriaHolder criteriaHolder = mPassportCaptureExperience.getCaptureCriteria();
		// A new settings object is built rather than editing the current one, so a center point
		// not given here returns to the PassportDetectionSettings default. Any other detection
		// field not given keeps its current value.
		PassportDetectionSettings passportDetectionSettings = new PassportDetectionSettings();
		// Read before the new settings replace it, so each detection field can fall back to the
		// value currently in effect.
		PassportDetectionSettings currentDetectionSettings = criteriaHolder.getPassportDetectionSettings();

		
		// When CaptureCriteria is present, all seven criteria fields are overwritten. Sending only
		// {"pitchThreshold": 15} turns stability, roll and focus off and sets their thresholds to
		// 0. optInt truncates, so a stabilityThreshold of 95.7 becomes 95.
		if (null != captureCriteriaOptionsJSON) { 
			criteriaHolder.setStabilityThresholdEnabled(captureCriteriaOptionsJSON.optBoolean("stabilityThresholdEnabled"));
			criteriaHolder.setStabilityThreshold(captureCriteriaOptionsJSON.optInt("stabilityThreshold"));
			criteriaHolder.setPitchThresholdEnabled(captureCriteriaOptionsJSON.optBoolean("pitchThresholdEnabled"));
			criteriaHolder.setPitchThreshold(captureCriteriaOptionsJSON.optInt("pitchThreshold"));
			criteriaHolder.setRollThresholdEnabled(captureCriteriaOptionsJSON.optBoolean("rollThresholdEnabled"));
			criteriaHolder.setRollThreshold(captureCriteriaOptionsJSON.optInt("rollThreshold"));
			criteriaHolder.setFocusEnabled(captureCriteriaOptionsJSON.optBoolean("focusEnabled"));
	
		
			// Create Passport detectionSettings for criteria holder
			// A missing DetectionSettings or centerPoint section is read as an empty one.
			if (null == detectionSettingsJSON) detectionSettingsJSON = new JSONObject();
			if (null == centerPointJSON) centerPointJSON = new JSONObject();
			Point centerPoint = new Point();
			centerPoint.x = centerPointJSON.optInt("x");
			centerPoint.y = centerPointJSON.optInt("y");
	
			// Both coordinates must be non-zero. {x: 640, y: 0}, like an absent centerPoint,
			// leaves the new settings' default, so a point on either axis cannot be set.
			if ((centerPoint.x != 0) && (centerPoint.y != 0)) {
				passportDetectionSettings.setCenterPoint(centerPoint);
			}
			// optDouble falls back to the current value when the key is missing or is not a
			// number. For example, omitting padding keeps the padding already in effect.
			passportDetectionSettings.setTargetFrameAspectRatio(detectionSettingsJSON.optDouble("aspectRatio", currentDetectionSettings.getTargetFrameAspectRatio()));
			passportDetectionSettings.setTargetFramePaddingPercent(detectionSettingsJSON.optDouble("padding", currentDetectionSettings.getTargetFramePaddingPercent()));
			passportDetectionSettings.setMinFillFraction(detectionSettingsJSON.optDouble("minFillFraction", currentDetectionSettings.getMinFillFraction()));
			passportDetectionSettings.setMaxFillFraction(detectionSettingsJSON.optDouble("maxFillFraction", currentDetectionSettings.getMaxFillFraction()));
			passportDetectionSettings.setMaxSkewAngle(detectionSettingsJSON.optDouble("maxSkewAngle", currentDetectionSettings.getMaxSkewAngle()));			
			passportDetectionSettings.setToleranceFraction(detectionSettingsJSON.optDouble("toleranceFraction", currentDetectionSettings.getToleranceFraction()));

			// Puts the new settings object into the holder, then hands the holder back to the
			// experience.
			criteriaHolder.setDetectionSettings(passportDetectionSettings);
	
			// Pass the new criteria holder to PassportCaptureExperience
			mPassportCaptureExperience.setCaptureCriteria(criteriaHolder);	
		}
		

		// Set criteria for UserInstructionMessage
		if (null != userInstructionMessageOptionsJSON) {
			// Each message section follows the same steps: read the current message, update it
			// from JSON through CaptureMessageUtil with its localization key, then set it back. A
			// section that is absent leaves its message unchanged.
			CaptureMessage userInstructionCaptureMessage = mPassportCaptureExperience.getUserInstructionMessage();
			mPassportCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(userInstructionCaptureMessage,
																							 	  userInstructionMessageOptionsJSON,
																							 	  Localization.PASSPORT_USER_INSTRUCTION_MSG));
		}
		
		// Set criteria for HoldSteadyMessage
		if (null != holdSteadyMessageOptionsJSON) {
			CaptureMessage holdSteadyMessage = mPassportCaptureExperience.getHoldSteadyMessage();
			mPassportCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(holdSteadyMessage, 
			 										                                             holdSteadyMessageOptionsJSON,
			 										                                             Localization.HOLD_STEADY_MSG));
			
		}

		// Set values for CapturedMessageOptions
		if (null != CapturedMessageOptionsJSON) {
			CaptureMessage capturedMessage = mPassportCaptureExperience.getCapturedMessage();
			mPassportCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(capturedMessage,CapturedMessageOptionsJSON,Localization.CAPTURED_MSG));
		}
		
		// Set values for CenterMessageOptions
		if (null != CenterMessageOptionsJSON) {
			CaptureMessage centerMessage = mPassportCaptureExperience.getCenterMessage();
			mPassportCaptureExperience.setCenterMessage(CaptureMessageUtil.setJSONProperties(centerMessage,CenterMessageOptionsJSON,Localization.PASSPORT_CENTER_MSG));
		}
		
		// Set criteria for ZoomInMessage
		if (null != ZoomInMessageOptionsJSON) {
			CaptureMessage zoomInMessage = mPassportCaptureExperience.getZoomInMessage();
			mPassportCaptureExperience.setZoomInMessage(CaptureMessageUtil.setJSONProperties(zoomInMessage,ZoomInMessageOptionsJSON,Localization.ZOOM_IN_MSG));
		}

		// Set criteria for ZoomOutMessage
		if (null != ZoomOutMessageOptionsJSON) {
			CaptureMessage zoomOutMessage = mPassportCaptureExperience.getZoomOutMessage();
			mPassportCaptureExperience.setZoomOutMessage(CaptureMessageUtil.setJSONProperties(zoomOutMessage,ZoomOutMessageOptionsJSON,Localization.ZOOM_OUT_MSG));
		}

		// Set criteria for RotateMessage
		if (null != rotateMessageOptionsJSON) {
			CaptureMessage rotateMessage = mPassportCaptureExperience.getRotateMessage();
			mPassportCaptureExperience.setRotateMessage(CaptureMessageUtil.setJSONProperties(rotateMessage,rotateMessageOptionsJSON,Localization.ROTATE_MSG));
		}

		// Set criteria for HoldParallelMessage
		if (null != holdParallelMessageOptionsJSON) {
			CaptureMessage holdParallelMessage = mPassportCaptureExperience.getHoldParallelMessage();
			mPassportCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.setJSONProperties(holdParallelMessage,holdParallelMessageOptionsJSON,Localization.HOLD_PARALLEL_MSG));		
		}

		// Set criteria for TutorialDismissMessage
		if (null != tutorialDismissOptionsJSON) {
			CaptureMessage tutorialDismissMessage = mPassportCaptureExperience.getTutorialDismissMessage();
			mPassportCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.setJSONProperties(tutorialDismissMessage,tutorialDismissOptionsJSON,Localization.TUTORIAL_DISMISS_MSG));
		}
			

		// Applied last, so a parse failure here leaves the criteria and messages above already
		// changed.
		if(null != passportOptionsJSON){

		// The two booleans, diagnostics and thickness are overwritten whenever LookAndFeel is
		// present, with false or 0 for missing keys. The three string options below change only
		// when non-empty.
		mPassportCaptureExperience.enableAnimationTutor(passportOptionsJSON.optBoolean("enableAnimationTutor"));
		mPassportCaptureExperience.setVibrationEnabled(passportOptionsJSON.optBoolean("vibrationEnabled"));
		
		mPassportCaptureExperience.setDiagnosticsViewEnabled(passportOptionsJSON.optBoolean("diagnosticsViewEnabled"));
		mPassportCaptureExperience.setGuidanceFrameThickness(passportOptionsJSON.optInt("guidanceFrameThickness"));
		
		if (!(passportOptionsJSON.optString("tutorialSampleImagePath").isEmpty()))
		{
			// The path is turned into a bitmap by Utilities using the Cordova interface held by
			// this instance.
			mPassportCaptureExperience.setPassportSampleImage(Utilities.getInstance(mCordova).getBitmapFromAssets(passportOptionsJSON.optString("tutorialSampleImagePath")));		
		}
		
		if (!(passportOptionsJSON.optString("outerViewFinderColor").isEmpty()))
		{
			// Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names. Anything else
			// throws IllegalArgumentException, which the set action reports with the parameters
			// message.
			mPassportCaptureExperience.setOuterViewFinderColor(Color.parseColor(passportOptionsJSON.optString("outerViewFinderColor")));		
		}
		if (!(passportOptionsJSON.optString("guidanceFrameColor").isEmpty()))
		{
			mPassportCaptureExperience.setGuidanceFrameColor(Color.parseColor(passportOptionsJSON.optString("guidanceFrameColor")));		
		}
		}
	}
	/**
	 * Does nothing unless both the shared instance and the experience exist. If only self exists,
	 * it is kept.
	 */
	public static void cleanUp(){
		
		if(self !=null)
		{
			if(mPassportCaptureExperience!=null){
					mPassportCaptureExperience.destroy();
					// Cleared after destroy, so the guard in executeAction rejects later actions
					// until a new bind.
					mPassportCaptureExperience = null;	
					// The old instance's camera listener stays on the view; without its options it
					// has nothing to apply again.
					self.presetExperienceOptions = null;
					self = null;	
			}	
		}
	}

	/**
	 * Stores the image in the shared ImageArray and sends the JSON it returns, tagged eventRaised,
	 * under kuiPCAddImageCapturedListener.
	 */
	@Override
	public void onImageCaptured(ImageCapturedEvent event) {

		JSONObject imageObject = null;
		try {
			imageObject = ImageArray.getInstance().addImage(event.getImage());
			imageObject.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject,
					"kuiPCAddImageCapturedListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiPCAddImageCapturedListener", false);
			e.printStackTrace();
		}
	}

	@Override
	public void imageIsAboutToCapture() {
		// Carries no data beyond the eventType, because the event itself is the signal.
		JSONObject object = new JSONObject();
		try {
			object.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, object,
					"kuiPCAddImageAboutToCaptureListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiPCAddImageAboutToCaptureListener", false);
			e.printStackTrace();
		}
	}

	/**
	 * Same as onImageCaptured, but answers under the just-captured add action.
	 */
	@Override
	public void imageJustCaptured(Image image) {
		JSONObject imageObject = null;
		try {
			imageObject = ImageArray.getInstance().addImage(image);
			imageObject.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject,
					"kuiPCAddImageJustCapturedListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiPCAddImageJustCapturedListener", false);
			e.printStackTrace();
		}
	}

	/**
	 * Builds one result with the primary image and at most one of glareFreeImage or errorInfo. The
	 * error is read only when no glare-free image came back, and kept only when it is not
	 * KMC_SUCCESS. putOpt skips null values, so absent parts are left out of the JSON rather than
	 * sent as null.
	 */
	@Override
	public void onImageCapturedEvent(IImagesCaptured event) {
		JSONObject imageCapturedResult = new JSONObject();
		JSONObject primaryImage = null;
		JSONObject glareFreeImage = null;
		JSONObject errorInfo = null;
		try {
			// The primary image is stored for every event, before the optional parts are checked.
			primaryImage = ImageArray.getInstance().addImage(event.getPrimaryImage());

				if (event.getGlareFreeImage() != null) {
					glareFreeImage = ImageArray.getInstance().addImage(event.getGlareFreeImage());
				} else if (event.getErrorInfo() != ErrorInfo.KMC_SUCCESS) {
					errorInfo = JSONErrorInfo.ErrorInfoToJSON(event.getErrorInfo());
				}

			imageCapturedResult.putOpt("primaryImage", primaryImage);
			imageCapturedResult.putOpt("glareFreeImage", glareFreeImage);
			imageCapturedResult.putOpt("errorInfo", errorInfo);
			imageCapturedResult.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageCapturedResult,
					"kuiPCAddImageCapturedEventListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiPCAddImageCapturedEventListener", false);
			e.printStackTrace();
		}
	}

}
