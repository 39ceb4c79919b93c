package com.cyvaren.hybrid.cordova.ken;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * Receives the kenGR actions. No such action is named anywhere in the project, so it handles none:
 * like the routers, an action it does not know gets no reply. This class is a singleton.
 */
public class GlareRemoverAction {

    private static GlareRemoverAction self = null;

    /**
     * The cordova argument is not used. The instance is made without it.
     */
    public static GlareRemoverAction getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new GlareRemoverAction();
        }
        return self;
    }

    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {
    }
}
