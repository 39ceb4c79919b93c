/*
 * Bridges JavaScript licensing calls to the Licensing and LicensingVolume SDK. Every outcome goes
 * back through ResponseUtil.sendResponseMsg, tagged with a kut action name. Registrations and
 * raised events pass true as the last argument; the other replies pass false. A single shared
 * instance is registered as both the volume-license listener and the custom-acquire listener. In
 * the custom flow, customAcquireVolumeLicenseEventWithData stores the SDK's request data and
 * forwards the request body to JavaScript. JavaScript then calls
 * updateCustomAcquireLicenseVolumeCount, which completes that stored request, so the update must
 * follow an event.
 */
package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.Licensing.CustomAcquireVolumeLicenseRequestData;
import com.cyvaren.kmc.kut.utilities.Licensing.LicenseServerType;
import com.cyvaren.kmc.kut.utilities.Licensing.LicenseType;
import com.cyvaren.kmc.kut.utilities.Licensing.VolumeLicenseFailureData;
import com.cyvaren.kmc.kut.utilities.Licensing.VolumeLicenseResultData;
import com.cyvaren.kmc.kut.utilities.LicensingVolume;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge class to translate licensing component requests and responses to and from javascript
 */
public class LicensingAction implements Licensing.VolumeLicenseEventListener, Licensing.CustomAcquireVolumeLicenseEventListener {
	
	/**
	 * The instance registered as listener; removal must use the same object, which getInstance
	 * guarantees.
	 */
	private static LicensingAction self = null;
	
	/**
	 * Written by customAcquireVolumeLicenseEventWithData and read by
	 * updateCustomAcquireLicenseVolumeCount; null until the first custom event, and replaced by
	 * each later event.
	 */
	private static Licensing.CustomAcquireVolumeLicenseRequestData customRequestData = null;
	
	/**
	 * Get (or create) one instance of the class
	 * @return LicensingAction
	 **/
	public static LicensingAction getInstance() {
		if(self == null) {
			self = new LicensingAction();
		}
		return self;
	}
	
	/**
	 * SetMobileSDKLicense API
	 * @param args the argument array received from javascript
	 **/
	public void setMobileSDKLicense(JSONArray args) {
		try {
			// getString throws JSONException when index 0 is missing, which the catch below
			// reports as an error.
			String temp = args.getString(0);
			ErrorInfo result = Licensing.setMobileSDKLicense(temp);
			JSONErrorInfo.ErrorInfoToJSON(result);
			// Only these two codes are reported as ERROR; every other code is sent as OK with its
			// message and description.
			if(result == ErrorInfo.KMC_EV_LICENSE_EXPIRED ||
					result == ErrorInfo.KMC_EV_LICENSING){
				
				ResponseUtil.sendResponseMsg(Status.ERROR,
						JSONErrorInfo.ErrorInfoToJSON(result), "kutSetMobileSDKLicense", false);
				return;
			}
			ResponseUtil.sendResponseMsg(Status.OK,
					JSONErrorInfo.ErrorInfoToJSON(result), "kutSetMobileSDKLicense", false);

		} catch (JSONException e) {
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(Status.ERROR,
					e.toString(), "kutSetMobileSDKLicense", false);
			
		}
		
	}
	
	/**
	 * getDaysRemaining API
	 * 
	 **/
	public void getDaysRemaining() {
		
		
		int days = Licensing.getDaysRemaining();
		ResponseUtil.sendResponseMsg(Status.OK,
				days, "kutGetDaysRemaining", false);
	}
	
	/**
	 * setMobileSDKLicenceServer API
	 * @param args the argument array received from javascript
	 **/
	public void setMobileSDKLicenceServer(JSONArray args) 
			throws KmcException, JSONException {
		 ErrorInfo rc = null;
		 LicenseServerType serverType = null;
	    
		// Argument 0 must be an object with serverUrl and serverType. An unknown serverType makes
		// valueOf throw IllegalArgumentException, which is not caught here and reaches the caller.
		JSONObject obj = args.optJSONObject(0);
	     if(obj!=null)
	     {	     
		     String name = obj.optString("serverUrl");
		     
		     if(obj.optString("serverType") == null)
		     {		    	 
		    	   ResponseUtil.sendResponseMsg(Status.ERROR,
							"Please specify server Type for extraction", "kutSetMobileSDKLicenceServer", false);
		    	   
		    	   return ;
		     }
		     serverType = LicenseServerType.valueOf(obj.optString("serverType"));
		     
			 rc = Licensing.setMobileSDKLicenseServer(name,serverType);			
		     
			// Any result other than KMC_SUCCESS is sent as ERROR together with its error info.
			if(rc == ErrorInfo.KMC_SUCCESS)
			{
				  ResponseUtil.sendResponseMsg(Status.OK,
							JSONErrorInfo.ErrorInfoToJSON(rc), "kutSetMobileSDKLicenceServer", false);
			}
			else
			{
	  ResponseUtil.sendResponseMsg(Status.ERROR,
					JSONErrorInfo.ErrorInfoToJSON(rc), "kutSetMobileSDKLicenceServer", false);
	 
	    }
	     }
	    else
	    {
	   ResponseUtil.sendResponseMsg(Status.ERROR,
					"Failed to complete Action - check parameters passed", "kutSetMobileSDKLicenceServer", false);
	
	    }
	}
	
