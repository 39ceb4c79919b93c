/*
 * Bridges Cordova plugin actions to a single check-capture experience that sits on an
 * ImageCaptureView looked up by control ID. executeAction records each caller's callback id under
 * the action name, then binds the experience (plain or with options), drives capture, reads or
 * writes options as JSON, or adds and removes listeners. This one object is registered as every
 * listener, and its callbacks turn captured images and capture events into JSON replies on the
 * matching add-listener key. The experience and the action singleton are static, shared by all
 * callers, and torn down together by cleanUp. A bind action must run before most other actions, or
 * they are answered with an error.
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
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.CheckSide;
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
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CheckCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CheckCaptureExperienceCriteriaHolder;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all four capture listener interfaces so that one instance can be handed to the
 * experience for every event kind. Each callback answers on the callback key of the add action
 * that registered it.
 */
public class CheckCaptureExperienceAction implements ImageCapturedListener,AboutToCaptureListener,JustCapturedListener,ImageCapturedEventListener
{
	/**
	 * Used to reach the activity for UI-thread work and to load asset bitmaps. It is set once, by
	 * the private constructor.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * Static, so it outlives any one action instance. It is null until a bind action runs and null
	 * again after cleanUp, and most actions refuse to run while it is null.
	 */
	public static CheckCaptureExperience mCheckCaptureExperience  = null;
	/**
	 * Singleton slot filled lazily by getInstance and cleared by cleanUp, which lets the next
	 * getInstance build a fresh instance with a new CordovaInterface.
	 */
	public static CheckCaptureExperienceAction self = null;
	/**
	 * Options given with kuiCHEBindCaptureControlWithOptions, kept so the camera listener can
	 * apply them again once the camera view is created; null otherwise.
	 */
	private JSONObject presetExperienceOptions;
	
	private CheckCaptureExperienceAction( CordovaInterface cordova )
	{
			mCordova = cordova;
	}
	
	/**
	 * Returns the existing instance when there is one, so the cordova argument is used only on the
	 * first call after start-up or after cleanUp has cleared self.
	 */
	public static CheckCaptureExperienceAction getInstance( CordovaInterface cordova )
	{
		if( null == self )
		{
				self = new CheckCaptureExperienceAction( cordova );
		}
	
		return self;
	}
	
