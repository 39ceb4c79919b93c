package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * This class receives the calls for the kenBundleCacheProvider plugin: its action creates the
 * BundleCacheProvider that the UseCacheProvider actions of the server and local project providers
 * hand on. This class is a singleton.
 */
public class BundleCacheProviderAction {

    private static BundleCacheProviderAction self = null;
    private CordovaInterface mCordova = null;
    private BundleCacheProvider mBundleCacheProvider = null;

    public BundleCacheProviderAction(CordovaInterface cordova) {
        this.mCordova = cordova;
    }

    /**
     * The first caller's cordova is kept. Later arguments are ignored.
     */
    public static BundleCacheProviderAction getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new BundleCacheProviderAction(cordova);
        }
        return self;
    }

    /**
     * @return the BundleCacheProvider object, null until "kenBundleCacheProvider" made it.
     */
    public BundleCacheProvider getBundleCacheProvider() {
        return mBundleCacheProvider;
    }

    /**
     * Entry point into this class; an action it does not know gets no reply.
     */
    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {
        if (action.equals("kenBundleCacheProvider")) {
            try {
                // Each call builds a new provider and replaces the one stored before.
                mBundleCacheProvider = new BundleCacheProvider(mCordova.getActivity());
                // The reply goes out through ResponseUtil under the action's name, not through the
                // callback context passed in.
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenBundleCacheProvider", false);
            } catch (Exception e) {
                // Any exception becomes an ERROR reply that carries its message.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenBundleCacheProvider", false);
            }
        }
    }
}
