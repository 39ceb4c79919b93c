/*
 * Routes action names arriving from the JavaScript bridge to feature-specific handler singletons,
 * each given the stored Cordova interface, the arguments and the callback context. One shared
 * instance, obtained through getInstance, holds the Cordova interface and web view. Building it
 * also stores the web view in ResponseUtil's static field and passes it to
 * WebViewUtil.createDecorView. executeAction tests substring markers in a fixed order, then exact
 * action names for the image capture view and image review groups. The static cleanUp drops the
 * shared instance and tells seven handler classes to clean up, so the next getInstance builds a
 * fresh router.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.content.Context;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.cordova.plugins.actions.WebViewUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * UIControls
 * 
 * kFaxhybrid plugin entry point
 * <li> Bootstrap plugin </li>
 * <li> Route all messages from javascript to appropriate component/classes </li>
 * 
 */
public class UiControls {


    /**
     * Cordova interface that every branch of executeAction passes to a handler's getInstance.
     */
    private CordovaInterface mCordova = null;
    private CordovaWebView mWebView = null;
    
    /**
     * Application context taken from the activity, so it outlives any single activity instance.
     */
    public Context mContext = null;
 
	public UiControls(CordovaInterface cordova,CordovaWebView webView){
		mContext = cordova.getActivity().getApplicationContext();
		if(mCordova == null){
			mCordova = cordova;
		}
		if(mWebView == null){
			mWebView = webView;
			// Static field, so this web view is seen by every caller of ResponseUtil, not only
			// this router.
			ResponseUtil.webView = webView;
			WebViewUtil.createDecorView(mWebView);
		}
	}
	
	
    /**
     * Lazily created shared router; set back to null only by cleanUp.
     */
    private static UiControls self = null;
   
    /**
     * Get one instance of the plugin
     *
     */    
    public static UiControls getInstance(CordovaInterface cordova,
            CordovaWebView webView) {
        // While an instance exists, the arguments are ignored: a second call with a different web
        // view still returns the router bound to the first one, until cleanUp runs.
        if(self == null) {
            self = new UiControls(cordova, webView);
        }
        return self;
    }
    	
    /**
     * Branches are tried top to bottom and the first match wins, so an action containing both
     * "kuiCHE" and "kuiDC" goes to check capture. An action matching no branch sends nothing back
     * through callbackContext.
     */
    public void executeAction(String action, JSONArray args, 
            CallbackContext callbackContext) {

    	  // contains() is a substring test, so any action name carrying this marker, such as
    	  // "kuiCHEStart", lands here.
    	  if(action.contains("kuiCHE")) {
              CheckCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
    	  } else if(action.contains("kuiDC"))
    	  {
    		DocumentCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  }
    	  else if(action.contains("kuiPC"))
    	  {
    		PassportCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  }
    	  else if(action.contains("kuiSC"))
    	  {
    		SelfieCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  } else if (action.contains("kuiBC")) {
				BarCodeView.getInstance(mCordova).executeAction(action, args,
						callbackContext);
			} else if(action.contains("kuiQEA"))
    	  {
    		QuickExtractorAgentAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  }		
    	  else if(action.contains("kuiFCE"))
    	  {
    		FixedAspectRatioCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  } else if(action.contains("kuiQEA"))
    	  {
    		QuickExtractorAgentAction.getInstance(mCordova).executeAction(action, args, callbackContext);  
    	  }		
          else if (action.equals("kuiSetImageCaptureOptions") || 
            		action.equals("kuiGetImageCaptureOptions") || 
            		action.equals("kuiGetImageCaptureControlID") ||

            		action.equals("kuiAddCameraView") || 
                       action.equals("kuiAddImageCapturedListener") || 
                       action.equals("kuiAddFocusListener") || 
            		action.equals("kuiAddLevelnessListener") || 
                       action.equals("kuiAddStablityDelayListener") || 
            		action.equals("kuiAddCameraInitializationListener") || 
                       action.equals("kuiAddCameraInitializationFailedListener") || 

            		action.equals("kuiRemoveImageCapturedListener") || 
                       action.equals("kuiRemoveFocusListener") || 
            		action.equals("kuiRemoveLevelnessListener") || 
                       action.equals("kuiRemoveStablityDelayListener") || 
            		action.equals("kuiRemoveCameraInitializationListener") || 
                       action.equals("kuiRemoveCameraInitializationFailedListener") || 
            		action.equals("kuiRemoveCameraView") || 

            		action.equals("kuiForceTakePicture") || 
                       action.equals("kuiForceTakePictureFocusAgain") || 
            			
            		action.equals("kuiGetAllowableResolutions") || 
            		action.equals("kuiSetImageResolution") ||
            		
            	  
            		action.equals("kuiAddTorchLuminanceListener") || 
                       action.equals("kuiRemoveTorchLuminanceListener") || 
            		
            		action.equals("kuiGetMaxFocusAreas") ||
            		action.equals("kuiSetFocusAreas") || 
            		action.equals("kuiSetCameraType")
            		 ){

    		
    	    // Reached only by the exact names listed above; a near miss in spelling falls through
    	    // to the review group or to no handler.
    	    ImageCaptureViewAction.getInstance(mCordova).executeAction(action, args, callbackContext);
            
        }        
        else if ( action.equals("kuiSetImage")  || 
        			action.equals("kuiGetImage") || 
        			action.equals("kuiSetImageReviewEditOptions") || 
        			action.equals("kuiGetImageReviewEditOptions") || 
        			action.equals("kuiRemoveImageReviewView") || 
        			action.equals("kuiClearImage") ||
        			action.equals("kuiShowHighlights") ||
        			action.equals("kuiClearHighlights") ||
        			action.equals("kuiAddImageReviewView") 
        			) {
        	
    		
    	    // Exact-name group for the image review and edit control.
    	    ImageReviewEditControl.getInstance(mCordova).executeAction(action, args, callbackContext);
        }
    }
    
	public static void cleanUp() {

		// Clearing the shared instance first means the next getInstance runs the constructor
		// again, rewiring ResponseUtil.webView and the decor view.
		self = null;

		ImageCaptureViewAction.cleanUp();
		ImageReviewEditControl.cleanUp();
		CheckCaptureExperienceAction.cleanUp();
		DocumentCaptureExperienceAction.cleanUp();
		PassportCaptureExperienceAction.cleanUp();
		SelfieCaptureExperienceAction.cleanUp();
		FixedAspectRatioCaptureExperienceAction.cleanUp();
		
	}

}