	public void executeAction( final String action, final JSONArray args, final CallbackContext callbackId )
	{
		// Stored before dispatch, so even an action rejected below has its callback id recorded
		// under its name. A repeated action replaces the earlier id for that name.
		ResponseUtil.callbackIDs.put( action, callbackId.getCallbackId() );
	
		// Binding is handled before the null check below because it is the action that creates the
		// experience. Its work runs on the UI thread, so the reply is sent from there and not from
		// this method.
		if( action.equals( "kuiCHEBindCaptureControl" ) )
		{
			mCordova.getActivity().runOnUiThread(new Runnable() {
			    public void run() {
			    	try
					{
			    		initCHExperience( args );
					}
					catch( JSONException e )
					{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEBindCaptureControl", false );
						e.printStackTrace();
					} 
					catch(Exception e) 
					{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEBindCaptureControl", false );
						e.printStackTrace();
					}
			    }
			});
		}
		else if( null == mCheckCaptureExperience && !action.equals( "kuiCHERemoveImageCapturedListener" ) && !action.equals( "kuiCHEBindCaptureControlWithOptions" ) && !action.equals( "kuiCHERemoveImageCapturedEventListener" ) )
		{
			ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "No Check Capture Experience class found", action, false );
		}
		else
		{
			
			// The capture-control actions post to the UI thread and reply from there: OK after the
			// call returns, or ERROR with the exception text.
			if( action.equals( "kuiCHETakePicture" ) )
			{
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
				    	try 
						{
				    		mCheckCaptureExperience.takePicture();
					    	// The OK follows the call, so it reports that takePicture returned,
					    	// not that an image was captured; images reach the page through the
					    	// registered listeners.
					    	ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHETakePicture", false );
						}
						catch( Exception e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHETakePicture", false );
							e.printStackTrace();
						}
				    }
				});
			}
			else if( action.equals( "kuiCHETakePictureContinually" ) )
			{
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
				    	try 
						{
				    		mCheckCaptureExperience.takePictureContinually();
							ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHETakePictureContinually", false );
						}
						catch( Exception e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHETakePictureContinually", false );
							e.printStackTrace();
						}
				    }
				});
			}
			else if( action.equals( "kuiCHEStopCapture" ) )
			{
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
				    	try 
						{
				    		mCheckCaptureExperience.stopCapture();
							ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHEStopCapture", false );
						}
						catch( Exception e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEStopCapture", false );
							e.printStackTrace();
						}
				    }
				});
			}
			else if( action.equals( "kuiCHEGetOptions" ) )
			{
				// Unlike setting options, reading them runs on the calling thread, and
				// getCheckCaptureExperienceOptions sends the reply itself.
				try
				{						
					getCheckCaptureExperienceOptions();
				}
				catch (JSONException e)
				{
					ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEGetOptions", false );
					e.printStackTrace();
				}
			}
			else if( action.equals( "kuiCHESetOptions" ) )
			{		
				// An IllegalArgumentException, such as from a missing or unknown checkSide, a side
				// of NONE, or a color string Color.parseColor cannot read, gets a fixed message
				// instead of the exception text. Its catch sits ahead of the general Exception
				// handler so it is matched first.
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
						try 
						{
							setCheckCaptureExperienceOptions( args.getJSONObject( 0 ) );
						} 
						catch( JSONException e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHESetOptions", false );
							e.printStackTrace();
						}
						catch( IllegalArgumentException IAE )
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiCHESetOptions", false );
							IAE.printStackTrace();
						}
						catch( Exception e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHESetOptions", false );
							e.printStackTrace();
						}
				    }
				});
			}
			else if( action.equals( "kuiCHEAddImageCapturedListener" ) )
			{
				// The page gets an eventRegistered object now and eventRaised objects from
				// onImageCaptured later, all on the kuiCHEAddImageCapturedListener key with the
				// true flag; one-shot replies pass false.
				mCheckCaptureExperience.addOnImageCapturedListener( this );
				
				JSONObject obj = new JSONObject();
				
				try
				{
						obj.putOpt( "eventType", "eventRegistered" );
						ResponseUtil.sendResponseMsg( PluginResult.Status.OK, obj, "kuiCHEAddImageCapturedListener", true );
				}
				catch( JSONException e )
				{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageCapturedListener", false );
						e.printStackTrace();
				}
			}
			else if( action.equals( "kuiCHEAddImageCapturedEventListener" ) )
			{
				// Same registration pattern; later events come from onImageCapturedEvent on the
				// kuiCHEAddImageCapturedEventListener key.
				mCheckCaptureExperience.addOnImageCapturedEventListener( this );
				
				JSONObject obj = new JSONObject();
				
				try
				{
						obj.putOpt( "eventType", "eventRegistered" );
						ResponseUtil.sendResponseMsg( PluginResult.Status.OK, obj, "kuiCHEAddImageCapturedEventListener", true );
				}
				catch( JSONException e )
				{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageCapturedEventListener", false );
						e.printStackTrace();
				}
			}
			else if( action.equals( "kuiCHERemoveImageCapturedListener" ) )
			{
				// Drops the stored callback id of the matching add action, not of this remove
				// action. The null check matters because this action is exempt from the guard
				// above and may arrive before any bind or after cleanUp.
				ResponseUtil.callbackIDs.remove( "kuiCHEAddImageCapturedListener" );
				
				if( null != mCheckCaptureExperience )
						mCheckCaptureExperience.removeOnImageCapturedListener( this );
				
				ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHERemoveImageCapturedListener", false );
			}
			else if( action.equals( "kuiCHERemoveImageCapturedEventListener" ) )
			{
				// Exempt from the guard like the removal above, so it too may run with no
				// experience bound and then only clears the stored id.
				ResponseUtil.callbackIDs.remove( "kuiCHEAddImageCapturedEventListener" );
				
				if( null != mCheckCaptureExperience )
						mCheckCaptureExperience.removeOnImageCapturedEventListener( this );
				
				ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHERemoveImageCapturedEventListener", false );
			}
			else if( action.equals( "kuiCHEAddImageAboutToCaptureListener" ) )
			{
				// Later events come from imageIsAboutToCapture on the
				// kuiCHEAddImageAboutToCaptureListener key.
				mCheckCaptureExperience.addAboutToCaptureListener( this );
				
				JSONObject obj = new JSONObject();
				
				try
				{
						obj.putOpt( "eventType", "eventRegistered" );
						ResponseUtil.sendResponseMsg( PluginResult.Status.OK, obj, "kuiCHEAddImageAboutToCaptureListener", true );
				}
				catch( JSONException e )
				{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageAboutToCaptureListener", false );
						e.printStackTrace();
				}
			}
			else if( action.equals( "kuiCHERemoveImageAboutToCaptureListener" ) )
			{
				// This action is not exempt from the guard, so the guard has already ruled out a
				// null experience on entry.
				ResponseUtil.callbackIDs.remove( "kuiCHEAddImageAboutToCaptureListener" );
				
				if( null != mCheckCaptureExperience )
						mCheckCaptureExperience.removeAboutToCaptureListener( this );
				
				ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHERemoveImageAboutToCaptureListener", false );			
			}
			else if( action.equals( "kuiCHEAddImageJustCapturedListener" ) )
			{
				// Later events come from imageJustCaptured, each carrying the captured image, on
				// the kuiCHEAddImageJustCapturedListener key.
				mCheckCaptureExperience.addJustCapturedListener( this );
				
				JSONObject obj = new JSONObject();
				
				try
				{
						obj.putOpt( "eventType", "eventRegistered" );
						ResponseUtil.sendResponseMsg( PluginResult.Status.OK, obj, "kuiCHEAddImageJustCapturedListener", true );
				}
				catch( JSONException e )
				{
						ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageJustCapturedListener", false );
						e.printStackTrace();
				}
			}
			else if( action.equals( "kuiCHERemoveImageJustCapturedListener" ) )
			{
				ResponseUtil.callbackIDs.remove( "kuiCHEAddImageJustCapturedListener" );
				
				if( null != mCheckCaptureExperience )
						mCheckCaptureExperience.removeJustCapturedListener( this );
				
				ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHERemoveImageJustCapturedListener", false );				
			}
			else if ( action.equals( "kuiCHEDestroy" ) )
			{
				
				// cleanUp destroys the experience and clears both statics on the UI thread, so the
				// next getInstance builds a new action object and a bind is needed again.
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
						cleanUp();
						ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHEDestroy", false );
				    }
				});
			}
			else if ( action.equals( "kuiCHEBindCaptureControlWithOptions" ) )
			{
				// This runs on the UI thread, so the Runnable that
				// doesCaptureExperienceBindedWithICV posts runs at once and the experience exists
				// before the options are applied. The options are applied now and kept for the
				// camera listener to apply again.
				mCordova.getActivity().runOnUiThread( new Runnable() 
				{
				    public void run() 
				    {
						try
						{
							// optJSONObject yields null for a missing or non-object first
							// argument; doesCaptureExperienceBindedWithICV then throws, and the
							// general handler replies with its message.
							JSONObject params = args.optJSONObject( 0 );
							if(doesCaptureExperienceBindedWithICV( params ))
							{
								// A missing CaptureExperienceOptions leaves
								// presetExperienceOptions null, which
								// setCheckCaptureExperienceOptions treats as nothing to do and the
								// camera listener skips.
								presetExperienceOptions = params.optJSONObject( "CaptureExperienceOptions" );
								setCheckCaptureExperienceOptions(presetExperienceOptions);
							}
							else
							{
								ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiCHEBindCaptureControlWithOptions", false );
							}
							// Reached after the options are applied, so a successful
							// bind-with-options sends two OKs: one on kuiCHESetOptions from the
							// setter and this one.
							ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHEBindCaptureControlWithOptions", false );
						}
						catch (JSONException jse) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiCHEBindCaptureControlWithOptions", false );
							jse.printStackTrace();
						}
						catch( Exception e ) 
						{
							ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEBindCaptureControlWithOptions", false );
							e.printStackTrace();
						}
				    }
				});
			}

		}
	}
	
	/**
	 * Resolves ImageCaptureControlID to a view, creates the experience on it if none exists, and
	 * hooks the camera listener onto that view. It returns true or throws; it never returns false.
	 */
	public boolean doesCaptureExperienceBindedWithICV(final JSONObject object) throws Exception
	{
		if(null == object)
		{
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		
		// getString throws JSONException when ImageCaptureControlID is absent, and the caller's
		// JSONException handler then answers with the fixed parameter message.
		String captureControlID = object.getString("ImageCaptureControlID");
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(captureControlID);
		
		if(null == imageCaptureView)
		{
			throw new Exception("Invalid Capture Control ID");
		}
		
		// Called on the UI thread, Activity.runOnUiThread runs the Runnable at once; from another
		// thread it would be queued and this method would return before the experience exists. An
		// existing experience is kept, and the listener is then not added again, even if the ID
		// names a different view.
		mCordova.getActivity().runOnUiThread( new Runnable() 
		{
		    public void run() 
		    {
		    	if(mCheckCaptureExperience == null)
				{
					mCheckCaptureExperience = new CheckCaptureExperience( imageCaptureView );
					imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
				}
			}
		});
		return true;
	}
	
	/**
	 * Created with each instance. On CAMERA_VIEW_CREATED it applies the preset options again, and
	 * its errors reply on the bind-with-options key; other status values and a null preset are
	 * ignored.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() 
	{
		@Override
		public void onCameraInitialized( CameraInitializationEvent event ) 
		{
			if(( event.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED) && (presetExperienceOptions != null))
			{
				try
				{
					setCheckCaptureExperienceOptions(presetExperienceOptions);
				}
				catch( IllegalArgumentException iae )
				{
					ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiCHEBindCaptureControlWithOptions", false );
					iae.printStackTrace();
				}
				catch ( JSONException jse )
				{
					ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiCHEBindCaptureControlWithOptions", false );
					jse.printStackTrace();
				}
				catch( Exception e ) 
				{
					ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEBindCaptureControlWithOptions", false );
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Reads the control ID as the first array element; a missing element makes getString throw
	 * JSONException, which the caller reports. Unlike the options bind, it adds no camera listener
	 * and applies no options.
	 */
	public void initCHExperience(final JSONArray jsonArray) throws Exception
	{
		if(null == jsonArray)
		{
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		
		String captureControlID = jsonArray.getString(0);
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(captureControlID);
		
		if(null == imageCaptureView)
		{
			throw new Exception("Invalid Capture Control ID");
		}
		
		mCordova.getActivity().runOnUiThread( new Runnable() 
		{
		    public void run() 
		    {
				// Reached from the UI-thread Runnable in executeAction, so this posted block runs
				// at once. An already bound experience is reused, and the OK is still sent.
				if(mCheckCaptureExperience == null)
				{
					mCheckCaptureExperience = new CheckCaptureExperience( imageCaptureView );
				}
				
				ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHEBindCaptureControl", false );
		    }
		});
	}
	
	/**
	 * Does nothing unless both statics are set, so an instance with no experience stays in self.
	 * Clearing self makes the next getInstance build a new instance.
	 */
	public static void cleanUp()
	{
		if( null != self && null != mCheckCaptureExperience )
		{
			mCheckCaptureExperience.destroy();
			mCheckCaptureExperience = null;
			// The old instance's camera listener stays on the view; without its options it has
			// nothing to apply again.
			self.presetExperienceOptions = null;
			self = null;
		}
	}
	
	/**
	 * Applies one options object to the bound experience in a fixed order: messages, then capture
	 * criteria, then LookAndFeel, then an OK on kuiCHESetOptions. Each section runs only when its
	 * key holds an object. An exception in the criteria section leaves the earlier message changes
	 * in place and skips LookAndFeel and the OK. A null argument returns at once with no reply.
	 */
	private void setCheckCaptureExperienceOptions(final JSONObject paramsObject) throws Exception
	{
		if( null == paramsObject )
		{
			return;
		}
			
		// Look and Feel Params
		JSONObject checkParams = paramsObject.optJSONObject( "LookAndFeel" );
		// Capture Criteria Params
		JSONObject captureCriteriaParams = paramsObject.optJSONObject( "CaptureCriteria" );
		// Each nested lookup yields null when its parent is null, so a CaptureCriteria without
		// CheckDetectionSettings leaves both inner objects null.
		JSONObject checkDetectionSettingsJSON = null == captureCriteriaParams ? null : captureCriteriaParams.optJSONObject( "CheckDetectionSettings" );
		JSONObject detectionSettingsJSON = null == checkDetectionSettingsJSON ? null : checkDetectionSettingsJSON.optJSONObject( "DetectionSettings" );
		JSONObject centerPointJSON = null == detectionSettingsJSON ? null : detectionSettingsJSON.optJSONObject( "centerPoint" );
				
		//Capture Messages  parameters
		JSONObject userInstructionMsgParams = paramsObject.optJSONObject( "UserInstructionMessage" );
		JSONObject holdSteadyMSGParams = paramsObject.optJSONObject( "HoldSteadyMessage" );
		JSONObject CapturedMessageOptionsParams = paramsObject.optJSONObject( "CapturedMessage" );
		JSONObject CenterMessageOptionsParams = paramsObject.optJSONObject( "CenterMessage" );
		JSONObject ZoomInMessageOptionsParams = paramsObject.optJSONObject( "ZoomInMessage" );
		JSONObject ZoomOutMessageOptionsParams = paramsObject.optJSONObject( "ZoomOutMessage" );
		JSONObject rotateMessageOptionsParams = paramsObject.optJSONObject( "RotateMessage" );
		JSONObject holdParallelMessageOptionsParams = paramsObject.optJSONObject( "HoldParallelMessage" );
		JSONObject tutorialDismissOptionsJSON = paramsObject.optJSONObject( "TutorialDismissMessage" );

		//Capture Messages  
		if( null != userInstructionMsgParams )
		{	
			// Each message follows the same step: the current message, the given JSON and a
			// Localization constant go to CaptureMessageUtil, and the message it returns replaces
			// the current one.
			mCheckCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getUserInstructionMessage(), userInstructionMsgParams,Localization.CHECK_USER_INSTRUCTION_MSG));
		}

		if( null != holdSteadyMSGParams )
		{
			mCheckCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getHoldSteadyMessage(), holdSteadyMSGParams,Localization.HOLD_STEADY_MSG));
		}

		if( null != CapturedMessageOptionsParams )
		{	
			mCheckCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getCapturedMessage(), CapturedMessageOptionsParams,Localization.CAPTURED_MSG));
		}

		if( null != CenterMessageOptionsParams )
		{	
			mCheckCaptureExperience.setCenterMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getCenterMessage(), CenterMessageOptionsParams,Localization.CHECK_CENTER_MSG));
		}

		if( null != ZoomInMessageOptionsParams )
		{
			mCheckCaptureExperience.setZoomInMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getZoomInMessage(), ZoomInMessageOptionsParams,Localization.ZOOM_IN_MSG));
		}

		if( null != ZoomOutMessageOptionsParams )
		{	
			mCheckCaptureExperience.setZoomOutMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getZoomOutMessage(), ZoomOutMessageOptionsParams,Localization.ZOOM_OUT_MSG));
		}

		if( null != rotateMessageOptionsParams )
		{
			mCheckCaptureExperience.setRotateMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getRotateMessage(), rotateMessageOptionsParams,Localization.ROTATE_MSG));
		}

		if( null != holdParallelMessageOptionsParams )
		{
			mCheckCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.setJSONProperties(mCheckCaptureExperience.getHoldParallelMessage(), holdParallelMessageOptionsParams,Localization.HOLD_PARALLEL_MSG));
		}

		if( null != tutorialDismissOptionsJSON )
		{
			CaptureMessage tutorialDismissMessage = mCheckCaptureExperience.getTutorialDismissMessage();
			mCheckCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.setJSONProperties(tutorialDismissMessage, tutorialDismissOptionsJSON,Localization.TUTORIAL_DISMISS_MSG));
		}
		
		if( null != captureCriteriaParams )
		{
			CheckCaptureExperienceCriteriaHolder criteriaHolder = mCheckCaptureExperience.getCaptureCriteria();
			// A new settings object is built on each call, so the side and center point are not
			// carried over from the previous criteria. Numeric detection fields left out keep
			// their current values.
			CheckDetectionSettings checkDetectionSettings = new CheckDetectionSettings();
			CheckDetectionSettings currentDetectionSettings = criteriaHolder.getCheckDetectionSettings();
			
			// Unlike the detection fields below, these use optBoolean and optInt without defaults,
			// so an absent flag becomes false and an absent threshold becomes 0. For example, a
			// CaptureCriteria holding only {"pitchThreshold":5} sets pitch to 5, sets every
			// Enabled flag to false, and sets the roll and stability thresholds to 0.
			criteriaHolder.setFocusEnabled( captureCriteriaParams.optBoolean( "focusEnabled" ) );
			criteriaHolder.setPitchThresholdEnabled( captureCriteriaParams.optBoolean( "pitchThresholdEnabled" ) );
			criteriaHolder.setPitchThreshold( captureCriteriaParams.optInt( "pitchThreshold" ) );
			criteriaHolder.setRollThresholdEnabled( captureCriteriaParams.optBoolean( "rollThresholdEnabled" ) );
			criteriaHolder.setRollThreshold( captureCriteriaParams.optInt( "rollThreshold" ) );
			criteriaHolder.setStabilityThresholdEnabled( captureCriteriaParams.optBoolean( "stabilityThresholdEnabled" ) );
			criteriaHolder.setStabilityThreshold( captureCriteriaParams.optInt( "stabilityThreshold" ) );
			
			// This assumes CaptureCriteria contains "CheckDetectionSettings". A missing
			// "DetectionSettings" or "centerPoint" below is read as an empty one.
			String checkSide = checkDetectionSettingsJSON.optString( "checkSide" );
			// optString gives an empty string when checkSide is absent, and CheckSide.valueOf then
			// throws IllegalArgumentException, just as the explicit NONE check does. The name must
			// match a constant exactly, including case.
			if(CheckSide.NONE.name().equals(checkSide))
			{
				throw new IllegalArgumentException();
			}
			checkDetectionSettings.setSide(CheckSide.valueOf(checkSide));
			
			if( null == detectionSettingsJSON ) detectionSettingsJSON = new JSONObject();
			if( null == centerPointJSON ) centerPointJSON = new JSONObject();
			// The point is applied only when both coordinates are non-zero. {"x":320,"y":240} sets
			// it, while {"x":0,"y":240}, a missing key, or a JSON null (read as 0) leaves the new
			// settings without this point.
			Point centerPoint = new Point();
			centerPoint.x = centerPointJSON.optInt( "x" );
			centerPoint.y = centerPointJSON.optInt( "y" );
			if( 0 != centerPoint.x && 0 != centerPoint.y )
			{
				checkDetectionSettings.setCenterPoint( centerPoint );
			}
			
			// A missing key keeps the current value.
			checkDetectionSettings.setTargetFrameAspectRatio( detectionSettingsJSON.optDouble( "aspectRatio", currentDetectionSettings.getTargetFrameAspectRatio() ) );
			// For example, a DetectionSettings of {"padding":8} changes only the padding; the
			// aspect ratio and the other four fields are copied from currentDetectionSettings.
			checkDetectionSettings.setTargetFramePaddingPercent( detectionSettingsJSON.optDouble( "padding", currentDetectionSettings.getTargetFramePaddingPercent() ) );
			checkDetectionSettings.setMinFillFraction( detectionSettingsJSON.optDouble( "minFillFraction", currentDetectionSettings.getMinFillFraction() ) );
			checkDetectionSettings.setMaxFillFraction( detectionSettingsJSON.optDouble( "maxFillFraction", currentDetectionSettings.getMaxFillFraction() ) );
			checkDetectionSettings.setMaxSkewAngle( detectionSettingsJSON.optDouble( "maxSkewAngle", currentDetectionSettings.getMaxSkewAngle() ) );
			checkDetectionSettings.setToleranceFraction( detectionSettingsJSON.optDouble( "toleranceFraction", currentDetectionSettings.getToleranceFraction() ) );

			// The fetched holder, now carrying the new flags, thresholds and detection settings,
			// is set back on the experience.
			criteriaHolder.setCheckDetectionSettings( checkDetectionSettings );
			
			mCheckCaptureExperience.setCaptureCriteria( criteriaHolder );
		}

		if( null != checkParams )
		{
			// Same rule as the criteria flags: absent booleans become false, and an absent
			// guidanceFrameThickness becomes 0.
			mCheckCaptureExperience.enableAnimationTutor( checkParams.optBoolean( "enableAnimationTutor" ) );
			mCheckCaptureExperience.setVibrationEnabled( checkParams.optBoolean( "vibrationEnabled" ) );
			mCheckCaptureExperience.setDiagnosticsViewEnabled( checkParams.optBoolean( "diagnosticsViewEnabled" ) );
			mCheckCaptureExperience.setGuidanceFrameThickness( checkParams.optInt( "guidanceFrameThickness" ) );
		
			// The string properties are skipped when absent or empty, so they keep their current
			// values. The image path is loaded from the app assets through Utilities.
			if( !checkParams.optString( "tutorialSampleImagePath" ).isEmpty() )
			{
				mCheckCaptureExperience.setCheckSampleImage( Utilities.getInstance( mCordova ).getBitmapFromAssets( checkParams.optString( "tutorialSampleImagePath" ) ) );
			}
			
			if( !checkParams.optString( "outerViewFinderColor" ).isEmpty() )
			{
				// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A string it
				// cannot read throws IllegalArgumentException after the earlier settings in this
				// call have already been applied.
				mCheckCaptureExperience.setOuterViewFinderColor( Color.parseColor( checkParams.optString( "outerViewFinderColor" ) ) );
			}
			
			if( !checkParams.optString( "guidanceFrameColor" ).isEmpty() )
			{
				mCheckCaptureExperience.setGuidanceFrameColor( Color.parseColor( checkParams.optString( "guidanceFrameColor" ) ) );
			}
	}

		// Always answers on kuiCHESetOptions, whichever action led here, including the
		// bind-with-options action and the camera listener.
		ResponseUtil.sendResponseMsg( PluginResult.Status.OK, "", "kuiCHESetOptions", false );
	}
	
	/**
	 * Builds a JSON object with the same keys that setCheckCaptureExperienceOptions reads and
	 * sends it as the kuiCHEGetOptions reply. It needs a bound experience, which the executeAction
	 * guard ensures on entry.
	 */
	private void getCheckCaptureExperienceOptions() throws JSONException
	{
		JSONObject checkExperienceOptions = new JSONObject();
		
		JSONObject checkOptions = new JSONObject();
		checkOptions.putOpt( "enableAnimationTutor", mCheckCaptureExperience.isAnimationTutorEnable() );
		checkOptions.putOpt( "vibrationEnabled", mCheckCaptureExperience.isVibrationEnabled() );
		checkOptions.putOpt( "diagnosticsViewEnabled", mCheckCaptureExperience.isDiagnosticsViewEnabled() );
		checkOptions.putOpt( "guidanceFrameThickness", mCheckCaptureExperience.getGuidanceFrameThickness() );
		// Always reported as empty; if the result is sent back unchanged, the setter skips the
		// sample image.
		checkOptions.putOpt( "tutorialSampleImagePath", "" );
		// Masking with 0xFFFFFF drops the alpha byte: an ARGB value of 0xFFFF0000 becomes
		// "#FF0000", and 0x80FF0000 gives the same string.
		checkOptions.putOpt( "outerViewFinderColor", String.format( "#%06X", ( 0xFFFFFF & mCheckCaptureExperience.getOuterViewFinderColor() ) ) );
		checkOptions.putOpt( "guidanceFrameColor", String.format( "#%06X", ( 0xFFFFFF & mCheckCaptureExperience.getGuidanceFrameColor() ) ) );
		
		checkExperienceOptions.putOpt( "LookAndFeel", checkOptions);

		// CaptureCriteria Properties
		checkExperienceOptions.putOpt( "CaptureCriteria", getCaptureCriteriaJSON( mCheckCaptureExperience.getCaptureCriteria() ) );

		//Promt Messages Properties 
		
		// User Instruction Message Properties
		CaptureMessage userInstructionMessage = mCheckCaptureExperience.getUserInstructionMessage();
		JSONObject userInstructionMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(userInstructionMessage);
		// Formatted with %08X after the utility's properties, so alpha is kept: 0x80000000 gives
		// "#80000000". Any backgroundColor key from the utility is replaced.
		userInstructionMessageOptionsJSON.putOpt( "backgroundColor", String.format( "#%08X", userInstructionMessage.getBackgroundColor() ) );
		checkExperienceOptions.putOpt( "UserInstructionMessage", userInstructionMessageOptionsJSON );

		// Hold Steady Message Properties
		checkExperienceOptions.putOpt( "HoldSteadyMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getHoldSteadyMessage() ) );

		// Check Center Message Properties
		checkExperienceOptions.putOpt( "CenterMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getCenterMessage() ) );

		// Captured Message Properties
		checkExperienceOptions.putOpt( "CapturedMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getCapturedMessage() ) );

		// Zoom In Message Properties
		checkExperienceOptions.putOpt( "ZoomInMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getZoomInMessage() ) );

		// Zoom Out Message Properties
		checkExperienceOptions.putOpt( "ZoomOutMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getZoomOutMessage() ) );

		// Rotate Message Properties
		checkExperienceOptions.putOpt( "RotateMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getRotateMessage() ) );

		// Hold  Parallel Message Properties
		checkExperienceOptions.putOpt( "HoldParallelMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getHoldParallelMessage() ) );
		
		// Tutorial Dismiss Message Properties
		checkExperienceOptions.putOpt( "TutorialDismissMessage", CaptureMessageUtil.getJSONProperties( mCheckCaptureExperience.getTutorialDismissMessage() ) );
			
		ResponseUtil.sendResponseMsg( PluginResult.Status.OK, checkExperienceOptions, "kuiCHEGetOptions", false );
	}
	
	/**
	 * Mirrors the nesting the setter reads: CaptureCriteria holds CheckDetectionSettings with
	 * checkSide and DetectionSettings, and DetectionSettings holds centerPoint and the six numeric
	 * fields.
	 */
	private JSONObject getCaptureCriteriaJSON(CheckCaptureExperienceCriteriaHolder criteriaHolder) throws JSONException
	{
			JSONObject captureCriteria = new JSONObject();
			JSONObject checkDetectionSettingsJSON = new JSONObject();
			JSONObject detectionSettingsJSON = new JSONObject();
			JSONObject centerPointJSON = new JSONObject();
			
			captureCriteria.putOpt( "focusEnabled",criteriaHolder.isFocusEnabled() );
			captureCriteria.putOpt( "pitchThresholdEnabled",criteriaHolder.isPitchThresholdEnabled() );
			captureCriteria.putOpt( "pitchThreshold",criteriaHolder.getPitchThreshold() );
			captureCriteria.putOpt( "rollThresholdEnabled",criteriaHolder.isRollThresholdEnabled() );
			captureCriteria.putOpt( "rollThreshold",criteriaHolder.getRollThreshold() );
			captureCriteria.putOpt( "stabilityThresholdEnabled",criteriaHolder.isStabilityThresholdEnabled() );
			captureCriteria.putOpt( "stabilityThreshold",criteriaHolder.getStabilityThreshold() );
			
			CheckDetectionSettings checkDetectionSettings = criteriaHolder.getCheckDetectionSettings();
			Point centerPoint = checkDetectionSettings.getCenterPoint();
			// An unset point is written as JSON null for x and y. When read back, the setter turns
			// these into 0, so the point stays unset.
			if( null == centerPoint )
			{
				centerPointJSON.putOpt( "x", JSONObject.NULL );
				centerPointJSON.putOpt( "y", JSONObject.NULL );
			}
			else
			{
				centerPointJSON.putOpt( "x", centerPoint.x );
				centerPointJSON.putOpt( "y", centerPoint.y );		
			}
			
			detectionSettingsJSON.putOpt( "centerPoint", centerPointJSON );
			detectionSettingsJSON.putOpt( "aspectRatio", checkDetectionSettings.getTargetFrameAspectRatio() );
			detectionSettingsJSON.putOpt( "padding", checkDetectionSettings.getTargetFramePaddingPercent() );
			detectionSettingsJSON.putOpt( "minFillFraction", checkDetectionSettings.getMinFillFraction() );
			detectionSettingsJSON.putOpt( "maxFillFraction", checkDetectionSettings.getMaxFillFraction() );
			detectionSettingsJSON.putOpt( "maxSkewAngle", checkDetectionSettings.getMaxSkewAngle() );
			detectionSettingsJSON.putOpt( "toleranceFraction", checkDetectionSettings.getToleranceFraction() );
			// name() gives the enum constant name, which is the form CheckSide.valueOf accepts on
			// the way in.
			checkDetectionSettingsJSON.putOpt( "checkSide", checkDetectionSettings.getSide().name() );			
			checkDetectionSettingsJSON.putOpt( "DetectionSettings", detectionSettingsJSON );
			captureCriteria.putOpt( "CheckDetectionSettings", checkDetectionSettingsJSON );
			
			return captureCriteria;
	}
	
	/**
	 * Each captured image is added to the shared ImageArray, and the JSON it returns is tagged
	 * eventRaised and sent on the kuiCHEAddImageCapturedListener key. A failure sends one ERROR,
	 * with the false flag, on that same key.
	 */
	@Override
	public void onImageCaptured(ImageCapturedEvent event) 
	{
		JSONObject imageObject = null;
		
		try 
		{
			imageObject = ImageArray.getInstance().addImage( event.getImage() );
			imageObject.putOpt( "eventType", "eventRaised" );
			
			ResponseUtil.sendResponseMsg( PluginResult.Status.OK, imageObject, "kuiCHEAddImageCapturedListener", true );
		} 
		catch( Exception e ) 
		{
			ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageCapturedListener", false );
			e.printStackTrace();
		}
	}
	
	/**
	 * Carries no data beyond the eventRaised tag, so the page learns only that a capture is about
	 * to happen.
	 */
	@Override	
	public void imageIsAboutToCapture() 
	{	
		JSONObject object = new JSONObject();
		try 
		{
			object.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg( PluginResult.Status.OK, object, "kuiCHEAddImageAboutToCaptureListener", true );
		} 
		catch (Exception e) 
		{
			ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageAboutToCaptureListener", false );
			e.printStackTrace();
		}
	}	
		
	/**
	 * Same path as onImageCaptured, but the image arrives directly instead of inside an event, and
	 * the reply goes on the just-captured key.
	 */
	@Override	
	public void imageJustCaptured(Image image) 
	{		
		JSONObject imageObject = null;
		
		try 
		{
			imageObject = ImageArray.getInstance().addImage(image);
			imageObject.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg( PluginResult.Status.OK, imageObject, "kuiCHEAddImageJustCapturedListener", true );
		} 
		catch (Exception e) 
		{
			ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageJustCapturedListener", false );
			e.printStackTrace();
		}
	}

	/**
	 * Sends one object holding the primary image and, when present, the glare-free image. The
	 * error info is added only when there is no glare-free image and the status is not
	 * KMC_SUCCESS.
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
			primaryImage = ImageArray.getInstance().addImage( event.getPrimaryImage() );
			
			if( event.getGlareFreeImage() != null )
			{
				glareFreeImage = ImageArray.getInstance().addImage( event.getGlareFreeImage() );
			}
			else if( event.getErrorInfo() != ErrorInfo.KMC_SUCCESS )
			{
				errorInfo = JSONErrorInfo.ErrorInfoToJSON( event.getErrorInfo() );
			}
			
			// putOpt skips null values, so glareFreeImage and errorInfo are absent from the reply
			// when unset, rather than present as null.
			imageCapturedResult.putOpt( "primaryImage", primaryImage );
			imageCapturedResult.putOpt( "glareFreeImage", glareFreeImage );
			imageCapturedResult.putOpt( "errorInfo", errorInfo );
			imageCapturedResult.putOpt( "eventType", "eventRaised" );
			ResponseUtil.sendResponseMsg( PluginResult.Status.OK, imageCapturedResult, "kuiCHEAddImageCapturedEventListener", true );
		} 
		catch( Exception e )
		{
			ResponseUtil.sendResponseMsg( PluginResult.Status.ERROR, e.toString(), "kuiCHEAddImageCapturedEventListener", false );
			e.printStackTrace();
		}
	}
}
