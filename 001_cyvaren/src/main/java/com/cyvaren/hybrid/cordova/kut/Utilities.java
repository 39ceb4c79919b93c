/*
 * Dispatches named actions from Cordova JavaScript calls to licensing, AppStats, logging or local
 * version handling. executeAction first stores the call's callback ID in ResponseUtil.callbackIDs
 * under the action name. Replies sent from this class go through ResponseUtil.sendResponseMsg,
 * which looks the ID up by that same name. A single shared instance, created by getInstance, keeps
 * the CordovaInterface that AppStats dispatch and asset loading rely on. ResponseUtil.callbackIDs
 * must already hold a map before any action runs.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvaren.hybrid.cordova.kut.appstats.AppStatsAction;
import com.cyvaren.kmc.ken.engines.version.KenVersion;
import com.cyvaren.kmc.kui.uicontrols.version.KuiVersion;
import com.cyvaren.kmc.kut.utilities.SdkVersion;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code> Utilities </code>
 * Manage KUT actions; AppStats actions are passed on to AppStatsAction
 */
public class Utilities {

	private CordovaInterface mCordova = null;
	private static Utilities  self = null;
	
	public Utilities(CordovaInterface activity) {
		if (null == mCordova)
		   mCordova = activity;
	}
	
	/**
	 * API to get the instance of the Utilities
	 * 
	 * @param activity Cordova interface used on first creation
	 * @return utilities instance    
	 */    	
	public static Utilities getInstance(CordovaInterface activity)
	{
		// Only the first call creates the instance, so the activity passed on any later call is
		// ignored.
		if (null == self)
			self = new Utilities(activity);
		
		return self;
	}
	

	/**
	 * API to execute the KUT actions
	 * 
	 * @param action name of the action
	 * @param args data from JavaScript call  
	 * @param mCallbackContext context of the JavaScript call  
	 */    	
	public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {
		
		// The ID is stored before dispatch because replies find their callback by action name. A
		// repeat call of the same action before its reply replaces the earlier ID. An action that
		// matches no branch leaves its entry in the map and gets no reply.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());
		
		// Licensing and version names must match exactly, while AppStats and logging names are
		// compared ignoring case.
		if (action.equals("kutSetMobileSDKLicense")) {
			LicensingAction.getInstance().setMobileSDKLicense(args);
		} else if (action.equals("kutSetMobileSDKLicenceServer")) {
			// Only this licensing call is wrapped here. Either exception becomes an ERROR reply
			// carrying e.toString(), and the false flag removes the stored callback ID.
			try {
				LicensingAction.getInstance().setMobileSDKLicenceServer(args);
			} catch (KmcException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutSetMobileSDKLicenceServer", false);
			} catch (JSONException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutSetMobileSDKLicenceServer", false);
			}
		}else if (action.equals("kutGetRemainingVolumeCount")) {
			LicensingAction.getInstance().getRemainingVolumeCount(args);
		}else if (action.equals("kutAddAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().addAcquireVolumeLicenseListener();
		}else if (action.equals("kutRemoveAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().removeAcquireVolumeLicenseListener();
		}else if (action.equals("kutUpdateCustomAcquireLicenseVolumeCount")) {
			LicensingAction.getInstance().updateCustomAcquireLicenseVolumeCount(args);
		}else if (action.equals("kutAddCustomAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().addCustomAcquireVolumeLicenseListener();
		}else if (action.equals("kutRemoveCustomAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().removeCustomAcquireVolumeLicenseListener();
		}else if (action.equals("kutAcquireVolumeLicenses")) {
			LicensingAction.getInstance().acquireVolumeLicenses(args);
		}else if (action.equals("kutGetDaysRemaining")) {
			LicensingAction.getInstance().getDaysRemaining();
		} else if (action.equals("kutGetSDKVersions")){
			getSdkVersion();
		} 
		else if (action.equalsIgnoreCase("kutAppStatsStartRecord") || action.equalsIgnoreCase("kutAppStatsStopRecord") || 
				action.equalsIgnoreCase("kutAppStatsWriteToFile") || action.equalsIgnoreCase("kutAppStatsSetOptions") || 
				action.equalsIgnoreCase("kutAppStatsGetOptions") || action.equalsIgnoreCase("kutAppStatsPurge") || 
				action.equalsIgnoreCase("kutAppStatsIsRecording") || action.equalsIgnoreCase("kutAppStatsExport") || 
				action.equalsIgnoreCase("kutAppStatsAddAppStatsExportListener") || action.equalsIgnoreCase("kutAppStatsAddAppStatsWriteFileListener") || 
				action.equalsIgnoreCase("kutAppStatsAddAppThresholdListener") || action.equalsIgnoreCase("kutAppStatsRemoveAppStatsExportListener") ||
				action.equalsIgnoreCase("kutAppStatsRemoveAppStatsThresholdListener") || action.equalsIgnoreCase("kutAppStatsRemoveAppStatsWriteFileListener") ||
				action.equalsIgnoreCase("kutAppStatsBeginSession") || action.equalsIgnoreCase("kutAppStatsLogSessionEvent") || 
				action.equalsIgnoreCase("kutAppStatsEndSession") ) {
			// No reply is sent here for AppStats actions; the callback context is passed on
			// together with the kept CordovaInterface.
			AppStatsAction.getInstance(mCordova).executeAction(action, args, mCallbackContext);
		} else if(action.equalsIgnoreCase("kutEnableLogging")) {
			LoggingAction.enableLogging(true);
			// An empty string yields an OK result with no payload, because sendResponseMsg builds
			// a message-less result for empty strings.
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutEnableLogging", false);
		} else if(action.equalsIgnoreCase("kutDisableLogging")) {
			LoggingAction.enableLogging(false);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutDisableLogging", false);
		}
		
	}
	
	/**
	 * API to get the versions of all the components in KMC SDK
	 */  
	
	public void getSdkVersion() {

		// putOpt skips a null value, so a component whose version getter returns null is simply
		// absent from the reply object.
		JSONObject mSDKObj = new JSONObject();
		try {
			mSDKObj.putOpt("Package", SdkVersion.getPackageVersion());
			mSDKObj.putOpt("EVRS", SdkVersion.getIpVersion());
			mSDKObj.putOpt("Classifier", SdkVersion.getClassifierVersion());
			mSDKObj.putOpt("Engine", KenVersion.getPackageVersion());
			mSDKObj.putOpt("UIControl", KuiVersion.getPackageVersion());
			mSDKObj.putOpt("SDK", SdkVersion.getSdkVersion());

			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, mSDKObj, "kutGetSDKVersions", false);

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException sends an ERROR reply with the exception text, and the partly filled
			// object is never sent.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutGetSDKVersions", false);
		}

	}
	
    
	/**
	 * API to get the image from the Assets folder of the app
	 * 
	 * @param fileName of the image 
	 */
    
    public Bitmap getBitmapFromAssets(String fileName) throws IOException {
      // mCordova must be non-null, and fileName is a path inside the app's assets folder.
      AssetManager assetManager = mCordova.getActivity().getAssets();

      InputStream istr = null;

      // A missing asset throws IOException here, and it reaches the caller before any stream
      // exists.
      istr = assetManager.open(fileName);

      // decodeStream returns null when the bytes are not a decodable image, so callers can receive
      // null.
      Bitmap bitmap = BitmapFactory.decodeStream(istr);
      istr.close();

      return bitmap;
    }


}
