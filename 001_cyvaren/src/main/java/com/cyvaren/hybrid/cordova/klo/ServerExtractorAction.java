/*
 * Handles the Cordova actions for server-side data extraction through one shared instance that
 * holds the current extractor, its server URL and type, and a timeout in seconds. Each action
 * first stores its callback ID under the action name, then runs a handler that replies OK or ERROR
 * through ResponseUtil under that same name. Create must succeed before login, extract or cancel,
 * which otherwise reply with an error. Set options changes the timeout used by later logins and
 * extractions, and clean resets all of this state.
 */
package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.JSONUtilities;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException;
import com.cyvaren.mobile.sdk.extract.server.IServerExtractor;
import com.cyvaren.mobile.sdk.extract.server.LoginCredentials;
import com.cyvaren.mobile.sdk.extract.server.ServerBuilder;
import com.cyvaren.mobile.sdk.extract.server.ServerBuilder.ServerType;
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;
import com.cyvaren.mobile.sdk.extract.server.TimeOutParameters;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerExtractorAction {

	 private static final String TAG = "ServerExtractorAction";
	 /**
	  * Shared instance, built on the first getInstance call and then reused.
	  */
	 private static ServerExtractorAction self = null;
	 private String mUrl = "";
	 private IServerExtractor mServerExtractor = null;
	 private ServerType mServerType = ServerType.RTTI;
	 private CordovaInterface mCordova = null;
	 /**
	  * A timeout of -1 means none was set, so login and extraction pass null timeout parameters.
	  */
	 private static final int DEFAULT_TIMEOUT_VALUE = -1;
	 private int mServerTimeOut = DEFAULT_TIMEOUT_VALUE;


	 public ServerExtractorAction(CordovaInterface cordova) {
		 if(mCordova == null){
	        	mCordova = cordova;
	        }

	 }

	 /**
	  * Only the first call builds the instance, so the cordova passed on later calls is ignored
	  * and the first caller's activity is used to build every extractor.
	  */
	 public static ServerExtractorAction getInstance(CordovaInterface cordova) {
	        if (self == null) {
	            self = new ServerExtractorAction(cordova);
	        }
	        return self;
	 }

	 public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		// Stored before dispatch so that ResponseUtil can reply for this action later, including
		// from the asynchronous completion listeners below.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// An action name that matches none of these branches gets no reply at all.
		if(action.equals("kloServerExtractorCreate")){
			try {
				// optJSONObject returns null when the first argument is missing or is not an
				// object; the handler then fails, and the catch below reports that failure as an
				// ERROR.
				createServerExtractor(args.optJSONObject(0));
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorCreate", false);
			}
		 }

		 else if(action.equals("kloServerExtractorLogin")){
			try {
				serverExtractorLogin(args.optJSONObject(0));
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorLogin", false);
				exp.printStackTrace();
			}
		 }

		 else if(action.equals("kloServerExtractorExtractData")){
			try {
				serverExtractorExtractData(args.optJSONObject(0));
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorExtractData", false);
				exp.printStackTrace();
			}
		 }

		 else if(action.equals("kloServerExtractorCancelExtraction")){
			try {
				serverExtractorCancelExtraction();
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorCancelExtraction", false);
				exp.printStackTrace();
			}
		 }

		 else if(action.equals("kloServerExtractorSetOptions")){
			try {
				serverExtractorSetOptions(args.optJSONObject(0));
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorSetOptions", false);
				exp.printStackTrace();
			}
		 }

		 else if(action.equals("kloServerExtractorGetOptions")){
			try {
				serverExtractorGetOptions();
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorGetOptions", false);
				exp.printStackTrace();
			}
		 }
		 else if(action.equals("kloServerExtractorClean")){
			try {
				serverExtractorClean();
			} catch (Exception exp) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exp.getMessage(), "kloServerExtractorClean", false);
				exp.printStackTrace();
			}
		 }
	}

	// createServerExtractor(param [serverUrl, serverType])
	private void createServerExtractor(JSONObject jsonsObject) throws Exception {
		// optString gives an empty string for a missing key, so a missing or empty URL is rejected
		// before any state changes.
		if(jsonsObject.optString("serverUrl").isEmpty()){
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Please specify valid server url", "kloServerExtractorCreate", false);
			return;
		}
		// The URL is stored before the type is checked, so a call with a bad type still replaces
		// mUrl while keeping the previous extractor.
		mUrl = jsonsObject.optString("serverUrl");
		// optString returns an empty string rather than null for a missing key, so a missing type
		// reaches the final else of the inner check.
		if (jsonsObject.optString("serverType") != null) {
			ServerBuilder serverBuilder = new ServerBuilder();
			// The type and the extractor are set together, so later extraction builds its
			// parameters for the server that was actually created.
			if(jsonsObject.optString("serverType").equals("SERVER_RTTI")){
				mServerType = ServerType.RTTI;
				mServerExtractor = ServerBuilder.build(mCordova.getActivity(), ServerType.RTTI);
			}else if(jsonsObject.optString("serverType").equals("SERVER_KTA")){
				mServerType = ServerType.KTA;
				mServerExtractor = ServerBuilder.build(mCordova.getActivity(), ServerType.KTA);
			}else{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed",  "kloServerExtractorCreate", false);
				return;
			}
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"", "kloServerExtractorCreate", false);
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed",  "kloServerExtractorCreate", false);
		}
	}

	// serverExtractorLogin(param [username, password])
	private void serverExtractorLogin(JSONObject jsonsObject) throws Exception {
		if(mServerExtractor != null) {
			// Both fields must be non-empty; a missing key counts as empty.
			if (!jsonsObject.optString("username").isEmpty() && !jsonsObject.optString("password").isEmpty()) {
				TimeOutParameters timeOutParameters = null;
				// The stored timeout is passed in seconds, and only once set options has changed
				// it from -1.
				if(mServerTimeOut != DEFAULT_TIMEOUT_VALUE){
					timeOutParameters = new TimeOutParameters(mServerTimeOut, TimeUnit.SECONDS);
				}
				// Uses the URL saved by create; the fourth argument is passed as null.
				LoginCredentials loginCredentials = new LoginCredentials(jsonsObject.optString("username"), jsonsObject.optString("password"), mUrl,  null, timeOutParameters);
				// The reply is sent later from this listener, not when login returns.
				mServerExtractor.login(loginCredentials, new ICompletionListener<String>() {
					@Override
					public void onComplete(String s, Exception e) {
						if (e == null) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.OK, s, "kloServerExtractorLogin", false);
						} else {
							try {
								// A failure is reported as a JSON object holding the server error
								// code and message; if building it fails, the JSON error message
								// is sent instead.
								ExtractionServerException e1 = (ExtractionServerException) e;
								JSONObject errorObj = new JSONObject();
								errorObj.putOpt("ErrorCode",e1.getCode());
								errorObj.putOpt("ErrorDesc",e1.getMessage());
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, errorObj, "kloServerExtractorLogin", false);
							} catch (JSONException jsonExp)
							{
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, jsonExp.getMessage(), "kloServerExtractorLogin", false);
							}
						}
					}
				});
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed",  "kloServerExtractorLogin", false);
			}
		}else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please create server extractor.",  "kloServerExtractorLogin", false);
		}
	}

	//serverExtractorExtractData(param [imageIDs, params])
	private void serverExtractorExtractData(JSONObject jsonsObject) throws Exception {
		if(mServerExtractor != null) {
			// Image IDs are resolved through the shared ImageArray, so the images must have been
			// registered there beforehand.
			List<Image> imagesList = ImageArray.getInstance()
					.getImagesFromImageIDs(jsonsObject.optJSONArray("imageIDs"));
			ServerExtractionParameters extractionParams = null;
			TimeOutParameters timeOutParameters = null;
			HashMap<String, String>inputMap = null;
			// Params are optional; without them the input map stays null.
			if(jsonsObject.optJSONObject("params")!= null){
				inputMap = JSONUtilities.jsonToMap(jsonsObject.optJSONObject("params"));
			}
			if(mServerTimeOut != DEFAULT_TIMEOUT_VALUE){
				timeOutParameters = new TimeOutParameters(mServerTimeOut, TimeUnit.SECONDS);
			}

			// Both server types currently build identical parameters from the URL, images, input
			// map and timeout.
			if (mServerType == ServerType.RTTI) {
				extractionParams = new ServerExtractionParameters(mUrl, imagesList, null, null, inputMap, timeOutParameters);

			} else if (mServerType == ServerType.KTA) {
				extractionParams = new ServerExtractionParameters(mUrl, imagesList, null, null, inputMap, timeOutParameters);
			}

			// As with login, the result arrives later through this listener, with the same
			// error-object format.
			mServerExtractor.extractData(extractionParams, new ICompletionListener<String>() {
				@Override
				public void onComplete(String s, Exception e) {
					if (e == null) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, s, "kloServerExtractorExtractData", false);
					} else {
						try {
							ExtractionServerException e1 = (ExtractionServerException) e;
							JSONObject errorObj = new JSONObject();
							errorObj.putOpt("ErrorCode",e1.getCode());
							errorObj.putOpt("ErrorDesc",e1.getMessage());
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, errorObj, "kloServerExtractorExtractData", false);
						} catch (JSONException jsonExp)
						{
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, jsonExp.getMessage(), "kloServerExtractorExtractData", false);
						}
					}
				}
			});
		}else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please create server extractor.",  "kloServerExtractorExtractData", false);
		}
	 }

	//serverExtractorCancelExtraction()
	public  void serverExtractorCancelExtraction(){
		if(mServerExtractor != null){
			// OK is sent as soon as cancellation is requested, without waiting for the running
			// extraction to stop.
			mServerExtractor.cancelExtraction();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloServerExtractorCancelExtraction", false);
		}else{
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please create server extractor.",  "kloServerExtractorCancelExtraction", false);
		}

	}

	//serverExtractorSetOptions(param[ServerOptions])
	public void serverExtractorSetOptions(JSONObject options) throws Exception{
		// A null or empty options object is rejected and the timeout is left unchanged.
		if(options != null && options.length() >0){
			// A missing or non-numeric serverTimeout falls back to -1, so {"serverTimeout":30}
			// sets thirty seconds but {"other":1} clears any earlier timeout.
			mServerTimeOut = options.optInt("serverTimeout", DEFAULT_TIMEOUT_VALUE);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloServerExtractorSetOptions", false);
		}else{
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kloServerExtractorSetOptions", false);
		}

	 }

	//serverExtractorGetOptions()
	public void serverExtractorGetOptions() throws Exception{
		JSONObject options = null;
		options = new JSONObject();
		// Reports -1 when no timeout has been set.
		options.putOpt("serverTimeout", mServerTimeOut);
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, options, "kloServerExtractorGetOptions", false);
	}

	//serverExtractorClean()
	public void serverExtractorClean() {
		// Clean always succeeds, even when no extractor exists.
		clearData();
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloServerExtractorClean", false);
	}

	/**
	 * After this the type is null rather than the initial RTTI, and the extractor is gone, so
	 * create must run again before any login, extract or cancel.
	 */
	private void clearData() {
		mServerExtractor = null;
		mServerTimeOut = DEFAULT_TIMEOUT_VALUE;
		mServerType = null;
		mUrl = "";
	}

}
