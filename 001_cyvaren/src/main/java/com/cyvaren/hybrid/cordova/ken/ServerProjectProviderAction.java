/*
 * Connects Cordova plugin actions to a ServerProjectProvider that gets project files, variant
 * files and highest-version information from a server. executeAction branches on the action name.
 * A provider has to be created first, either from a URL with kenServerProjectProvider or from the
 * BundleCacheProviderAction provider with kenServerProjectProviderUseCacheProvider; the other
 * actions call the static mServerProjectProvider. Each asynchronous request replies twice: right
 * away with "eventRegistered" passing true, then from its completion listener with "eventRaised"
 * or the error message passing false. Exceptions thrown while handling an action are caught in
 * executeAction and reported with their message.
 */
package com.cyvaren.hybrid.cordova.ken;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerProjectProviderAction {

	/**
	 * Returned by getInstance. Nothing here resets it, so the first CordovaInterface given is
	 * kept.
	 */
	private static ServerProjectProviderAction self = null;
	private CordovaInterface mCordova = null;
	/**
	 * The URL from the last createServerProjectProvider call. useBundleCacheProvider hands it to
	 * the provider, so calling that action first passes null.
	 */
	private String url = null;
	/**
	 * Static, so the provider is shared by every instance and stays in place across getInstance
	 * calls.
	 */
	private static ServerProjectProvider mServerProjectProvider = null;

	public ServerProjectProviderAction(final CordovaInterface cordova) {

		// Fields start out null, so the given interface is always stored.
		if (mCordova == null) {
			mCordova = cordova;
		}
	}

	public static ServerProjectProviderAction getInstance(
			final CordovaInterface cordova) {

		if (self == null) {
			self = new ServerProjectProviderAction(cordova);
		}
		return self;
	}

	/**
	 * @return : Returns serverProjectProvider object.
	 */
	public ServerProjectProvider getServerProjectProvider() {
		return mServerProjectProvider;
	}
	
	/**
	 * Executing the passed plugin action
	 * 
	 * @param action           : Plugin action to be performed
	 * @param args             : JSONArray argument passed from JavaScript function
	 * @param mCallbackContext : CallbackContext for plugin calls
	 * 
	 */
	public void executeAction(final String action, final JSONArray args,
			final CallbackContext mCallbackContext) {
		if (action.equals("kenServerProjectProvider")) {
			try {
			
				// optString returns an empty string, not null, when argument 0 is missing, so an
				// empty URL reaches the ServerProjectProvider constructor. A MalformedURLException
				// from it is reported as an invalid URL.
				createServerProjectProvider(args.optString(0));
			} catch (MalformedURLException m) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						"Please specify valid server url",
						"kenServerProjectProvider", false);
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.getMessage(), "kenServerProjectProvider", false);
			}
		} else if (action.equals("kenServerProjectProviderUseCacheProvider")) {
			try {
				useBundleCacheProvider();
			} catch (Exception e) {
				ResponseUtil
						.sendResponseMsg(PluginResult.Status.ERROR,
								e.getMessage(),
								"kenServerProjectProviderUseCacheProvider",
								false);
			}
		} else if (action.equals("kenServerProjectProviderSetRequestTimeOut")) {
			try {
				// optJSONObject returns null when argument 0 is missing or not an object. The
				// resulting exception is caught here and its message is sent.
				setRequestTimeout(args.optJSONObject(0));		
			} catch (Exception e) {
				ResponseUtil
						.sendResponseMsg(PluginResult.Status.ERROR,
								e.getMessage(),
								"kenServerProjectProviderSetRequestTimeOut",
								false);
			}
		} else if (action.equals("kenServerProjectProviderGetHighestVersion")) {
			try {
				getHighestVersion(args.optJSONObject(0));				
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.getMessage(),
						"kenServerProjectProviderGetHighestVersion", false);
				e.printStackTrace();
			}
		} else if (action.equals("kenServerProjectProviderGetProject")) {
			try {
				getProject(args.optJSONObject(0));				
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.getMessage(), "kenServerProjectProviderGetProject",
						false);
				e.printStackTrace();
			}
		}

		else if (action.equals("kenServerProjectProviderGetVariant")) {
			try {
				getVariant(args.optJSONObject(0));				
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.getMessage(), "kenServerProjectProviderGetVariant",
						false);
				e.printStackTrace();
			}
		} else if (action
				.equals("kenServerProjectProviderLoadAllVariantsForProject")) {
			try {
				loadAllVariantsForProject(args.optJSONObject(0));				
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(
						PluginResult.Status.ERROR,
						e.getMessage(),
						"kenServerProjectProviderLoadAllVariantsForProject",
						false);
				e.printStackTrace();
			}
		} else if (action
				.equals("kenServerProjectProviderCancelLoadAllVariants")) {
			try {
				// A single reply with no completion event. If no provider exists yet, the call
				// throws and the catch below reports it.
				mServerProjectProvider.cancelLoadAllVariants();			
				ResponseUtil
						.sendResponseMsg(PluginResult.Status.OK, "",
								"kenServerProjectProviderCancelLoadAllVariants",
								false);
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(
						PluginResult.Status.ERROR,
						e.getMessage(),
						"kenServerProjectProviderCancelLoadAllVariants", false);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Rejects a missing or empty projectName before starting the request. The eventRegistered
	 * reply is sent after the request starts; the completion listener later replies under the same
	 * action name.
	 */
	private void loadAllVariantsForProject(final JSONObject object)
			throws JSONException {
		// optString returns an empty string for a missing key, so a missing name and an empty name
		// are both rejected here.
		if (object.optString("projectName").isEmpty()) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Please specify project name",
					"kenServerProjectProviderLoadAllVariantsForProject", false);
			return;
		}
		mServerProjectProvider.loadAllVariantsForProject(
				object.optString("projectName"),
				new ICompletionListener<Void>() {

					@Override
					public void onComplete(Void aVoid, Exception e) {						
						try {
							if (e == null) {
								JSONObject respObj = new JSONObject();
								respObj.putOpt("eventType", "eventRaised");
								ResponseUtil
										.sendResponseMsg(PluginResult.Status.OK, respObj,
												"kenServerProjectProviderLoadAllVariantsForProject",
												false);
							} else {
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
										e.getMessage(),
										"kenServerProjectProviderLoadAllVariantsForProject",
										false);
							}
						} catch (JSONException ex) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
									ex.toString(),
									"kenServerProjectProviderLoadAllVariantsForProject",
									false);	
							e.printStackTrace();
						}
					
					}
				});
		
		JSONObject respObj = new JSONObject();
		respObj.putOpt("eventType", "eventRegistered");
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj,
				"kenServerProjectProviderLoadAllVariantsForProject", true);

	}

	private void getVariant(final JSONObject object) throws JSONException {
		if (object.optString("projectName").isEmpty()) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Please specify project name",
					"kenServerProjectProviderGetVariant", false);
			return;
		}
		// A missing variantName or version becomes an empty string, and that empty string is
		// passed to the provider.
		String variantName = object.optString("variantName");
		String version = object.optString("version");

		mServerProjectProvider.getVariant(object.optString("projectName"),
				variantName, version, new ICompletionListener<File>() {

					@Override
					public void onComplete(final File Variant, Exception e) {
						try {
							if (e == null) {
								JSONObject respObj = new JSONObject();
								respObj.putOpt("eventType", "eventRaised");

								// The absolute path of the returned file. putOpt leaves the key
								// out when the file is null, so the event then has only eventType.
								respObj.putOpt("path",
										(Variant != null) ? Variant
												.getAbsolutePath() : null);
								ResponseUtil
										.sendResponseMsg(PluginResult.Status.OK, respObj,
												"kenServerProjectProviderGetVariant",
												false);
							} else {
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(),
										"kenServerProjectProviderGetVariant", false);								
							}
						} catch (JSONException ex) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
									ex.toString(),
									"kenServerProjectProviderGetVariant", false);								

							e.printStackTrace();
						}

					}
				});
		JSONObject respObj = new JSONObject();
		respObj.putOpt("eventType", "eventRegistered");
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj,
				"kenServerProjectProviderGetVariant", true);
	}

	private void getProject(final JSONObject object) throws JSONException {
				
		if (object.optString("projectName").isEmpty()) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Please specify project name",
					"kenServerProjectProviderGetProject", false);		
			return;
		}

		// A missing version becomes an empty string, which is passed through to the provider.
		String version = object.optString("version");
		mServerProjectProvider.getProject(object.optString("projectName"),
				version, new ICompletionListener<File>() {

					@Override
					public void onComplete(final File Project, Exception e) {
						try {
							if (e == null) {
								JSONObject respObj = new JSONObject();
								respObj.putOpt("eventType", "eventRaised");

								respObj.putOpt("path",
										(Project != null) ? Project
												.getAbsolutePath() : null);
								ResponseUtil
								.sendResponseMsg(PluginResult.Status.OK, respObj,
										"kenServerProjectProviderGetProject",
										false);
							}
							 else {
									ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(),
											"kenServerProjectProviderGetProject", false);								
								}
						} catch (JSONException ex) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
									ex.toString(),
									"kenServerProjectProviderGetProject", false);
						}

					}
				});
		JSONObject respObj = new JSONObject();
		respObj.putOpt("eventType", "eventRegistered");
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj,
				"kenServerProjectProviderGetProject", true);
	}

	private void getHighestVersion(final JSONObject object)
			throws JSONException {
		if (object.optString("projectName").isEmpty()) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Please specify project name",
					"kenServerProjectProviderGetHighestVersion", false);
			return;
		}
		// A missing sdkVersion becomes an empty string, which is passed to the provider.
		String sdkVersion = object.optString("sdkVersion");

		mServerProjectProvider.getHighestVersion(
				object.optString("projectName"), sdkVersion,
				new ICompletionListener<String>() {

					public void onComplete(final String highestVersion,
							final Exception e) {
						try {
							if (e == null) {
								JSONObject respObj = new JSONObject();
								respObj.putOpt("eventType", "eventRaised");
								// Left out of the event if the provider returns a null version.
								respObj.putOpt("highestVersion", highestVersion);
								
								ResponseUtil
										.sendResponseMsg(PluginResult.Status.OK, respObj,
												"kenServerProjectProviderGetHighestVersion",
												false);
							} else {
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
										e.getMessage(),
										"kenServerProjectProviderGetHighestVersion",
										false);
							}
						} catch (JSONException ex) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
									ex.toString(),
									"kenServerProjectProviderGetHighestVersion",
									false);
							e.printStackTrace();
						}
					}

				});
		// Sent after the request starts; the listener above sends the final OK or ERROR reply
		// under the same action name.
		JSONObject respObj = new JSONObject();
		respObj.putOpt("eventType", "eventRegistered");
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj,
				"kenServerProjectProviderGetHighestVersion", true);

	}

	private void setRequestTimeout(final JSONObject object) {
		// The duration is read as a string and parsed. optString turns a number into text, so both
		// {"duration": 30} and {"duration": "30"} give a 30-second timeout. A missing key gives an
		// empty string, and parseInt throws NumberFormatException, which executeAction reports.
		int duration = Integer.parseInt(object.optString("duration"));		
		mServerProjectProvider.setRequestTimeout(duration, TimeUnit.SECONDS);
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
				"kenServerProjectProviderSetRequestTimeOut", false);
	}

	private void useBundleCacheProvider() throws MalformedURLException {
		// Requires BundleCacheProviderAction to already hold a provider. If it does not, an error
		// is sent and any existing mServerProjectProvider is left as it is.
		if (BundleCacheProviderAction.getInstance(mCordova)
				.getBundleCacheProvider() != null) {
			ConnectivityManager _connectivityManager = (ConnectivityManager) mCordova
					.getActivity().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			// Replaces any earlier provider. It passes the cache provider, the URL stored by the
			// last createServerProjectProvider call, and the system connectivity service.
			mServerProjectProvider = new ServerProjectProvider(mCordova
					.getActivity(), BundleCacheProviderAction.getInstance(
					mCordova).getBundleCacheProvider(), url,
					_connectivityManager);

			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
					"kenServerProjectProviderUseCacheProvider", false);
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"BundleCacheProvider Object was not created",
					"kenServerProjectProviderUseCacheProvider", false);
		}
	}

	private void createServerProjectProvider(final String serverUrl)
			throws MalformedURLException {
		// The URL is stored before the null check, so a null value is kept in url and later used
		// by useBundleCacheProvider.
		this.url = serverUrl;
		if (this.url == null) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Please specify valid server url",
					"kenServerProjectProvider", false);
			return;
		}
		// Replaces any earlier provider. The OK reply is sent only if the constructor does not
		// throw.
		mServerProjectProvider = new ServerProjectProvider(mCordova
				.getActivity(), url);
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
				         "kenServerProjectProvider", false);	

	}
}