	/**
	 * getRemainingVolumeCount API
	 * @param args the argument array received from javascript
	 **/
	public void getRemainingVolumeCount(JSONArray args){
		try {
			// A missing argument or an unknown license type throws; the generic catch reports the
			// exception text as ERROR.
			if(args.getString(0)!=null){
			int volumeCount = Licensing.getRemainingLicenseCount(LicenseType.valueOf(args.getString(0)));
			ResponseUtil.sendResponseMsg(Status.OK,
					volumeCount, "kutGetRemainingVolumeCount", false);
			}
			else
			{
    ResponseUtil.sendResponseMsg(Status.ERROR,
				"Failed to complete Action - check parameters passed", "kutGetRemainingVolumeCount", false);
			
			}
				} catch (Exception e) {		
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(Status.ERROR,
					e.toString(), "kutGetRemainingVolumeCount", false);
		}
	}
	
	/**
	 * AddAcquireVolumeLicenseListener API
	 **/
	public void addAcquireVolumeLicenseListener(){
		// Registers this instance, then confirms with eventType "eventRegistered" under the same
		// action name that later success and failure events use.
		LicensingVolume.addVolumeLicenseEventListener(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("eventType", "eventRegistered");
			ResponseUtil.sendResponseMsg(Status.OK,
				jsonObj, "kutAddAcquireVolumeLicenseListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR,
					e.toString(), "kutAddAcquireVolumeLicenseListener", false);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * removeAcquireVolumeLicenseListener API
	 **/
	public void removeAcquireVolumeLicenseListener(){
		// Removing the stored callback ID under the add-listener name stops later events from
		// reaching the old JavaScript callback.
		LicensingVolume.removeVolumeLicenseEventListener(this);		
		ResponseUtil.callbackIDs.remove("kutAddAcquireVolumeLicenseListener");
		ResponseUtil.sendResponseMsg(Status.OK,
				"", "kutRemoveAcquireVolumeLicenseListener", false);
		
		}
	
	
	/**
	 * UpdateCustomAcquireLicenseVolumeCount API
	 * @param args the argument array received from JavaScript
	 **/
	public void updateCustomAcquireLicenseVolumeCount(JSONArray args){
		// A statusCode of 200 passes the result text to the stored completion handler as success.
		// Any other code wraps the "error" text in an Exception. If no custom event has arrived
		// yet, the resulting NullPointerException is caught and reported as ERROR.
		try {
			
			JSONObject obj = args.optJSONObject(0);
		     if(obj!=null)
		     {	
		     int statusCode = obj.optInt("statusCode");
		     if(statusCode == 200){
		    	 String result=obj.optString("result");
		    	 customRequestData.getCompletionHandler().onComplete(result, null);
		     }
		     else
		     {
		    	 String result = obj.optString("error");
		    	 customRequestData.getCompletionHandler().onComplete(null, new Exception(result));
		    	 }
			// OK here only confirms that the reply was handed to the SDK, not that licenses were
			// acquired.
			ResponseUtil.sendResponseMsg(Status.OK,
					"", "kutUpdateCustomAcquireLicenseVolumeCount", false);
		     }
		     else
		     {
				ResponseUtil.sendResponseMsg(Status.ERROR,
						"Failed to complete Action - check parameters passed", "kutUpdateCustomAcquireLicenseVolumeCount", false);
				
			    }
				} catch (Exception e) {		
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(Status.ERROR,
					e.toString(), "kutUpdateCustomAcquireLicenseVolumeCount", false);
		}
	}
	
	/**
	 * AddCustomAcquireVolumeLicenseListener API
	 **/
	public void addCustomAcquireVolumeLicenseListener(){
		// A setter, not an add: a single custom listener is held, which removal clears by passing
		// null.
		LicensingVolume.setCustomAcquireVolumeLicenseEventListener(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("eventType", "eventRegistered");
			ResponseUtil.sendResponseMsg(Status.OK,
				jsonObj, "kutAddCustomAcquireVolumeLicenseListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR,
					e.toString(), "kutAddCustomAcquireVolumeLicenseListener", false);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * RemoveCustomAcquireVolumeLicenseListener API
	 **/
	public void removeCustomAcquireVolumeLicenseListener(){
		LicensingVolume.setCustomAcquireVolumeLicenseEventListener(null);
		ResponseUtil.callbackIDs.remove("kutAddCustomAcquireVolumeLicenseListener");
		ResponseUtil.sendResponseMsg(Status.OK,
				"", "kutRemoveCustomAcquireVolumeLicenseListener", false);
		
		}
	
	/**
	 * AcquireVolumeLicenses API
	 * @param args the argument array received from JavaScript
	 **/
	public void acquireVolumeLicenses(JSONArray args){
	
	    // licenseVolume reads as 0 when missing; licenseFeatureType must name a LicenseType
	    // constant or valueOf throws. The OK reply only confirms that the request was issued and
	    // carries no acquired count.
	    JSONObject obj = args.optJSONObject(0) ;
	    
	    try
	    {
	  if(obj != null){    	  
 int volume   = obj.optInt("licenseVolume");
	    	
 LicenseType feature = LicenseType.valueOf(obj.optString("licenseFeatureType"));
 
		Licensing.acquireVolumeLicenses(feature,volume);
		
		ResponseUtil.sendResponseMsg(Status.OK,
				"", "kutAcquireVolumeLicenses", false);
}
else
{
	ResponseUtil.sendResponseMsg(Status.ERROR,
			"Failed to complete Action - check parameters passed", "kutAcquireVolumeLicenses", false);

}
	    }
	    catch (Exception e) {		
		e.printStackTrace();
		ResponseUtil.sendResponseMsg(Status.ERROR,
				e.toString(), "kutAcquireVolumeLicenses", false);
	}
	}
	
	@Override
	public void	licenseOperationFailed(VolumeLicenseFailureData failData){
				// Failures go to the add-listener action name as ERROR with the SDK's result code
				// turned into error JSON.
				ResponseUtil.sendResponseMsg(Status.ERROR,
						JSONErrorInfo.ErrorInfoToJSON(failData.resultCode), "kutAddAcquireVolumeLicenseListener", false);
	}
	
	@Override
	public void licenseOperationSucceeded(VolumeLicenseResultData resultData){
				JSONObject eventData = new JSONObject();
				try {
					// The event carries the acquired count and the license type name, with
					// eventType "eventRaised" to tell it apart from the registration reply.
					eventData.putOpt("eventType", "eventRaised");
					eventData.put("licenseAcquired", resultData.acquiredCount);
					eventData.put("licenseFeatureType", resultData.licenseType.name());	
					
					
					ResponseUtil.sendResponseMsg(Status.OK,
							eventData, "kutAddAcquireVolumeLicenseListener", true);
				} catch (JSONException e) {				
					e.printStackTrace();
				
						ResponseUtil.sendResponseMsg(Status.ERROR,
								e.toString(), "kutAddAcquireVolumeLicenseListener", false);
					}
				}

	@Override
	public void customAcquireVolumeLicenseEventWithData(CustomAcquireVolumeLicenseRequestData requestData) {
			try {
				JSONObject eventData = new JSONObject();
				eventData.putOpt("eventType", "eventRaised");
				// The request body must be JSON object text. If parsing fails, the error reply is
				// sent and customRequestData keeps its previous value, because the assignment
				// comes after the parse.
				JSONObject request = new JSONObject(requestData.getRequest());
				eventData.putOpt("requestBody", request);
				// Stored before the event is sent, so a prompt reply from JavaScript finds the
				// matching completion handler.
				customRequestData = requestData;
				ResponseUtil.sendResponseMsg(Status.OK,
						eventData, "kutAddCustomAcquireVolumeLicenseListener", true);
			} catch (JSONException e) {
				e.printStackTrace();
			
					ResponseUtil.sendResponseMsg(Status.ERROR,
							e.toString(), "kutAddCustomAcquireVolumeLicenseListener", false);
	}
}
}
