/*
 * Bridges Cordova plugin actions to one shared LocalProjectProvider, which is held by a
 * process-wide singleton. executeAction dispatches on the action string. Two actions build the
 * provider, either from an optional project file or from the cache provider owned by
 * BundleCacheProviderAction, and three actions query it asynchronously. Each query answers twice
 * through ResponseUtil under its action name: an "eventRegistered" message once the request has
 * started, then an "eventRaised" or error message when the completion listener fires. A build
 * action must succeed before any query, because the queries read mLocalProjectProvider directly.
 */
package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class receives the calls for the KenLocalProjectProvider plugin;
 * This class is a singleton.
 */
public class LocalProjectProviderAction {

    /**
     * Shared instance, created on the first getInstance call and never replaced, so later calls
     * ignore their cordova argument.
     */
    private static LocalProjectProviderAction self = null;
    private CordovaInterface mCordova = null;
    /**
     * Null until kenLocalProjectProvider or kenLocalProjectProviderUseCacheProvider succeeds; each
     * successful build replaces the previous provider.
     */
    private LocalProjectProvider mLocalProjectProvider = null;

    private String filePath = null;
    /**
     * Opened only by createLocalProjectProvider and kept here; useBundleCacheProvider passes
     * whatever stream the last create call with a path opened, or null if there was none.
     */
    private InputStream inputStream = null;

    /**
     * Constructor
     */
    public LocalProjectProviderAction(CordovaInterface cordova) {
        if (mCordova == null) {
            this.mCordova = cordova;
        }
    }

