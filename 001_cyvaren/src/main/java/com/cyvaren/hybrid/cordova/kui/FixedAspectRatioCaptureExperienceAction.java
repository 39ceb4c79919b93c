/*
 * Connects Cordova plugin actions to a fixed-aspect-ratio capture experience attached to a
 * previously registered ImageCaptureView. A single static instance handles every action in
 * executeAction. Binding creates the experience, and most other actions are refused until that has
 * happened. Work that changes the view runs on the UI thread. Results and listener events go back
 * to JavaScript through ResponseUtil, keyed by action name, and captured images are first stored
 * in ImageArray. The instance and the experience are static, shared by every call, and cleared
 * together by cleanUp.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.Localization;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.Image;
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
import com.cyvaren.kmc.kui.uicontrols.captureanimations.FixedAspectRatioCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.FixedAspectRatioExperienceCriteriaHolder;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as all four capture listeners. Each callback replies under the name of the add
 * action that registered it, so the JavaScript callback stored for that action receives the
 * events.
 */
public class FixedAspectRatioCaptureExperienceAction
    implements ImageCapturedListener, AboutToCaptureListener, JustCapturedListener, ImageCapturedEventListener
{

	/**
	 * Cordova host from the first getInstance call; used to reach the activity for UI-thread
	 * posting and, in the options setter, to load asset bitmaps.
	 */
	private CordovaInterface				mCordova									= null;
	/**
	 * Shared instance; cleanUp sets it back to null, so the next getInstance builds a fresh one
	 * with whatever Cordova host is passed then.
	 */
	public static FixedAspectRatioCaptureExperienceAction		self										= null;
	/**
	 * Static so that cleanUp, the listeners and every action see the same experience. It stays
	 * null until a bind action runs, and the guard in executeAction rejects most actions while it
	 * is null.
	 */
	public static FixedAspectRatioCaptureExperience			mFixedAspectRatioCaptureExperience		= null;
    /**
     * Options kept from kuiFCEBindCaptureControlWithOptions so that the camera initialization
     * listener can apply them again once the camera view exists.
     */
    private JSONObject presetExperienceOptions;
	
	private FixedAspectRatioCaptureExperienceAction( CordovaInterface cordovaInterface )
	{
		// The host is kept for the life of the instance, since getInstance never replaces it.
		mCordova = cordovaInterface;
	}

	/**
	 * Creates the instance lazily. When one already exists the argument is ignored, so a different
	 * Cordova host passed later has no effect until cleanUp clears self.
	 */
	public static FixedAspectRatioCaptureExperienceAction getInstance( CordovaInterface cordovaInterface )
	{
		// Any non-null self is returned as is, even if the experience it refers to has since been
		// destroyed elsewhere.
		if ( null == self )
		{
			self = new FixedAspectRatioCaptureExperienceAction( cordovaInterface );
		}
		return self;
	}
	
	/**
	 * Dispatches one Cordova action by name. Actions that act on the experience's view state are
	 * posted to the UI thread and reply from there. Option and threshold reads, and the listener
	 * add and remove actions, run on the calling thread. Replies are routed by action name, so
	 * each reply string must match the action it answers.
	 */
	public void executeAction( String action, final JSONArray args, CallbackContext callbackContext ) {
		
		//Persist the new callback id
		ResponseUtil.callbackIDs.put( action, callbackContext.getCallbackId() );
		
		// Binding is tested before the null guard below, so it can run while no experience exists.
		// An unknown action name falls through every branch and gets no reply once an experience
		// is bound.
		if ( action.equals( "kuiFCEBindCaptureControl" ) )
		{
			// initFixedAspectRatioCaptureExperience sends its own OK reply, so only a thrown
			// exception is answered here, under the bind action's name.
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try
					{
						initFixedAspectRatioCaptureExperience(args);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEBindCaptureControl", false );
					}
				}
			} );
		}
    	else if ( null == mFixedAspectRatioCaptureExperience 
        	&& !action.equals( "kuiFCERemoveImageCapturedListener" )
            && !action.equals( "kuiFCEBindCaptureControlWithOptions" )
            && !action.equals( "kuiFCERemoveImageCapturedEventListener" ) )
    	{
			// Reached for every action other than the two bind actions and the listener removals
			// that are exempt by name, whenever no experience is bound. This keeps getters,
			// capture commands and listener additions from reaching a null experience. An unknown
			// action name also lands here while unbound.
			ResponseUtil.sendResponseMsg( Status.ERROR, "No Aspect Ratio Capture Experience class found", action, false );
		}
		else if ( action.equals( "kuiFCETakePicture" ) )
		{
			// The OK reply only confirms that takePicture returned without throwing.
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try
					{
						mFixedAspectRatioCaptureExperience.takePicture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCETakePicture", false);
					}
					catch ( Exception e )
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCETakePicture", false);
						e.printStackTrace();
					}
				}
			} );
		}
		else if ( action.equals( "kuiFCETakePictureContinually" ) )
		{
			// Same reply pattern as single capture; the OK is sent as soon as
			// takePictureContinually returns.
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try
					{
						mFixedAspectRatioCaptureExperience.takePictureContinually();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCETakePictureContinually", false);
					}
					catch ( Exception e )
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCETakePictureContinually", false);
						e.printStackTrace();
					}
				}
			} );
		}
		else if ( action.equals( "kuiFCEGetDefaultGlareThreshold" ) )
		{
			// Runs on the calling thread. The getter sends its own OK reply with the threshold, so
			// only failures are answered here.
			try
			{
				getFixedAspectRatioCaptureExperienceDefaultGlareThreshold();
			}
			catch( Exception e )
			{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEGetDefaultGlareThreshold", false);
				e.printStackTrace();
			}
		}
		else if ( action.equals( "kuiFCEGetOptions" ) )
		{
			// Builds and sends the full options tree on the calling thread; failures while reading
			// any getter are reported with the exception text.
			try
			{
				getFixedAspectRatioCaptureExperienceOptions();
			}
			catch( Exception e )
			{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEGetOptions", false);
				e.printStackTrace();
			}
	    }
		else if ( action.equals( "kuiFCESetOptions" ) )
		{
			// args.optJSONObject(0) is null when the first argument is missing or is not an
			// object. The setter then returns without changing anything, and the action still
			// answers OK.
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {			
					try
					{
						FixedAspectRatioCaptureExperienceAction.this.setFixedAspectRatioCaptureExperienceOptions( args.optJSONObject( 0 ) );
						ResponseUtil.sendResponseMsg( Status.OK, "", "kuiFCESetOptions", false );
					}
					catch( IllegalArgumentException e )
					{
						// Caught before the general handler, so an IllegalArgumentException gets
						// the generic parameter message instead of the exception text.
						// Color.parseColor throws one on a malformed colour string.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCESetOptions", false );
						e.printStackTrace();
					}
					catch( Exception e )
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCESetOptions", false );
						e.printStackTrace();
					}
				}
			});
		}
		else if ( action.equals( "kuiFCEStopCapture" ) )
		{
			// Runs on the UI thread like the other capture commands; the reply only reflects
			// whether stopCapture threw.
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {			
					try
					{
						mFixedAspectRatioCaptureExperience.stopCapture();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEStopCapture", false);
					}
					catch ( Exception e )
					{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEStopCapture", false);
						e.printStackTrace();
					}
				}
			} );
		}
		else if ( action.equals( "kuiFCEAddImageCapturedListener" ) )
	    {
			// Registration runs on the calling thread. The reply passes true, as do the events
			// onImageCaptured later sends under this same action name, the key the callback id was
			// stored under at the top of this method.
			mFixedAspectRatioCaptureExperience.addOnImageCapturedListener( this );
			JSONObject obj = new JSONObject(); 
			try
			{
				obj.putOpt( "eventType", "eventRegistered" );
				ResponseUtil.sendResponseMsg( Status.OK, obj, "kuiFCEAddImageCapturedListener", true );
			}
			catch ( Exception e )
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageCapturedListener", false );
				e.printStackTrace();
			}
		}
		else if ( action.equals( "kuiFCERemoveImageCapturedListener" ) )
	    {
			try 
			{
				// Removes the add action's stored callback id. This step runs even when no
				// experience exists, which is why this name is exempt from the guard.
				ResponseUtil.callbackIDs.remove( "kuiFCEAddImageCapturedListener" );
				// The null check is needed because this action gets past the guard while unbound.
				if ( null != mFixedAspectRatioCaptureExperience ) 
					mFixedAspectRatioCaptureExperience.removeOnImageCapturedListener( this );
				ResponseUtil.sendResponseMsg( Status.OK, "", "kuiFCERemoveImageCapturedListener", false );
			} 
			catch ( Exception e ) 
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCERemoveImageCapturedListener", false );
				e.printStackTrace();
			}
	   }
		else if ( action.equals( "kuiFCEAddImageCapturedEventListener" ) )
		{
			// Same pattern as the image-captured listener. Results from onImageCapturedEvent are
			// sent under this action's name.
			mFixedAspectRatioCaptureExperience.addOnImageCapturedEventListener( this );
			JSONObject obj = new JSONObject(); 
			try
			{
				obj.putOpt( "eventType", "eventRegistered" );
				ResponseUtil.sendResponseMsg( Status.OK, obj, "kuiFCEAddImageCapturedEventListener", true );
			}
			catch ( Exception e )
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageCapturedEventListener", false );
				e.printStackTrace();
			}
		}
		else if ( action.equals( "kuiFCERemoveImageCapturedEventListener" ) )
		{
			try 
			{
				// Drops the event listener's stored callback id before unregistering, whether or
				// not an experience is bound.
				ResponseUtil.callbackIDs.remove( "kuiFCEAddImageCapturedEventListener" );
				if ( null != mFixedAspectRatioCaptureExperience ) 
					mFixedAspectRatioCaptureExperience.removeOnImageCapturedEventListener( this );
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCERemoveImageCapturedEventListener", false);
			} 
			catch ( Exception e ) 
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCERemoveImageCapturedEventListener", false );
				e.printStackTrace();
			}
	   }
		else if ( action.equals( "kuiFCEAddImageAboutToCaptureListener" ) )
	    {
			// Registers the about-to-capture callback; imageIsAboutToCapture replies under this
			// action's name.
			mFixedAspectRatioCaptureExperience.addAboutToCaptureListener( this );
			JSONObject obj = new JSONObject(); 
			try
			{
				obj.putOpt( "eventType", "eventRegistered" );
				ResponseUtil.sendResponseMsg( Status.OK, obj, "kuiFCEAddImageAboutToCaptureListener", true );
			}
			catch ( Exception e )
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageAboutToCaptureListener", false );
				e.printStackTrace();
			}
		}
		else if ( action.equals( "kuiFCERemoveImageAboutToCaptureListener" ) )
	    {
			try 
			{
				// Same removal pattern as the other listeners: forget the stored callback id, then
				// unregister only if an experience exists.
				ResponseUtil.callbackIDs.remove( "kuiFCEAddImageAboutToCaptureListener" );
				if ( null != mFixedAspectRatioCaptureExperience ) 
					mFixedAspectRatioCaptureExperience.removeAboutToCaptureListener( this );
				ResponseUtil.sendResponseMsg( Status.OK, "", "kuiFCERemoveImageAboutToCaptureListener", false );
			} 
			catch ( Exception e ) 
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCERemoveImageAboutToCaptureListener", false );
				e.printStackTrace();
			}
	   }
		else if ( action.equals( "kuiFCEAddImageJustCapturedListener" ) )
	    {
			// Registers the just-captured callback; imageJustCaptured stores each image and
			// replies under this action's name.
			mFixedAspectRatioCaptureExperience.addJustCapturedListener( this );
			JSONObject obj = new JSONObject(); 
			try
			{
				obj.putOpt( "eventType", "eventRegistered" );
				ResponseUtil.sendResponseMsg( Status.OK, obj, "kuiFCEAddImageJustCapturedListener", true );
			}
			catch ( Exception e )
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageJustCapturedListener", false );
				e.printStackTrace();
			}
		}
		else if ( action.equals( "kuiFCERemoveImageJustCapturedListener" ) )
	    {
			try 
			{
				// Drops the just-captured callback id and unregisters when an experience is bound.
				ResponseUtil.callbackIDs.remove( "kuiFCEAddImageJustCapturedListener" );
				if ( null != mFixedAspectRatioCaptureExperience ) 
					mFixedAspectRatioCaptureExperience.removeJustCapturedListener( this );
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCERemoveImageJustCapturedListener", false);
			} 
			catch ( Exception e ) 
			{
				ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCERemoveImageJustCapturedListener", false );
				e.printStackTrace();
			}
	   }
		else if ( action.equals( "kuiFCEDestroy" ) )
		{
			// The reply goes out on the UI thread after cleanUp.
            mCordova.getActivity().runOnUiThread( new Runnable() {
                // While unbound, this action is stopped by the guard with an error instead of
                // reaching here. After cleanUp, self is null, so the next action builds a new
                // instance through getInstance.
                public void run() {
                    cleanUp();
                    ResponseUtil.sendResponseMsg( Status.OK, "", "kuiFCEDestroy", false );
                }
            } );
		}
		else if ( action.equals( "kuiFCEBindCaptureControlWithOptions" ) )
		{
			mCordova.getActivity().runOnUiThread( new Runnable() {
				public void run() {
					try
					{
						// params must contain ImageCaptureControlID. The bind check throws when
						// params is null or the view is unknown, and getString throws
						// JSONException when the id is missing, which is caught below.
						JSONObject params = args.optJSONObject( 0 );
						// Posted from the UI thread, the bind check's inner runnable runs
						// immediately, so the experience exists before the options are applied on
						// the next lines.
						if ( doesCaptureExperienceBindedWithICV( params ) )
						{
							// optJSONObject gives null when CaptureExperienceOptions is absent.
							// The setter then does nothing, and the camera listener skips a null
							// preset.
							presetExperienceOptions = params.optJSONObject( "CaptureExperienceOptions" );
							setFixedAspectRatioCaptureExperienceOptions( presetExperienceOptions );
						}
						else
						{
							ResponseUtil.sendResponseMsg( Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false );
						}
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEBindCaptureControlWithOptions", false );
					}
					catch( JSONException jse)
					{
						ResponseUtil.sendResponseMsg( Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false );
						jse.printStackTrace();
					}
					catch ( Exception e )
					{	
						ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEBindCaptureControlWithOptions", false );
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Reapplies the preset options once the view reports CAMERA_VIEW_CREATED; other statuses, or
	 * no preset, do nothing. Failures are reported under the bind-with-options action because that
	 * action supplied the options. The listener is added only when an experience is first created
	 * by the bind check.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
	        @Override
			public void onCameraInitialized( CameraInitializationEvent arg0 ) 
	        {
	             // Both conditions are required; a status other than CAMERA_VIEW_CREATED leaves
	             // any options already applied in place.
	             if( arg0.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED  && presetExperienceOptions != null )
	             {
					try
					{
						setFixedAspectRatioCaptureExperienceOptions( presetExperienceOptions );
					}
					catch ( IllegalArgumentException iae )
					{
						ResponseUtil.sendResponseMsg( Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false );
						iae.printStackTrace();
					}
					catch( JSONException jse)
					{
						ResponseUtil.sendResponseMsg( Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false );
						jse.printStackTrace();
					}
					catch ( Exception e )
					{
						ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEBindCaptureControlWithOptions", false );
						e.printStackTrace();
					}
	            }
	       }
	};
	
	/**
	 * Looks up the view, then creates the experience only when none exists, so binding again keeps
	 * the first experience and its view. The camera listener is added in the same step, so it is
	 * added once per created experience.
	 */
	public boolean doesCaptureExperienceBindedWithICV( JSONObject object ) throws Exception
	{
		// A null object throws with the same text the action reports for a JSONException.
		if ( null == object )
		{
			throw new Exception( "Failed to complete Action - check parameters passed" );
		}
		
		// getString throws JSONException when ImageCaptureControlID is missing; the view is
		// resolved through ImageCaptureViewAction by that id.
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView( object.getString("ImageCaptureControlID") );

		if ( null == imageCaptureView ) 
			throw new Exception( "Invalid Capture Control ID" );

		// Called from the UI thread, as executeAction does, so runOnUiThread runs this immediately
		// and the experience exists before the method returns.
		mCordova.getActivity().runOnUiThread( new Runnable() {
			public void run() {			
			if ( mFixedAspectRatioCaptureExperience == null )
			{
                mFixedAspectRatioCaptureExperience = new FixedAspectRatioCaptureExperience( imageCaptureView );
                imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
	    	}
			}	
		});	
		
		return true;
	}
	
	/**
	 * Binds using the first array element as the capture control id. Unlike the options variant,
	 * it adds no camera listener and stores no preset options.
	 */
	public void initFixedAspectRatioCaptureExperience( JSONArray object ) throws Exception
	{
		if ( null == object )
			throw new Exception( "Failed to complete Action - check parameters passed" );
		
		// getString(0) throws JSONException when the array is empty; executeAction reports that as
		// an error under the bind action's name.
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView( object.getString( 0 ) );

		if ( null == imageCaptureView ) 
			throw new Exception( "Invalid Capture Control ID" );

		mCordova.getActivity().runOnUiThread( new Runnable() {
			public void run() {			
			// The if covers only the creation. The OK reply below runs either way, so binding
			// again while an experience exists still answers OK and keeps the existing experience.
			if ( mFixedAspectRatioCaptureExperience == null )
				mFixedAspectRatioCaptureExperience = new FixedAspectRatioCaptureExperience( imageCaptureView );
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEBindCaptureControl", false);
			}	
		});	
	}
	
	/**
	 * Reads the default from the experience's current criteria and replies with it as a float. The
	 * guard in executeAction has already ensured an experience exists.
	 */
	public void getFixedAspectRatioCaptureExperienceDefaultGlareThreshold() throws Exception
	{
		FixedAspectRatioExperienceCriteriaHolder criteriaHolder = mFixedAspectRatioCaptureExperience.getCaptureCriteria();
		float defaultGlareThreshold = (float) criteriaHolder.getDefaultGlareThreshold();
		
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, defaultGlareThreshold, "kuiFCEGetDefaultGlareThreshold", false);
	}
	
	/**
	 * Gathers the look-and-feel values, capture criteria, detection settings and seven capture
	 * messages into one JSON tree. It uses the same keys the setter reads, so a result can be
	 * edited and sent back through kuiFCESetOptions.
	 */
	public void getFixedAspectRatioCaptureExperienceOptions() throws Exception
	{
		JSONObject fixedAspectRatioCaptureExperienceOptions = new JSONObject();
		JSONObject fixedAspectRatioOptionsJSON = new JSONObject();
		JSONObject captureCriteriaOptionsJSON = new JSONObject();
		JSONObject detectionSettingsJSON = new JSONObject();
		JSONObject fixedAspectRatioDetectionSettingsJSON = new JSONObject();
		JSONObject centerPointJSON = new JSONObject();
				
		//FIXED ASPECT RATIO OPTIONS *****************************************************************

		//Get Fixed ASpect Ratio Capture Experience Options	
		fixedAspectRatioOptionsJSON.putOpt( "enableAnimationTutor" , mFixedAspectRatioCaptureExperience.isAnimationTutorEnable() );
		fixedAspectRatioOptionsJSON.putOpt( "vibrationEnabled" , mFixedAspectRatioCaptureExperience.isVibrationEnabled());
		fixedAspectRatioOptionsJSON.putOpt( "diagnosticsViewEnabled", mFixedAspectRatioCaptureExperience.isDiagnosticsViewEnabled() );
		fixedAspectRatioOptionsJSON.putOpt( "guidanceFrameThickness", mFixedAspectRatioCaptureExperience.getGuidanceFrameThickness() );
		// Always reported as empty. The setter skips an empty path, so sending this tree back
		// leaves the sample image unchanged.
		fixedAspectRatioOptionsJSON.putOpt( "tutorialSampleImagePath", "" );
		// Masking with 0xFFFFFF drops the alpha byte, so a colour of 0x80FF0000 is reported as
		// #FF0000, which Color.parseColor reads back as fully opaque.
		fixedAspectRatioOptionsJSON.putOpt( "outerViewFinderColor", String.format("#%06X", (0xFFFFFF & mFixedAspectRatioCaptureExperience.getOuterViewFinderColor())));
		fixedAspectRatioOptionsJSON.putOpt( "guidanceFrameColor" , String.format("#%06X", (0xFFFFFF & mFixedAspectRatioCaptureExperience.getGuidanceFrameColor())));
		fixedAspectRatioOptionsJSON.putOpt( "guidanceFrameThickness", mFixedAspectRatioCaptureExperience.getGuidanceFrameThickness() );			
		
		//FIXED ASPECT RATIO CAPTURE CRITERIA *******************************************************
		FixedAspectRatioExperienceCriteriaHolder criteriaHolder = mFixedAspectRatioCaptureExperience.getCaptureCriteria();

		//Fixed Aspect Ratio Capture Criteria of Capture Experience Options
		captureCriteriaOptionsJSON.putOpt("stabilityThresholdEnabled", criteriaHolder.isStabilityThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("stabilityThreshold", criteriaHolder.getStabilityThreshold());
		captureCriteriaOptionsJSON.putOpt("pitchThresholdEnabled", criteriaHolder.isPitchThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("pitchThreshold", criteriaHolder.getPitchThreshold()); 
		captureCriteriaOptionsJSON.putOpt("rollThresholdEnabled", criteriaHolder.isRollThresholdEnabled());
		captureCriteriaOptionsJSON.putOpt("rollThreshold", criteriaHolder.getRollThreshold()); 
		captureCriteriaOptionsJSON.putOpt("focusEnabled", criteriaHolder.isFocusEnabled()); 
		// This key spelling is also what the setter reads, so the two must change together.
		captureCriteriaOptionsJSON.putOpt("refoucsBeforeCaptureEnabled", criteriaHolder.isRefocusBeforeCaptureEnabled()); 
		captureCriteriaOptionsJSON.putOpt("holdSteadyDelay", criteriaHolder.getHoldSteadyDelay());
		captureCriteriaOptionsJSON.putOpt("pageDetectionEnabled", criteriaHolder.isPageDetectionEnabled());					
		
		//Get Glare Criteria 				
		captureCriteriaOptionsJSON.putOpt( "glareDetectionEnabled", criteriaHolder.isGlareDetectionEnabled() ); 
		captureCriteriaOptionsJSON.putOpt( "launchGlareRemoverExperience", criteriaHolder.isLaunchGlareRemoverExperience() ); 
		captureCriteriaOptionsJSON.putOpt( "tiltAngle", criteriaHolder.getGlareTiltAngle() );
		captureCriteriaOptionsJSON.putOpt( "glareThresholdAndroid", criteriaHolder.getGlareThreshold() ); 
		
		//Detection Settings
		FixedAspectRatioDetectionSettings fixedAspectRatioDetectionSettings = criteriaHolder.getDetectionSettings();
		Point centerPoint = fixedAspectRatioDetectionSettings.getCenterPoint();
	 	// With no centre point, x and y are written as JSON null. JSONObject.NULL is used because
	 	// putOpt skips a plain null value, which would leave the keys out.
	 	if(null == centerPoint)
	 	{
	 		centerPointJSON.putOpt("x", JSONObject.NULL);
	 		centerPointJSON.putOpt("y", JSONObject.NULL);
		}
	 	else
	 	{
	 		centerPointJSON.putOpt("x", centerPoint.x);
		 	centerPointJSON.putOpt("y", centerPoint.y);
	 	}
	 	detectionSettingsJSON.putOpt("centerPoint", centerPointJSON);
	 	detectionSettingsJSON.putOpt( "aspectRatio", fixedAspectRatioDetectionSettings.getTargetFrameAspectRatio() );
	 	detectionSettingsJSON.putOpt( "padding", fixedAspectRatioDetectionSettings.getTargetFramePaddingPercent() );
	 	fixedAspectRatioDetectionSettingsJSON.putOpt("DetectionSettings", detectionSettingsJSON);
	 	// Nested as FarDetectionSettings then DetectionSettings, the same path the setter follows
	 	// when reading centerPoint, aspectRatio and padding.
	 	captureCriteriaOptionsJSON.putOpt("FarDetectionSettings", fixedAspectRatioDetectionSettingsJSON);
		

		//CAPTURE MESSAGE ****************************************************************************
		//Get Experience Options (user instruction)
		CaptureMessage userInstructionMessage = mFixedAspectRatioCaptureExperience.getUserInstructionMessage();
		JSONObject userInstructionMessageOptionsJSON = CaptureMessageUtil.getJSONProperties( userInstructionMessage );
		// Unlike the look-and-feel colours this keeps alpha: a value of 0x80000000 is written as
		// #80000000.
		userInstructionMessageOptionsJSON.putOpt("backgroundColor",  String.format("#%08X", userInstructionMessage.getBackgroundColor()));
		//Get Experience Options (Hold Steady)
		CaptureMessage holdSteadyMessage = mFixedAspectRatioCaptureExperience.getHoldSteadyMessage();
		JSONObject holdSteadyMessageOptionsJSON = CaptureMessageUtil.getJSONProperties( holdSteadyMessage );
		//Get Experience Options (Captured)
		CaptureMessage capturedMessage = mFixedAspectRatioCaptureExperience.getCapturedMessage();
		JSONObject CapturedMessageOptionsJSON = CaptureMessageUtil.getJSONProperties( capturedMessage );
		//Get Experience Options (Hold Parallel)
		CaptureMessage holdParallelMessage = mFixedAspectRatioCaptureExperience.getHoldParallelMessage();
		JSONObject holdParallelOptionsJSON = CaptureMessageUtil.getJSONProperties( holdParallelMessage );

		//Get Experience Options Tutorial Dismiss Message
		CaptureMessage tutorialDismissMessage = mFixedAspectRatioCaptureExperience.getTutorialDismissMessage();
		JSONObject tutorialDismissOptionsJSON = CaptureMessageUtil.getJSONProperties(tutorialDismissMessage);
		
        //Get Experience Options Tilt Forward Message
		CaptureMessage tiltForwardDeviceMessage = mFixedAspectRatioCaptureExperience.getTiltForwardDeviceMessage();
		JSONObject tiltForwardOptionsJSON = CaptureMessageUtil.getJSONProperties(tiltForwardDeviceMessage);
        
		//Get Experience Options Tilt Up Message
		CaptureMessage tiltUpDeviceMessage = mFixedAspectRatioCaptureExperience.getTiltUpDeviceMessage();
        JSONObject tiltUpOptionsJSON = CaptureMessageUtil.getJSONProperties(tiltUpDeviceMessage);
		
		
		//FIXED ASPECT RATIO CAPTURE EXPERIENCE OPTIONS **********************************************************
		fixedAspectRatioCaptureExperienceOptions.putOpt( "LookAndFeel", fixedAspectRatioOptionsJSON );
		fixedAspectRatioCaptureExperienceOptions.putOpt( "CaptureCriteria", captureCriteriaOptionsJSON );				
		fixedAspectRatioCaptureExperienceOptions.putOpt( "UserInstructionMessage", userInstructionMessageOptionsJSON );
		fixedAspectRatioCaptureExperienceOptions.putOpt( "HoldSteadyMessage", holdSteadyMessageOptionsJSON );
		fixedAspectRatioCaptureExperienceOptions.putOpt( "CapturedMessage", CapturedMessageOptionsJSON );
		fixedAspectRatioCaptureExperienceOptions.putOpt( "HoldParallelMessage", holdParallelOptionsJSON );
		fixedAspectRatioCaptureExperienceOptions.putOpt( "TutorialDismissMessage", tutorialDismissOptionsJSON );
        fixedAspectRatioCaptureExperienceOptions.putOpt( "TiltForwardMessage", tiltForwardOptionsJSON );
        fixedAspectRatioCaptureExperienceOptions.putOpt( "TiltUpMessage", tiltUpOptionsJSON );
		
		// The whole tree goes out as a single OK reply under kuiFCEGetOptions.
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, fixedAspectRatioCaptureExperienceOptions, "kuiFCEGetOptions", false);
		
	}
	
	/**
	 * Applies a partial options tree; a null object returns at once. Each top-level section is
	 * optional, and a missing section leaves that part of the experience unchanged. An experience
	 * must be bound, because the criteria holder is read before any section is checked. Failures
	 * part way through leave the earlier changes applied.
	 */
	public void setFixedAspectRatioCaptureExperienceOptions( JSONObject object ) throws Exception
	{	
		if ( null == object )
			return;

		JSONObject fixedOptionsJSON = object.optJSONObject( "LookAndFeel" );
				
		//FIXED ASPECT RATIO CAPTURE CRITERIA OPTIONS *********************************************
		JSONObject captureCriteriaOptionsJSON = object.optJSONObject( "CaptureCriteria" );
		// Each nested lookup yields null when its parent is null, so missing levels of the options
		// tree do not throw here; the criteria block below reads a missing level as an empty one.
		JSONObject farDetectionSettingsJSON = null == captureCriteriaOptionsJSON ? null : captureCriteriaOptionsJSON.optJSONObject("FarDetectionSettings");
		JSONObject detectionSettingsJSON = null == farDetectionSettingsJSON ? null : farDetectionSettingsJSON.optJSONObject("DetectionSettings");
		JSONObject centerPointJSON = null == detectionSettingsJSON ? null : detectionSettingsJSON.optJSONObject("centerPoint");
				
		//Get Capture Messages		
		JSONObject userInstructionMessageOptionsJSON = object.optJSONObject( "UserInstructionMessage" );		
		JSONObject holdSteadyMessageOptionsJSON = object.optJSONObject( "HoldSteadyMessage" );		
		JSONObject CapturedMessageOptionsJSON = object.optJSONObject( "CapturedMessage" );
		JSONObject holdParallelMessageOptionsJSON = object.optJSONObject( "HoldParallelMessage" );
		JSONObject tutorialDismissOptionsJSON = object.optJSONObject("TutorialDismissMessage");
        JSONObject tiltForwardOptionsJSON = object.optJSONObject("TiltForwardMessage");
        JSONObject tiltUpOptionsJSON = object.optJSONObject("TiltUpMessage");
				
		//Get the Fixed Criteria holder object
		FixedAspectRatioExperienceCriteriaHolder criteriaHolder = mFixedAspectRatioCaptureExperience.getCaptureCriteria();
				
		//Fixed Aspect Ratio Capture Criteria of Capture Experience Options
		FixedAspectRatioDetectionSettings fixedAspectRatioDetectionSettings = new FixedAspectRatioDetectionSettings();
		FixedAspectRatioDetectionSettings currentDetectionSettings = criteriaHolder.getDetectionSettings();
		if(null != captureCriteriaOptionsJSON)
		{
			// Values missing from CaptureCriteria fall back to optX defaults: false for booleans
			// and 0 for ints; doubles left out keep their current values. Every other criterion
			// is overwritten whenever CaptureCriteria is present.
			criteriaHolder.setStabilityThresholdEnabled( captureCriteriaOptionsJSON.optBoolean("stabilityThresholdEnabled") );
			criteriaHolder.setStabilityThreshold( captureCriteriaOptionsJSON.optInt("stabilityThreshold") );
			criteriaHolder.setPitchThresholdEnabled( captureCriteriaOptionsJSON.optBoolean("pitchThresholdEnabled") );
			criteriaHolder.setPitchThreshold( captureCriteriaOptionsJSON.optInt("pitchThreshold") );
			criteriaHolder.setRollThresholdEnabled( captureCriteriaOptionsJSON.optBoolean("rollThresholdEnabled") );
			criteriaHolder.setRollThreshold( captureCriteriaOptionsJSON.optInt("rollThreshold") );
			criteriaHolder.setFocusEnabled( captureCriteriaOptionsJSON.optBoolean("focusEnabled") );
			criteriaHolder.setRefocusEnabled( captureCriteriaOptionsJSON.optBoolean("refoucsBeforeCaptureEnabled") );
			criteriaHolder.setPageDetectionEnabled( captureCriteriaOptionsJSON.optBoolean("pageDetectionEnabled") );
			criteriaHolder.setHoldSteadyDelay( captureCriteriaOptionsJSON.optDouble("holdSteadyDelay", criteriaHolder.getHoldSteadyDelay()) );
			criteriaHolder.setGlareDetectionEnabled(captureCriteriaOptionsJSON.optBoolean("glareDetectionEnabled"));
			criteriaHolder.setLaunchGlareRemoverExperience(captureCriteriaOptionsJSON.optBoolean("launchGlareRemoverExperience"));
			criteriaHolder.setGlareTiltAngle(captureCriteriaOptionsJSON.optInt("tiltAngle"));
			criteriaHolder.setGlareThreshold( captureCriteriaOptionsJSON.optDouble("glareThresholdAndroid", criteriaHolder.getGlareThreshold()) );
			// Empty objects let the optInt and optDouble calls below use their defaults when
			// DetectionSettings or centerPoint is absent.
			if(null == detectionSettingsJSON) detectionSettingsJSON = new JSONObject();
			if(null == centerPointJSON) centerPointJSON = new JSONObject();
			Point centerPoint = new Point();
			centerPoint.x = centerPointJSON.optInt("x");
			centerPoint.y = centerPointJSON.optInt("y");
			// A zero on either axis, including a missing coordinate, leaves the new settings
			// without a centre point. For example, x 320 with y 0 sets none, while x 320 with y
			// 240 sets (320, 240).
			if(centerPoint.x != 0 && centerPoint.y != 0)
				fixedAspectRatioDetectionSettings.setCenterPoint(centerPoint);
 	        // For example, with a current ratio of 1.5 and no aspectRatio key, the new settings
 	        // keep 1.5; padding follows the same rule.
 	        fixedAspectRatioDetectionSettings.setTargetFrameAspectRatio(detectionSettingsJSON.optDouble("aspectRatio", currentDetectionSettings.getTargetFrameAspectRatio()));
 	        fixedAspectRatioDetectionSettings.setTargetFramePaddingPercent(detectionSettingsJSON.optDouble("padding", currentDetectionSettings.getTargetFramePaddingPercent()));
 	        criteriaHolder.setDetectionSettings(fixedAspectRatioDetectionSettings);
	                
		    //Set the Fixed Criteria holder object
			mFixedAspectRatioCaptureExperience.setCaptureCriteria( criteriaHolder );
		}
		
		// Each message block reads the current message, has CaptureMessageUtil apply the JSON to
		// it with a localization key, and sets the result back. An absent key leaves that message
		// as it is.
		if ( null != userInstructionMessageOptionsJSON )
		{
			CaptureMessage userInstructionCaptureMessage = mFixedAspectRatioCaptureExperience.getUserInstructionMessage();
			mFixedAspectRatioCaptureExperience.setUserInstructionMessage( CaptureMessageUtil.setJSONProperties(userInstructionCaptureMessage, userInstructionMessageOptionsJSON, Localization.FIXED_USER_INSTRUCTION_MSG) );
		}
		
		// Hold-steady message, updated with the same read, apply and set pattern.
		if ( null != holdSteadyMessageOptionsJSON )
		{
			CaptureMessage holdSteadyMessage = mFixedAspectRatioCaptureExperience.getHoldSteadyMessage();
			mFixedAspectRatioCaptureExperience.setHoldSteadyMessage( CaptureMessageUtil.setJSONProperties(holdSteadyMessage, holdSteadyMessageOptionsJSON, Localization.HOLD_STEADY_MSG) );
		} 
		
		// Captured message, updated only when its section is present.
		if ( null != CapturedMessageOptionsJSON )
	    {
			CaptureMessage capturedMessage = mFixedAspectRatioCaptureExperience.getCapturedMessage();
			mFixedAspectRatioCaptureExperience.setCapturedMessage( CaptureMessageUtil.setJSONProperties(capturedMessage, CapturedMessageOptionsJSON, Localization.CAPTURED_MSG) );
	   }
		
		// Hold-parallel message, updated only when its section is present.
		if ( null != holdParallelMessageOptionsJSON )
	    {
			CaptureMessage holdParallelMessage = mFixedAspectRatioCaptureExperience.getHoldParallelMessage();
			mFixedAspectRatioCaptureExperience.setHoldParallelMessage( CaptureMessageUtil.setJSONProperties(holdParallelMessage, holdParallelMessageOptionsJSON, Localization.HOLD_PARALLEL_MSG) );
	   }
		
		// Tutorial dismiss message, using its own localization key.
		if ( null != tutorialDismissOptionsJSON ) 
		{
			CaptureMessage tutorialDismissMessage = mFixedAspectRatioCaptureExperience.getTutorialDismissMessage();
			mFixedAspectRatioCaptureExperience.setTutorialDismissMessage( CaptureMessageUtil.setJSONProperties(tutorialDismissMessage, tutorialDismissOptionsJSON, Localization.TUTORIAL_DISMISS_MSG) );
		}
        
        // Tilt-forward and tilt-up messages follow the same pattern, each with its own
        // localization key.
        if ( null != tiltForwardOptionsJSON )
        {
            CaptureMessage tiltForwardDeviceMessage = mFixedAspectRatioCaptureExperience.getTiltForwardDeviceMessage();
            mFixedAspectRatioCaptureExperience.setTiltForwardDeviceMessage( CaptureMessageUtil.setJSONProperties(tiltForwardDeviceMessage, tiltForwardOptionsJSON, Localization.TILT_FORWARD_MSG) );
        }
        
        if ( null != tiltUpOptionsJSON )
        {
            CaptureMessage tiltUpDeviceMessage = mFixedAspectRatioCaptureExperience.getTiltUpDeviceMessage();
            mFixedAspectRatioCaptureExperience.setTiltUpDeviceMessage( CaptureMessageUtil.setJSONProperties(tiltUpDeviceMessage, tiltUpOptionsJSON, Localization.TILT_UP_MSG) );
        }
        
		//FIXED ASPECT RATIO OPTIONS ***************************************************************
		if ( null != fixedOptionsJSON )
	    {
			// Missing booleans read as false, so a LookAndFeel object without enableAnimationTutor
			// turns the tutor off rather than keeping it.
			mFixedAspectRatioCaptureExperience.enableAnimationTutor(fixedOptionsJSON.optBoolean("enableAnimationTutor"));
			mFixedAspectRatioCaptureExperience.setVibrationEnabled(fixedOptionsJSON.optBoolean("vibrationEnabled"));
			mFixedAspectRatioCaptureExperience.setDiagnosticsViewEnabled(fixedOptionsJSON.optBoolean("diagnosticsViewEnabled"));				
			// optInt gives 0 when the key is missing, so a LookAndFeel without
			// guidanceFrameThickness passes 0 here.
			mFixedAspectRatioCaptureExperience.setGuidanceFrameThickness(fixedOptionsJSON.optInt("guidanceFrameThickness"));				
			// An empty or missing path skips the bitmap load; otherwise the image is read from the
			// app's assets through Utilities.
			if(!fixedOptionsJSON.optString("tutorialSampleImagePath").isEmpty())
				mFixedAspectRatioCaptureExperience.setDocumentSampleImage( Utilities.getInstance(mCordova).getBitmapFromAssets( fixedOptionsJSON.optString("tutorialSampleImagePath") ) );
			if(!fixedOptionsJSON.optString("outerViewFinderColor").isEmpty())
		        mFixedAspectRatioCaptureExperience.setOuterViewFinderColor (Color.parseColor(fixedOptionsJSON.optString("outerViewFinderColor")));
			if(!fixedOptionsJSON.optString("guidanceFrameColor").isEmpty())
				mFixedAspectRatioCaptureExperience.setGuidanceFrameColor( Color.parseColor(fixedOptionsJSON.optString("guidanceFrameColor")) );		
			// Only values from 0 to 100 inclusive pass this check; for example, 40 passes and 150
			// does not.
			if(fixedOptionsJSON.optInt("guidanceFrameThickness")>=0 && fixedOptionsJSON.optInt("guidanceFrameThickness")<=100)
				mFixedAspectRatioCaptureExperience.setGuidanceFrameThickness( fixedOptionsJSON.optInt("guidanceFrameThickness") );
	   }						
	}
	
	/**
	 * Destroys the experience and resets both statics, so the next action finds no experience and
	 * gets a fresh instance. When no experience exists, nothing is reset, including self.
	 */
	public static void cleanUp()
	{
		if ( self != null )
		{
			if ( mFixedAspectRatioCaptureExperience != null )
			{
				mFixedAspectRatioCaptureExperience.destroy();		
				
				mFixedAspectRatioCaptureExperience = null;		
				
				// The old instance's camera listener stays on the view; without its options it
				// has nothing to apply again.
				self.presetExperienceOptions = null;
				self = null;
			}
		}
	}

	/**
	 * Stores the image in ImageArray, uses the JSON it returns to describe the image, and forwards
	 * that JSON under the add-listener action name with eventType eventRaised.
	 */
	@Override
	public void onImageCaptured( ImageCapturedEvent event )
	{
		JSONObject imageObject = null;
		try 
		{
			imageObject = ImageArray.getInstance().addImage( event.getImage() );
			imageObject.putOpt( "eventType", "eventRaised" );
			ResponseUtil.sendResponseMsg( Status.OK, imageObject, "kuiFCEAddImageCapturedListener", true );
		} 
		catch ( Exception e ) 
		{
			ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageCapturedListener", false );
			e.printStackTrace();
		}
	}

	@Override
	public void imageIsAboutToCapture()
	{
		JSONObject object = new JSONObject();
		try 
		{
			object.putOpt( "eventType", "eventRaised" );
			ResponseUtil.sendResponseMsg( Status.OK, object, "kuiFCEAddImageAboutToCaptureListener", true );
		} 
		catch ( Exception e ) 
		{
			ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageAboutToCaptureListener", false );
			e.printStackTrace();
		}
	}

	@Override
	public void imageJustCaptured( Image capturedImage )
	{
        JSONObject imageObject = null;
        try
        {
        	imageObject = ImageArray.getInstance().addImage( capturedImage );
        	imageObject.putOpt( "eventType", "eventRaised" );
        	ResponseUtil.sendResponseMsg( Status.OK, imageObject, "kuiFCEAddImageJustCapturedListener", true );
        }
		catch ( Exception e ) 
		{
			ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageJustCapturedListener", false );
			e.printStackTrace();
		}
	}

	/**
	 * Sends one result holding the primary image plus either a glare-free image or error details.
	 * Because putOpt skips null values, absent parts are left out of the JSON instead of being
	 * sent as null.
	 */
	@Override
	public void onImageCapturedEvent( IImagesCaptured event )
	{
		JSONObject imageCapturedResult = new JSONObject();
		JSONObject primaryImage = null;
		JSONObject glareFreeImage = null;
		JSONObject errorInfo = null;

		try 
		{
			
			primaryImage = ImageArray.getInstance().addImage(event.getPrimaryImage());
			// Error info is checked only when no glare-free image came back, and only a
			// non-success code is included. A result with a glare-free image therefore reports no
			// error.
			if ( event.getGlareFreeImage() != null )
				glareFreeImage = ImageArray.getInstance().addImage(event.getGlareFreeImage());
			else if ( event.getErrorInfo() != ErrorInfo.KMC_SUCCESS )
				errorInfo = JSONErrorInfo.ErrorInfoToJSON(event.getErrorInfo());
			
			imageCapturedResult.putOpt( "primaryImage", primaryImage );
			imageCapturedResult.putOpt( "glareFreeImage", glareFreeImage );
			imageCapturedResult.putOpt( "errorInfo", errorInfo );
			imageCapturedResult.putOpt( "eventType", "eventRaised" );
			ResponseUtil.sendResponseMsg( Status.OK, imageCapturedResult, "kuiFCEAddImageCapturedEventListener", true );
		}
		catch ( Exception e ) 
		{
			ResponseUtil.sendResponseMsg( Status.ERROR, e.toString(), "kuiFCEAddImageCapturedEventListener", false );
			e.printStackTrace();
		}
	}
	
}
