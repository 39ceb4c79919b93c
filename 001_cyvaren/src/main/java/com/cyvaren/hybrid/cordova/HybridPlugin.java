/*
 * Cordova plugin that connects the JavaScript side to the native routers. initialize sets up the
 * static reply state in ResponseUtil and the application context before any call. execute picks a
 * router by the action's three-letter prefix and hands it the call. A reset or destroy of the web
 * view releases the state the singletons hold.
 */
package com.cyvaren.hybrid.cordova;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.ken.Engines;
import com.cyvaren.hybrid.cordova.ken.QuickExtractionAction;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kld.PageArray;
import com.cyvaren.hybrid.cordova.klo.Logistics;
import com.cyvaren.hybrid.cordova.kui.BarCodeView;
import com.cyvaren.hybrid.cordova.kui.QuickExtractorAgentAction;
import com.cyvaren.hybrid.cordova.kui.UiControls;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.hybrid.cordova.kut.appstats.AppStatsAction;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * <code> HybridPlugin </code>
 * The plugin's entry class, called by Cordova; routes each action by its prefix to the router of its area
 */
public class HybridPlugin extends CordovaPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Every reply goes out through ResponseUtil, which needs the web view and the stored callback ids.
		ResponseUtil.webView = webView;
		// A fresh empty map on each initialize, so callback ids stored for an earlier web view are
		// dropped.
		ResponseUtil.callbackIDs = new HashMap<String, String>();
		AppContextProvider.setContext(cordova.getActivity().getApplicationContext());
	}

	/**
	 * Returns false for an action no router takes, so that Cordova answers INVALID_ACTION.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// The five prefixes are distinct three-letter strings, so at most one branch matches and
		// the order of the tests does not matter; for example kedGetImageIds goes to ImageArray.
		if (action.startsWith("kut")) {
			Utilities.getInstance(cordova).executeAction(action, args, callbackContext);
		} else if (action.startsWith("ked")) {
			// The image store's singleton is fetched without a Cordova interface, so the current
			// one is handed to it before each of its calls.
			ImageArray.getInstance().setBackgroundProcess(cordova);
			ImageArray.getInstance().executeAction(action, args, callbackContext);
		} else if (action.startsWith("klo")) {
			Logistics.getInstance(cordova).executeAction(action, args, callbackContext);
		} else if (action.startsWith("ken")) {
			Engines.getInstance(cordova).executeAction(action, args, callbackContext);
		} else if (action.startsWith("kui")) {
			UiControls.getInstance(cordova, webView).executeAction(action, args, callbackContext);
		} else {
			return false;
		}
		// True only tells Cordova the action was accepted; the reply itself is sent by the router
		// through ResponseUtil.
		return true;
	}

	@Override
	public void onReset() {
		cleanUp();
	}

	@Override
	public void onDestroy() {
		cleanUp();
	}

	private void cleanUp() {
		AppStatsAction.getInstance(cordova).cleanUp();
		ImageArray.cleanUp();
		DocumentArray.cleanUp();
		DocumentTypeArray.cleanUp();
		PageArray.cleanUp();
		Engines.cleanUp();
		QuickExtractionAction.getInstance(cordova).cleanUp();
		UiControls.cleanUp();
		BarCodeView.cleanUp();
		QuickExtractorAgentAction.cleanUp();
	}
}