    /**
     * Get instance of this class
     *
     * @return
     */
    public static LocalProjectProviderAction getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new LocalProjectProviderAction(cordova);
        }
        return self;
    }

    /**
     * Called from other plugin to get instance of LocalProjectProvider object, null if it was not initialized
     *
     * @return
     */
    public LocalProjectProvider getLocalProjectProvider() {
        return mLocalProjectProvider;
    }

    /**
     * Entry point into this class
     *
     * @param action
     * @param args
     * @param mCallbackContext
     */
    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {

        // An action string that matches no branch falls through and produces no response at all.
        if (action.equals("kenLocalProjectProvider")) {

            try {
                // A missing first argument yields "" from optString, which selects the provider
                // that is built without a project file.
                createLocalProjectProvider(args.optString(0));

            } catch (Exception e) {
                // Any exception escaping a handler, including a failed file open, is reported as
                // ERROR with its message under the same action name.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProvider", false);
            }

        } else if (action.equals("kenLocalProjectProviderUseCacheProvider")) {
            try {
                useBundleCacheProvider();

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderUseCacheProvider", false);
            }

        } else if (action.equals("kenLocalProjectProviderGetHighestVersion")) {
            try {
                getHighestVersion(args.optJSONObject(0));

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetHighestVersion", false);
                e.printStackTrace();
            }

        } else if (action.equals("kenLocalProjectProviderGetProject")) {
            try {
                getProject(args.optJSONObject(0));

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetProject", false);
                e.printStackTrace();
            }

        } else if (action.equals("kenLocalProjectProviderGetVariant")) {
            try {
                getVariant(args.optJSONObject(0));

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetVariant", false);
                e.printStackTrace();
            }
        }
    }

    /**
     * Retrieves a variant of a project whose name matches the value of the projectName parameter.
     *
     * @param object
     * @throws JSONException
     */
    private void getVariant(JSONObject object) throws JSONException {

        // optString returns "" both for an absent key and for an empty value, so either case stops
        // here with an error and the provider is never called.
        String projectName = object.optString("projectName");
        if (projectName.isEmpty()) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please specify project name", "kenLocalProjectProviderGetVariant", false);
            return;
        }

        //option parameters
        String variantName = object.optString("variantName");
        // Optional values that were not supplied arrive as "" rather than null and are forwarded
        // unchanged to the provider.
        String version = object.optString("version");

        // Needs a provider built by an earlier create action; the result arrives later through
        // this listener, not as a return value.
        mLocalProjectProvider.getVariant(object.optString("projectName"), variantName, version, new ICompletionListener<File>() {

            @Override
            public void onComplete(File Variant, Exception e) {
                try {
                    if (e == null) {
                        JSONObject respObj = new JSONObject();
                        respObj.putOpt("eventType", "eventRaised");

                        // A null file gives a null path, and putOpt skips null values, so the
                        // raised event is then just {"eventType":"eventRaised"} with no path key.
                        String path = (Variant != null) ? Variant.getAbsolutePath() : null;
                        respObj.putOpt("path", path);

                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetVariant", false);

                    } else {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetVariant", false);
                    }

                } catch (JSONException ex) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, ex.toString(), "kenLocalProjectProviderGetVariant", false);
                    e.printStackTrace();
                }

            }
        });

        // listener already started
        JSONObject respObj = new JSONObject();
        respObj.putOpt("eventType", "eventRegistered");
        // The registration message goes out only after the provider call returns, so a provider
        // that completes synchronously would deliver the raised event before this one. It passes
        // true as the last flag, whereas the listener's replies pass false.
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetVariant", true);
    }

    /**
     * Retrieves a project whose name matches the value of the projectName parameter.
     *
     * @param object
     * @throws JSONException
     */
    private void getProject(JSONObject object) throws JSONException {

        String projectName = object.optString("projectName");
        if (projectName.isEmpty()) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please specify project name", "kenLocalProjectProviderGetProject", false);
            return;
        }

        //option parameters
        String version = object.optString("version");

        // Follows the same two-message flow as getVariant, without a variant name; the optional
        // version is "" when absent.
        mLocalProjectProvider.getProject(object.optString("projectName"), version, new ICompletionListener<File>() {

            @Override
            public void onComplete(File Project, Exception e) {
                try {
                    if (e == null) {
                        JSONObject respObj = new JSONObject();
                        respObj.putOpt("eventType", "eventRaised");

                        String path = (Project != null) ? Project.getAbsolutePath() : null;
                        respObj.putOpt("path", path);

                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetProject", false);

                    } else {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetProject", false);
                    }

                } catch (JSONException ex) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, ex.toString(), "kenLocalProjectProviderGetProject", false);
                    e.printStackTrace();
                }

            }
        });

        // listener already started
        JSONObject respObj = new JSONObject();
        respObj.putOpt("eventType", "eventRegistered");
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetProject", true);
    }

    /**
     * Retrieves the highest version of a project
     *
     * @param object
     * @throws JSONException
     */
    private void getHighestVersion(JSONObject object) throws JSONException {

        String projectName = object.optString("projectName");
        if (projectName.isEmpty()) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please specify project name", "kenLocalProjectProviderGetHighestVersion", false);
            return;
        }

        //option parameters
        String sdkVersion = object.optString("sdkVersion");

        // The optional sdkVersion is "" when absent. A null highestVersion is dropped by putOpt,
        // leaving only eventType, just as a null path is in getVariant.
        mLocalProjectProvider.getHighestVersion(object.optString("projectName"), sdkVersion, new ICompletionListener<String>() {
            @Override
            public void onComplete(String highestVersion, Exception e) {
                try {
                    if (e == null) {
                        JSONObject respObj = new JSONObject();
                        respObj.putOpt("eventType", "eventRaised");
                        respObj.putOpt("highestVersion", highestVersion);

                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetHighestVersion", false);

                    } else {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenLocalProjectProviderGetHighestVersion", false);
                    }

                } catch (JSONException ex) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, ex.toString(), "kenLocalProjectProviderGetHighestVersion", false);
                    e.printStackTrace();
                }
            }
        });

        // listener already started
        JSONObject respObj = new JSONObject();
        respObj.putOpt("eventType", "eventRegistered");
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kenLocalProjectProviderGetHighestVersion", true);
    }

    /**
     * Creates instance of LocalProjectProvider class connected with BundleCacheProvider class
     */
    private void useBundleCacheProvider() {
        // The cache provider must already exist through BundleCacheProviderAction; otherwise this
        // build is refused and any existing provider is kept.
        if (BundleCacheProviderAction.getInstance(mCordova).getBundleCacheProvider() != null) {
            // The shared cache provider is combined with this.inputStream, so a project file
            // applies only if an earlier kenLocalProjectProvider call had a non-empty path.
            this.mLocalProjectProvider = new LocalProjectProvider(this.mCordova.getActivity(), this.inputStream, BundleCacheProviderAction.getInstance(mCordova).getBundleCacheProvider());
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenLocalProjectProviderUseCacheProvider", false);

        } else {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "BundleCacheProvider Object was not created", "kenLocalProjectProviderUseCacheProvider", false);
        }
    }

    /**
     * Creates the LocalProjectProvider object.
     * File path is optional.
     *
     * @throws FileNotFoundException
     */
    private void createLocalProjectProvider(String path) throws FileNotFoundException {
        // The path is stored even when it is empty, overwriting any earlier value.
        this.filePath = path;

        if (this.filePath != null && !this.filePath.isEmpty()) {
            // A path that cannot be opened throws FileNotFoundException before any assignment, so
            // the previous stream and provider stay in place and executeAction reports the error.
            this.inputStream = new FileInputStream(this.filePath);
            // With a file, a fresh BundleCacheProvider is created here instead of reusing the one
            // held by BundleCacheProviderAction.
            this.mLocalProjectProvider = new LocalProjectProvider(this.mCordova.getActivity(),
                    this.inputStream, new BundleCacheProvider(this.mCordova.getActivity()));
        } else {
            this.mLocalProjectProvider = new LocalProjectProvider(this.mCordova.getActivity());
        }
        // The OK is sent only after the provider field has been replaced, so queries issued after
        // this reply see the new provider.
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kenLocalProjectProvider", false);
    }
}
