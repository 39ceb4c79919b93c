/*
 * Connects Cordova plugin actions to one shared DocumentCaptureExperience that is bound to an
 * ImageCaptureView, and sends its capture events back to JavaScript as JSON. executeAction stores
 * each call's callback ID under its action name. It then either binds the experience to a capture
 * view looked up by ID, or runs one operation on the bound experience: capture, stop, read or
 * write options, add or remove listeners, or destroy. The instance and the experience sit in
 * static fields, so every caller shares them until cleanUp clears both. Options come in as nested
 * JSON through setDocumentCaptureExperienceOptions and go out in the same shape through
 * getDocumentCaptureExperienceOptions. Options given at bind time are kept and applied again when
 * the camera view reports it was created.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.Localization;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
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
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single instance is itself the object passed to every add and remove listener call below, so
 * all four listener kinds report back through the callback methods at the end of this class.
 */
@SuppressLint("NewApi")
public class DocumentCaptureExperienceAction implements ImageCapturedListener, AboutToCaptureListener, JustCapturedListener,
        ImageCapturedEventListener {
    /**
     * Set only by the first getInstance call after the singleton is created or cleared; later
     * getInstance calls do not replace it.
     */
    private CordovaInterface mCordova = null;
    /**
     * Shared singleton, created lazily by getInstance and cleared only by cleanUp, and only when
     * an experience was bound at that moment.
     */
    public static DocumentCaptureExperienceAction self = null;
    /**
     * Static, so it is shared by every caller. It is null before any bind action and after
     * cleanUp. While it is null, the guard in executeAction turns most actions into an ERROR
     * reply.
     */
    public static DocumentCaptureExperience mDocumentCaptureExperience = null;
    /**
     * Options from the last bind-with-options call. The camera listener applies them again once
     * the camera view exists, and cleanUp clears them.
     */
    private JSONObject presetExperienceOptions;

    /**
     * Private so that instances come only from getInstance, which keeps one per cleared lifetime.
     */
    private DocumentCaptureExperienceAction(CordovaInterface cordova) {
        mCordova = cordova;
    }

    /***
     * Get the singleton instance
     *
     * @param cordova
     */
    public static DocumentCaptureExperienceAction getInstance(CordovaInterface cordova) {
        // On later calls the existing instance is returned and the cordova argument is ignored.
        // The first activity stays in use until cleanUp sets self back to null.
        if (null == self) {
            self = new DocumentCaptureExperienceAction(cordova);
        }
        return self;
    }

    /***
     * Executes the plugin action and return appropriate result
     *
     * @param action
     * @param args
     * @param callbackContext
     */
    public void executeAction(String action, final JSONArray args, final CallbackContext callbackContext) {
        // add callback ID mapped by action for later use
        ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

        /** Takes the ImageCaptureControl ID and creates a Document Capture Experience object. */
        if (action.equals("kuiDCBindCaptureControl")) {
            // Binding builds a view-backed object, so it is posted to the UI thread. The callback
            // ID was stored just above for every action, before any branch, so even an action that
            // is rejected later leaves an entry under its name. An exception from the lookup, such
            // as a missing first argument, becomes an ERROR reply under kuiDCBindCaptureControl.
            mCordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        initDocumentCaptureExperience(args);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiDCBindCaptureControl",
                                false);
                    }
                }
            });
        }

        // Checking for for valid mDocumentCaptureExperience object
        else if ((null != mDocumentCaptureExperience) || (action.equals("kuiDCRemoveImageCapturedListener") || action.equals("kuiDCBindCaptureControlWithOptions") || action.equals("kuiDCRemoveImageCapturedEventListener"))) {
            /** Performs the capture */
            if (action.equals("kuiDCTakePicture")) {

                // The guard above lets an action through when an experience is bound. It also lets
                // through three actions that cope with a null experience: the two remove actions
                // that null-check it themselves, and bind-with-options, which creates it. Every
                // other action, including the about-to-capture and just-captured remove actions,
                // reaches the final "No Document Capture Experience class found" reply while
                // nothing is bound.
                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            mDocumentCaptureExperience.takePicture();
                            // OK goes out as soon as takePicture returns. The captured image
                            // itself reaches JavaScript later, through whichever listener
                            // callbacks below have been registered.
                            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCTakePicture", false);
                        } catch (Exception e1) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e1.toString(), "kuiDCTakePicture",
                                    false);
                            e1.printStackTrace();
                        }
                    }
                });
            }

            /** Performs capture animation for subsequent capture */
            else if (action.equals("kuiDCTakePictureContinually")) {

                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Same pattern as the single capture: the call runs on the UI thread
                            // and OK is sent once it returns without throwing.
                            mDocumentCaptureExperience.takePictureContinually();
                            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCTakePictureContinually",
                                    false);
                        } catch (Exception e2) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e2.toString(),
                                    "kuiDCTakePictureContinually", false);
                            e2.printStackTrace();
                        }
                    }
                });
            }

            /** Gets the default glare threshold value. */
            else if (action.equals("kuiDCGetDefaultGlareThreshold")) {
                // This read and the options read below are not posted to the UI thread. They run
                // on whatever thread called executeAction and reply from there.
                try {
                    // The method sends its own OK reply with the value, so this branch sends a
                    // reply only on failure.
                    getDocumentCaptureExperienceDefaultGlareThreshold();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kuiDCGetDefaultGlareThreshold", false);
                    e.printStackTrace();
                }
            }

            /** Gets KUIDocumentCaptureExperienceOptions data */
            else if (action.equals("kuiDCGetOptions")) {
                try {
                    // As with the glare read, the full options object is sent from inside the
                    // method, so only the error path replies here.
                    getDocumentCaptureExperienceOptions();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiDCGetOptions", false);
                    e.printStackTrace();
                }
            }

            /** Sets KUIDocumentCaptureExperienceOptions data */
            else if (action.equals("kuiDCSetOptions")) {

                // optJSONObject(0) gives null when the first argument is missing or is not an
                // object. The setter then returns without changes, so the reply is still OK. A bad
                // colour string makes Color.parseColor throw IllegalArgumentException, which is
                // reported with the generic parameter message.
                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            setDocumentCaptureExperienceOptions(args.optJSONObject(0));
                            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCSetOptions", false);
                        } catch (IllegalArgumentException e) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                                    "Failed to complete Action - check parameters passed", "kuiDCSetOptions", false);
                            e.printStackTrace();
                        } catch (Exception e) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiDCSetOptions",
                                    false);
                            e.printStackTrace();
                        }
                    }
                });
            }

            /** Stops the active capture session. */
            else if (action.equals("kuiDCStopCapture")) {

                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread like the other calls that act on the view. OK
                            // is sent only if stopCapture returns normally.
                            mDocumentCaptureExperience.stopCapture();
                            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCStopCapture", false);
                        } catch (Exception e3) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e3.toString(), "kuiDCStopCapture",
                                    false);
                            e3.printStackTrace();
                        }
                    }
                });
            }

            /** Registering ImageCapturedListener */
            else if (action.equals("kuiDCAddImageCapturedListener")) {

                // The registration reply passes true as its last argument, and so do the events
                // later sent under this same action name by onImageCaptured. One-off replies pass
                // false. Both use the action name under which executeAction stored this call's
                // callback ID.
                mDocumentCaptureExperience.addOnImageCapturedListener(this);
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt("eventType", "eventRegistered");
                    ResponseUtil
                            .sendResponseMsg(PluginResult.Status.OK, obj, "kuiDCAddImageCapturedListener", true);
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kuiDCAddImageCapturedListener", false);
                    e.printStackTrace();
                }
            }

            /** Registering ImageCapturedEventListener */
            else if (action.equals("kuiDCAddImageCapturedEventListener")) {

                // This listener kind receives an IImagesCaptured with a primary image and possibly
                // a glare-free one, which onImageCapturedEvent packs into a single reply under
                // this action name.
                mDocumentCaptureExperience.addOnImageCapturedEventListener(this);
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt("eventType", "eventRegistered");
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj, "kuiDCAddImageCapturedEventListener",
                            true);
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kuiDCAddImageCapturedEventListener", false);
                    e.printStackTrace();
                }
            }

            /** Removing ImageCapturedListener */
            else if (action.equals("kuiDCRemoveImageCapturedListener")) {

                try {
                    // Drops the callback ID stored by the matching add action before the listener
                    // is detached. This remove call's own ID was stored under its own name, which
                    // its reply names.
                    ResponseUtil.callbackIDs.remove("kuiDCAddImageCapturedListener");
                    // The null check is needed because this action passes the guard even when
                    // nothing is bound. The reply is OK in both cases.
                    if (null != mDocumentCaptureExperience)
                        mDocumentCaptureExperience.removeOnImageCapturedListener(this);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCRemoveImageCapturedListener", false);
                } catch (Exception e4) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e4.toString(),
                            "kuiDCRemoveImageCapturedListener", false);
                    e4.printStackTrace();
                }
            }

            /** Removing ImageCapturedEventListener */
            else if (action.equals("kuiDCRemoveImageCapturedEventListener")) {

                try {
                    // Mirrors the image-captured removal: first the stored add-action ID goes,
                    // then the listener, if an experience exists.
                    ResponseUtil.callbackIDs.remove("kuiDCAddImageCapturedEventListener");
                    if (null != mDocumentCaptureExperience)
                        mDocumentCaptureExperience.removeOnImageCapturedEventListener(this);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCRemoveImageCapturedEventListener", false);
                } catch (Exception e4) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e4.toString(),
                            "kuiDCRemoveImageCapturedEventListener", false);
                    e4.printStackTrace();
                }
            }

            /** Registering AboutToCaptureListener */
            else if (action.equals("kuiDCAddImageAboutToCaptureListener")) {

                // The events for this listener carry only an eventType field, with no image, as
                // imageIsAboutToCapture shows.
                mDocumentCaptureExperience.addAboutToCaptureListener(this);
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt("eventType", "eventRegistered");
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
                            "kuiDCAddImageAboutToCaptureListener", true);
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kuiDCAddImageAboutToCaptureListener", false);
                    e.printStackTrace();
                }
            }

            /** Removing AboutToCaptureListener */
            else if (action.equals("kuiDCRemoveImageAboutToCaptureListener")) {

                try {
                    // Unlike the two remove actions named in the guard, this one reaches its
                    // branch only while an experience is bound. Otherwise it gets the not-found
                    // reply without its stored ID being removed.
                    ResponseUtil.callbackIDs.remove("kuiDCAddImageAboutToCaptureListener");
                    if (null != mDocumentCaptureExperience)
                        mDocumentCaptureExperience.removeAboutToCaptureListener(this);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
                            "kuiDCRemoveImageAboutToCaptureListener", false);
                } catch (Exception e4) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e4.toString(),
                            "kuiDCRemoveImageAboutToCaptureListener", false);
                    e4.printStackTrace();
                }
            }

            /** Registering JustCapturedListener */
            else if (action.equals("kuiDCAddImageJustCapturedListener")) {

                // Images from this listener are added to ImageArray one by one in
                // imageJustCaptured and sent under this action name.
                mDocumentCaptureExperience.addJustCapturedListener(this);
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt("eventType", "eventRegistered");
                    ResponseUtil
                            .sendResponseMsg(PluginResult.Status.OK, obj, "kuiDCAddImageJustCapturedListener", true);
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kuiDCAddImageJustCapturedListener", false);
                    e.printStackTrace();
                }
            }

            /** Removing JustCapturedListener */
            else if (action.equals("kuiDCRemoveImageJustCapturedListener")) {

                try {
                    // Same order as the other removals: stored add-action ID first, then the
                    // listener, then the OK reply.
                    ResponseUtil.callbackIDs.remove("kuiDCAddImageJustCapturedListener");
                    if (null != mDocumentCaptureExperience)
                        mDocumentCaptureExperience.removeJustCapturedListener(this);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCRemoveImageJustCapturedListener",
                            false);
                } catch (Exception e4) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e4.toString(),
                            "kuiDCRemoveImageJustCapturedListener", false);
                    e4.printStackTrace();
                }
            }

            /** Cleanup resources held */
            else if (action.equals("kuiDCDestroy")) {
                // Destruction touches the view, so it runs on the UI thread. cleanUp nulls both
                // statics, so afterwards every action except the bind actions gets the not-found
                // reply until a new bind.
                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        cleanUp();
                        // OK is sent even when cleanUp found nothing to destroy.
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCDestroy", false);
                    }
                });
            }

            /** Binds the capture control and applies the given options */
            else if (action.equals("kuiDCBindCaptureControlWithOptions")) {

                mCordova.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // A missing or non-object first argument gives null here. The check
                            // below then throws its parameter message, which the generic catch
                            // reports through e.toString().
                            final JSONObject params = args.optJSONObject(0);
                            // The check creates the experience through a nested runOnUiThread
                            // call. This code already runs on the UI thread, and
                            // Activity.runOnUiThread then runs the task at once, so the experience
                            // exists before the options are applied on the next line.
                            if (doesCaptureExperienceBindedWithICV(params)) {
                                // Stored so the camera listener can apply the same options again.
                                // A missing CaptureExperienceOptions key gives null, which makes
                                // the setter return at once and the camera listener skip.
                                presetExperienceOptions = params.optJSONObject("CaptureExperienceOptions");
                                setDocumentCaptureExperienceOptions(presetExperienceOptions);
                            } else
                                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                                        "Failed to complete Action - check parameters passed",
                                        "kuiDCBindCaptureControlWithOptions", false);
                            // Sent after the options are applied. A JSONException, for example
                            // from a missing ImageCaptureControlID key read with getString, gets
                            // the generic parameter message instead.
                            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCBindCaptureControlWithOptions",
                                    false);
                        } catch (JSONException jse) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                                    "Failed to complete Action - check parameters passed",
                                    "kuiDCBindCaptureControlWithOptions", false);
                            jse.printStackTrace();
                        } catch (Exception e) {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                                    "kuiDCBindCaptureControlWithOptions", false);
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        else
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "No Document Capture Experience class found",
                    action, false);

    }

    /**
     * Attached to the capture view only when doesCaptureExperienceBindedWithICV creates the
     * experience, not by the plain bind action.
     */
    CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onCameraInitialized(CameraInitializationEvent arg) {
            // Only the CAMERA_VIEW_CREATED status triggers work; every other initialisation status
            // is ignored.
            if (arg.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED) {

                // Applies the bind-time options again once the camera view exists. Failures are
                // reported under the bind-with-options action name, even though that action has
                // already sent its own reply.
                if (presetExperienceOptions != null) {
                    try {
                        setDocumentCaptureExperienceOptions(presetExperienceOptions);
                    } catch (IllegalArgumentException iae) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                                "Failed to complete Action - check parameters passed",
                                "kuiDCBindCaptureControlWithOptions", false);
                        iae.printStackTrace();
                    } catch (JSONException jse) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                                "Failed to complete Action - check parameters passed",
                                "kuiDCBindCaptureControlWithOptions", false);
                        jse.printStackTrace();
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                                "kuiDCBindCaptureControlWithOptions", false);
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Looks up the capture view by the ImageCaptureControlID key and makes sure an experience
     * exists for it. The method returns true whenever it does not throw. A null object or an
     * unknown ID throws a plain Exception, and a missing key throws JSONException from getString.
     */
    public boolean doesCaptureExperienceBindedWithICV(JSONObject object) throws Exception {
        if (null == object)
            throw new Exception("Failed to complete Action - check parameters passed");

        final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(object
                .getString("ImageCaptureControlID"));
        if (null == imageCaptureView)
            throw new Exception("Invalid Capture Control ID");

        // When called from the UI thread, as bind-with-options does, this task runs before the
        // method returns. From any other thread it would be queued, and the experience might not
        // exist yet when true is returned.
        mCordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // An existing experience is kept as it is. Binding a second view does not replace
                // it, and the camera listener is not attached to the new view.
                if (mDocumentCaptureExperience == null) {
                    mDocumentCaptureExperience = new DocumentCaptureExperience(imageCaptureView);
                    imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
                }
            }
        });

        return true;
    }

    /***
     * Initializes the Document Capture Experience
     *
     * @param args
     * @throws Exception
     */
    public void initDocumentCaptureExperience(JSONArray args) throws Exception {
        // args.getString(0) below throws JSONException when the first argument is missing, and
        // that reaches the catch in executeAction.
        if (null == args)
            throw new Exception("Failed to complete Action - check parameters passed");

        final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(args.getString(0));
        if (null == imageCaptureView)
            throw new Exception("Invalid Capture Control ID");

        // The caller already runs on the UI thread, so this runs immediately. OK is sent from here
        // even when an experience was already bound, in which case it stays on its earlier view.
        mCordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mDocumentCaptureExperience == null) {
                    mDocumentCaptureExperience = new DocumentCaptureExperience(imageCaptureView);
                }
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiDCBindCaptureControl", false);
            }
        });
    }

    /***
     * Gets the default Glare threshold value
     *
     * @throws Exception
     */
    public void getDocumentCaptureExperienceDefaultGlareThreshold() throws Exception {
        // Relies on the guard in executeAction for a non-null experience.
        DocumentCaptureExperienceCriteriaHolder criteriaHolder = mDocumentCaptureExperience.getCaptureCriteria();
        // The value is narrowed to float before it is sent, so the reply carries single precision
        // only.
        float defaultGlareThreshold = (float) criteriaHolder.getDefaultGlareThreshold();
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, defaultGlareThreshold,
                "kuiDCGetDefaultGlareThreshold", false);
    }

    /***
     * Get Document Capture Experience Options
     *
     * @throws Exception
     */
    public void getDocumentCaptureExperienceOptions() throws Exception {
        // The reply uses the same nesting the setter reads: LookAndFeel, CaptureCriteria with
        // DocumentDetectionSettings, DetectionSettings and centerPoint inside it, and eleven
        // message objects. A result read here can therefore be passed back to the set action.
        JSONObject documentCaptureExperienceOptions = new JSONObject();
        JSONObject documentOptionsJSON = new JSONObject();
        JSONObject captureCriteriaOptionsJSON = new JSONObject();
        JSONObject documentDetectionSettingsJSON = new JSONObject();
        JSONObject detectionSettingsJSON = new JSONObject();
        JSONObject centerPointJSON = new JSONObject();
        JSONObject userInstructionMessageOptionsJSON = new JSONObject();
        JSONObject holdSteadyMessageOptionsJSON = new JSONObject();
        JSONObject CapturedMessageOptionsJSON = new JSONObject();
        JSONObject CenterMessageOptionsJSON = new JSONObject();
        JSONObject ZoomInMessageOptionsJSON = new JSONObject();
        JSONObject ZoomOutMessageOptionsJSON = new JSONObject();
        // get DocumentCaptureExperienceOptions properties
        documentOptionsJSON.putOpt("enableAnimationTutor", mDocumentCaptureExperience.isAnimationTutorEnable());
        documentOptionsJSON.putOpt("vibrationEnabled", mDocumentCaptureExperience.isVibrationEnabled());
        documentOptionsJSON.putOpt("diagnosticsViewEnabled", mDocumentCaptureExperience.isDiagnosticsViewEnabled());
        documentOptionsJSON.putOpt("guidanceFrameThickness", mDocumentCaptureExperience.getGuidanceFrameThickness());
        // Always reported as empty because the experience is not asked for its sample image. The
        // setter treats an empty path as "leave unchanged", so sending this back keeps the current
        // image.
        documentOptionsJSON.putOpt("tutorialSampleImagePath", "");
        // Masking with 0xFFFFFF drops the alpha byte, so 0x80336699 is reported as "#336699". When
        // that string is set back, Color.parseColor reads six digits as opaque and the colour
        // becomes 0xFF336699.
        documentOptionsJSON.putOpt("outerViewFinderColor", String.format("#%06X",
                mDocumentCaptureExperience.getOuterViewFinderColor() & 0xFFFFFF));
        documentOptionsJSON.putOpt("guidanceFrameColor",
                String.format("#%06X", mDocumentCaptureExperience.getGuidanceFrameColor() & 0xFFFFFF));

        // get CaptureCriteria properties
        DocumentCaptureExperienceCriteriaHolder criteriaHolder = mDocumentCaptureExperience.getCaptureCriteria();
        // Each key here matches the key the setter reads for the same criterion, so a
        // read-modify-write round trip keeps them.
        captureCriteriaOptionsJSON.putOpt("stabilityThresholdEnabled", criteriaHolder.isStabilityThresholdEnabled());
        captureCriteriaOptionsJSON.putOpt("stabilityThreshold", criteriaHolder.getStabilityThreshold());
        captureCriteriaOptionsJSON.putOpt("pitchThresholdEnabled", criteriaHolder.isPitchThresholdEnabled());
        captureCriteriaOptionsJSON.putOpt("pitchThreshold", criteriaHolder.getPitchThreshold());
        captureCriteriaOptionsJSON.putOpt("rollThresholdEnabled", criteriaHolder.isRollThresholdEnabled());
        captureCriteriaOptionsJSON.putOpt("rollThreshold", criteriaHolder.getRollThreshold());
        captureCriteriaOptionsJSON.putOpt("focusEnabled", criteriaHolder.isFocusEnabled());
        captureCriteriaOptionsJSON.putOpt("glareDetectionEnabled", criteriaHolder.isGlareDetectionEnabled());

        captureCriteriaOptionsJSON.putOpt("launchGlareRemoverExperience",
                criteriaHolder.isLaunchGlareRemoverExperience());
        // Reported as tiltAngle, the same key the setter passes to setGlareTiltAngle.
        captureCriteriaOptionsJSON.putOpt("tiltAngle", criteriaHolder.getGlareTiltAngle());

        captureCriteriaOptionsJSON.putOpt("glareThresholdAndroid", criteriaHolder.getGlareThreshold());

        // get DocumentDetectionSettings properties
        DocumentDetectionSettings documentDetectionSettings = criteriaHolder.getDetectionSettings();
        // A null center point is reported as JSON null for x and y. The setter's optInt reads
        // those as 0, and it does not set a point when a coordinate is 0, so the default is kept.
        Point centerPoint = documentDetectionSettings.getCenterPoint();
        if (null == centerPoint) {
            centerPointJSON.putOpt("x", JSONObject.NULL);
            centerPointJSON.putOpt("y", JSONObject.NULL);
        } else {
            centerPointJSON.putOpt("x", centerPoint.x);
            centerPointJSON.putOpt("y", centerPoint.y);
        }
        detectionSettingsJSON.putOpt("centerPoint", centerPointJSON);
        // These six values are the ones the setter falls back to when a key is left out.
        detectionSettingsJSON.putOpt("aspectRatio", documentDetectionSettings.getTargetFrameAspectRatio());
        detectionSettingsJSON.putOpt("padding", documentDetectionSettings.getTargetFramePaddingPercent());
        detectionSettingsJSON.putOpt("minFillFraction", documentDetectionSettings.getMinFillFraction());
        detectionSettingsJSON.putOpt("maxFillFraction", documentDetectionSettings.getMaxFillFraction());
        detectionSettingsJSON.putOpt("maxSkewAngle", documentDetectionSettings.getMaxSkewAngle());
        detectionSettingsJSON.putOpt("toleranceFraction", documentDetectionSettings.getToleranceFraction());

        // Edge thresholds are stored as fractions and reported as the percentages the setter reads.
        documentDetectionSettingsJSON.putOpt("shortEdgeThreshold", documentDetectionSettings.getShortEdgeThreshold() * 100.0);
        documentDetectionSettingsJSON.putOpt("longEdgeThreshold", documentDetectionSettings.getLongEdgeThreshold() * 100.0);

        // Any edge mode other than ISG is reported as "GPUBased". The setter maps every string
        // other than "ISG", compared case-insensitively, to GPU_BASED, so the round trip holds.
        if (documentDetectionSettings.getEdgeDetection().name()
                .equalsIgnoreCase(DocumentDetectionSettings.DocumentEdgeDetection.ISG.name()))
            documentDetectionSettingsJSON.putOpt("edgeDetection", documentDetectionSettings.getEdgeDetection().name());
        else
            documentDetectionSettingsJSON.putOpt("edgeDetection", "GPUBased");

        documentDetectionSettingsJSON.putOpt("DetectionSettings", detectionSettingsJSON);
        captureCriteriaOptionsJSON.putOpt("DocumentDetectionSettings", documentDetectionSettingsJSON);

        // get userInstructionMessage properties
        CaptureMessage userInstructionMessage = mDocumentCaptureExperience.getUserInstructionMessage();
        // CaptureMessageUtil builds the generic message properties. For this message only, its
        // backgroundColor entry is then replaced.
        userInstructionMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(userInstructionMessage);
        // The eight-digit format keeps the alpha byte. For example, 0xCC112233 becomes "#CC112233".
        userInstructionMessageOptionsJSON.putOpt("backgroundColor", String.format("#%08X",
                userInstructionMessage.getBackgroundColor()));

        // get holdSteadyMessage properties
        CaptureMessage holdSteadyMessage = mDocumentCaptureExperience.getHoldSteadyMessage();
        // The other messages keep the properties exactly as CaptureMessageUtil produces them, with
        // no colour replaced.
        holdSteadyMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(holdSteadyMessage);

        // get capturedMessage properties
        CaptureMessage capturedMessage = mDocumentCaptureExperience.getCapturedMessage();
        CapturedMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(capturedMessage);

        // get centerMessage properties
        CaptureMessage centerMessage = mDocumentCaptureExperience.getCenterMessage();
        CenterMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(centerMessage);

        // get zoomInMessage properties
        CaptureMessage zoomInMessage = mDocumentCaptureExperience.getZoomInMessage();
        ZoomInMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(zoomInMessage);

        // get zoomOutMessage properties
        CaptureMessage zoomOutMessage = mDocumentCaptureExperience.getZoomOutMessage();
        ZoomOutMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(zoomOutMessage);

        // get rotateMessage properties
        CaptureMessage rotateMessage = mDocumentCaptureExperience.getRotateMessage();
        JSONObject rotateMessageOptionsJSON = CaptureMessageUtil.getJSONProperties(rotateMessage);

        // get HoldParallel properties
        CaptureMessage holdParallelMessage = mDocumentCaptureExperience.getHoldParallelMessage();
        JSONObject holdParallelOptionsJSON = CaptureMessageUtil.getJSONProperties(holdParallelMessage);

        // get tutorialDismiss properties
        CaptureMessage tutorialDismissMessage = mDocumentCaptureExperience.getTutorialDismissMessage();
        JSONObject tutorialDismissOptionsJSON = CaptureMessageUtil.getJSONProperties(tutorialDismissMessage);

        // get tiltForward properties
        CaptureMessage tiltForwardDeviceMessage = mDocumentCaptureExperience.getTiltForwardDeviceMessage();
        JSONObject tiltForwardOptionsJSON = CaptureMessageUtil.getJSONProperties(tiltForwardDeviceMessage);

        // get tiltUp properties
        CaptureMessage tiltUpDeviceMessage = mDocumentCaptureExperience.getTiltUpDeviceMessage();
        JSONObject tiltUpOptionsJSON = CaptureMessageUtil.getJSONProperties(tiltUpDeviceMessage);

        // setting all options properties to the KUIDocumentCaptureExperienceOptions object
        documentCaptureExperienceOptions.putOpt("LookAndFeel", documentOptionsJSON);
        // Key names here are the ones setDocumentCaptureExperienceOptions reads back.
        documentCaptureExperienceOptions.putOpt("CaptureCriteria", captureCriteriaOptionsJSON);
        documentCaptureExperienceOptions.putOpt("UserInstructionMessage", userInstructionMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("HoldSteadyMessage", holdSteadyMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("CapturedMessage", CapturedMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("CenterMessage", CenterMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("ZoomInMessage", ZoomInMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("ZoomOutMessage", ZoomOutMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("RotateMessage", rotateMessageOptionsJSON);
        documentCaptureExperienceOptions.putOpt("HoldParallelMessage", holdParallelOptionsJSON);
        documentCaptureExperienceOptions.putOpt("TutorialDismissMessage", tutorialDismissOptionsJSON);
        documentCaptureExperienceOptions.putOpt("TiltForwardMessage", tiltForwardOptionsJSON);
        documentCaptureExperienceOptions.putOpt("TiltUpMessage", tiltUpOptionsJSON);

        // One reply carries the whole object, with false as the last argument like the other
        // one-off replies.
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, documentCaptureExperienceOptions,
                "kuiDCGetOptions", false);
    }

    /***
     * Sets DocumentCaptureExperience properties
     *
     * @param object
     */
    public void setDocumentCaptureExperienceOptions(JSONObject object) throws Exception {
        // A null object changes nothing. Callers still send their own OK reply afterwards.
        if (null == object)
            return;

        // get all options properties
        JSONObject documentOptionsJSON = object.optJSONObject("LookAndFeel");
        // Top-level blocks are optional one by one. An absent block leaves that part of the
        // experience as it was.
        JSONObject captureCriteriaOptionsJSON = object.optJSONObject("CaptureCriteria");
        // Each nested level is null when its parent is absent. The criteria block below reads a
        // missing nested level as an empty one.
        JSONObject documentDetectionSettingsJSON = null != captureCriteriaOptionsJSON
                ? captureCriteriaOptionsJSON.optJSONObject("DocumentDetectionSettings") : null;
        JSONObject detectionSettingsJSON = null != documentDetectionSettingsJSON
                ? documentDetectionSettingsJSON.optJSONObject("DetectionSettings") : null;
        JSONObject centerPointJSON = null != detectionSettingsJSON
                ? detectionSettingsJSON.optJSONObject("centerPoint") : null;
        // Each message block is applied only if present. The current message is fetched, updated
        // by CaptureMessageUtil and set back.
        JSONObject userInstructionMessageOptionsJSON = object.optJSONObject("UserInstructionMessage");
        JSONObject holdSteadyMessageOptionsJSON = object.optJSONObject("HoldSteadyMessage");
        JSONObject CapturedMessageOptionsJSON = object.optJSONObject("CapturedMessage");
        JSONObject CenterMessageOptionsJSON = object.optJSONObject("CenterMessage");
        JSONObject ZoomInMessageOptionsJSON = object.optJSONObject("ZoomInMessage");
        JSONObject ZoomOutMessageOptionsJSON = object.optJSONObject("ZoomOutMessage");
        JSONObject rotateMessageOptionsJSON = object.optJSONObject("RotateMessage");
        JSONObject holdParallelMessageOptionsJSON = object.optJSONObject("HoldParallelMessage");
        JSONObject tutorialDismissOptionsJSON = object.optJSONObject("TutorialDismissMessage");
        JSONObject tiltForwardOptionsJSON = object.optJSONObject("TiltForwardMessage");
        JSONObject tiltUpOptionsJSON = object.optJSONObject("TiltUpMessage");

        // set CaptureCriteria properties
        DocumentCaptureExperienceCriteriaHolder criteriaHolder = mDocumentCaptureExperience.getCaptureCriteria();
        // A new settings object is built on every call, not a copy of the current one, so a
        // center point left out of the JSON returns to the default. A numeric detection field left
        // out keeps its current value.
        DocumentDetectionSettings documentDetectionSettings = new DocumentDetectionSettings();
        // The current settings supply the fallback for each numeric field below that the JSON
        // leaves out.
        DocumentDetectionSettings currentDetectionSettings = criteriaHolder.getDetectionSettings();

        // When CaptureCriteria is present, every criterion is written, including keys the caller
        // left out. A partial object such as {focusEnabled: true} also sets the thresholds to 0
        // and the enabled flags to false; a glare threshold left out keeps its value.
        if (null != captureCriteriaOptionsJSON) {

            criteriaHolder.setStabilityThresholdEnabled(captureCriteriaOptionsJSON
                    .optBoolean("stabilityThresholdEnabled"));
            criteriaHolder.setStabilityThreshold(captureCriteriaOptionsJSON.optInt("stabilityThreshold"));
            criteriaHolder.setPitchThresholdEnabled(captureCriteriaOptionsJSON.optBoolean("pitchThresholdEnabled"));
            criteriaHolder.setPitchThreshold(captureCriteriaOptionsJSON.optInt("pitchThreshold"));
            criteriaHolder.setRollThresholdEnabled(captureCriteriaOptionsJSON.optBoolean("rollThresholdEnabled"));
            criteriaHolder.setRollThreshold(captureCriteriaOptionsJSON.optInt("rollThreshold"));
            criteriaHolder.setFocusEnabled(captureCriteriaOptionsJSON.optBoolean("focusEnabled"));
            criteriaHolder.setGlareDetectionEnabled(captureCriteriaOptionsJSON.optBoolean("glareDetectionEnabled"));

            criteriaHolder.setLaunchGlareRemoverExperience(captureCriteriaOptionsJSON
                    .optBoolean("launchGlareRemoverExperience"));
            // tiltAngle is read with optInt too, so leaving it out sets the glare tilt angle to 0.
            criteriaHolder.setGlareTiltAngle(captureCriteriaOptionsJSON.optInt("tiltAngle"));

            // optDouble also falls back to the current value when the key holds a non-numeric
            // string.
            criteriaHolder.setGlareThreshold(captureCriteriaOptionsJSON.optDouble("glareThresholdAndroid", criteriaHolder.getGlareThreshold()));
            if (null == documentDetectionSettingsJSON) documentDetectionSettingsJSON = new JSONObject();
            if (null == detectionSettingsJSON) detectionSettingsJSON = new JSONObject();
            if (null == centerPointJSON) centerPointJSON = new JSONObject();
            // Edge thresholds arrive as percentages and are stored as fractions, so 50 becomes
            // 0.5. The getter reports them as percentages again.
            documentDetectionSettings.setShortEdgeThreshold(documentDetectionSettingsJSON
                    .optDouble("shortEdgeThreshold", currentDetectionSettings.getShortEdgeThreshold() * 100.0) / 100.0);
            documentDetectionSettings.setLongEdgeThreshold(documentDetectionSettingsJSON.optDouble("longEdgeThreshold", currentDetectionSettings.getLongEdgeThreshold() * 100.0) / 100.0);

            // A missing key gives an empty string, which selects GPU_BASED. "isg" in any case
            // selects ISG.
            if (documentDetectionSettingsJSON.optString("edgeDetection").equalsIgnoreCase(
                    DocumentDetectionSettings.DocumentEdgeDetection.ISG.name()))
                documentDetectionSettings.setEdgeDetection(DocumentDetectionSettings.DocumentEdgeDetection.ISG);
            else
                documentDetectionSettings
                        .setEdgeDetection(DocumentDetectionSettings.DocumentEdgeDetection.GPU_BASED);

            Point centerPoint = new Point();
            centerPoint.x = centerPointJSON.optInt("x");
            centerPoint.y = centerPointJSON.optInt("y");

            // Both coordinates must be non-zero. {x: 0, y: 300} sets no point, so the fresh
            // settings object keeps its own default center.
            if (centerPoint.x != 0 && centerPoint.y != 0)
                documentDetectionSettings.setCenterPoint(centerPoint);

            // For example, if aspectRatio is absent, the current target frame aspect ratio is
            // copied into the new settings object unchanged.
            documentDetectionSettings.setTargetFrameAspectRatio(detectionSettingsJSON.optDouble("aspectRatio", currentDetectionSettings.getTargetFrameAspectRatio()));
            documentDetectionSettings.setTargetFramePaddingPercent(detectionSettingsJSON.optDouble("padding", currentDetectionSettings.getTargetFramePaddingPercent()));
            documentDetectionSettings.setMinFillFraction(detectionSettingsJSON.optDouble("minFillFraction", currentDetectionSettings.getMinFillFraction()));
            documentDetectionSettings.setMaxFillFraction(detectionSettingsJSON.optDouble("maxFillFraction", currentDetectionSettings.getMaxFillFraction()));
            documentDetectionSettings.setMaxSkewAngle(detectionSettingsJSON.optDouble("maxSkewAngle", currentDetectionSettings.getMaxSkewAngle()));
            documentDetectionSettings.setToleranceFraction(detectionSettingsJSON.optDouble("toleranceFraction", currentDetectionSettings.getToleranceFraction()));
            // The new settings object replaces the holder's settings, and the holder is then set
            // back on the experience.
            criteriaHolder.setDetectionSettings(documentDetectionSettings);

            mDocumentCaptureExperience.setCaptureCriteria(criteriaHolder);
        }

        // set userInstructionMessage properties
        if (null != userInstructionMessageOptionsJSON) {
            // The Localization constant passed with each message differs per message kind and goes
            // to CaptureMessageUtil together with the current message.
            CaptureMessage userInstructionCaptureMessage = mDocumentCaptureExperience.getUserInstructionMessage();
            mDocumentCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(
                    userInstructionCaptureMessage, userInstructionMessageOptionsJSON,
                    Localization.DOCUMENT_USER_INSTRUCTION_MSG));
        }
        // set holdSteadyMessage properties
        if (null != holdSteadyMessageOptionsJSON) {
            CaptureMessage holdSteadyMessage = mDocumentCaptureExperience.getHoldSteadyMessage();
            mDocumentCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(holdSteadyMessage,
                    holdSteadyMessageOptionsJSON, Localization.HOLD_STEADY_MSG));
        }
        // set capturedMessage properties
        if (null != CapturedMessageOptionsJSON) {
            CaptureMessage capturedMessage = mDocumentCaptureExperience.getCapturedMessage();
            mDocumentCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(capturedMessage,
                    CapturedMessageOptionsJSON, Localization.CAPTURED_MSG));
        }
        // set centerMessage properties
        if (null != CenterMessageOptionsJSON) {
            CaptureMessage centerMessage = mDocumentCaptureExperience.getCenterMessage();
            mDocumentCaptureExperience.setCenterMessage(CaptureMessageUtil.setJSONProperties(centerMessage,
                    CenterMessageOptionsJSON, Localization.DOCUMENT_CENTER_MSG));
        }
        // set ZoomInMessage properties
        if (null != ZoomInMessageOptionsJSON) {
            CaptureMessage zoomInMessage = mDocumentCaptureExperience.getZoomInMessage();
            mDocumentCaptureExperience.setZoomInMessage(CaptureMessageUtil.setJSONProperties(zoomInMessage,
                    ZoomInMessageOptionsJSON, Localization.ZOOM_IN_MSG));
        }
        // set ZoomOutMessage properties
        if (null != ZoomOutMessageOptionsJSON) {
            CaptureMessage zoomOutMessage = mDocumentCaptureExperience.getZoomOutMessage();
            mDocumentCaptureExperience.setZoomOutMessage(CaptureMessageUtil.setJSONProperties(zoomOutMessage,
                    ZoomOutMessageOptionsJSON, Localization.ZOOM_OUT_MSG));
        }

        // set rotateMessage properties
        if (null != rotateMessageOptionsJSON) {
            CaptureMessage rotateMessage = mDocumentCaptureExperience.getRotateMessage();
            mDocumentCaptureExperience.setRotateMessage(CaptureMessageUtil.setJSONProperties(rotateMessage,
                    rotateMessageOptionsJSON, Localization.ROTATE_MSG));
        }

        // set holdParallelMessage properties
        if (null != holdParallelMessageOptionsJSON) {
            CaptureMessage holdParallelMessage = mDocumentCaptureExperience.getHoldParallelMessage();
            mDocumentCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.setJSONProperties(holdParallelMessage,
                    holdParallelMessageOptionsJSON, Localization.HOLD_PARALLEL_MSG));
        }

        // set tutorialDismissMessage properties
        if (null != tutorialDismissOptionsJSON) {
            CaptureMessage tutorialDismissMessage = mDocumentCaptureExperience.getTutorialDismissMessage();
            mDocumentCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.setJSONProperties(
                    tutorialDismissMessage, tutorialDismissOptionsJSON, Localization.TUTORIAL_DISMISS_MSG));
        }

        // set tiltForward Message properties
        if (null != tiltForwardOptionsJSON) {
            CaptureMessage tiltForwardDeviceMessage = mDocumentCaptureExperience.getTiltForwardDeviceMessage();
            mDocumentCaptureExperience.setTiltForwardDeviceMessage(CaptureMessageUtil.setJSONProperties(
                    tiltForwardDeviceMessage, tiltForwardOptionsJSON, Localization.TILT_FORWARD_MSG));
        }

        // set tiltUp Device Message properties
        if (null != tiltUpOptionsJSON) {
            CaptureMessage tiltUpDeviceMessage = mDocumentCaptureExperience.getTiltUpDeviceMessage();
            mDocumentCaptureExperience.setTiltUpDeviceMessage(CaptureMessageUtil.setJSONProperties(
                    tiltUpDeviceMessage, tiltUpOptionsJSON, Localization.TILT_UP_MSG));
        }

        // When LookAndFeel is present, booleans left out become false and guidanceFrameThickness
        // left out becomes 0. The sample image and both colours change only when their string is
        // non-empty.
        if (null != documentOptionsJSON) {
            // set DocumentCaptureExperienceOptions properties
            mDocumentCaptureExperience.enableAnimationTutor(documentOptionsJSON.optBoolean("enableAnimationTutor"));
            mDocumentCaptureExperience.setVibrationEnabled(documentOptionsJSON.optBoolean("vibrationEnabled"));
            mDocumentCaptureExperience
                    .setDiagnosticsViewEnabled(documentOptionsJSON.optBoolean("diagnosticsViewEnabled"));
            mDocumentCaptureExperience.setGuidanceFrameThickness(documentOptionsJSON.optInt("guidanceFrameThickness"));
            // The path is loaded as a bitmap from the app assets through Utilities, using this
            // instance's cordova.
            if (!documentOptionsJSON.optString("tutorialSampleImagePath").isEmpty())
                mDocumentCaptureExperience.setDocumentSampleImage(Utilities.getInstance(mCordova)
                        .getBitmapFromAssets(documentOptionsJSON.optString("tutorialSampleImagePath")));
            // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB". Any other text throws
            // IllegalArgumentException, which reaches the caller after the earlier settings in
            // this method have already been applied.
            if (!documentOptionsJSON.optString("outerViewFinderColor").isEmpty())
                mDocumentCaptureExperience.setOuterViewFinderColor(Color.parseColor(documentOptionsJSON
                        .optString("outerViewFinderColor")));
            if (!documentOptionsJSON.optString("guidanceFrameColor").isEmpty())
                mDocumentCaptureExperience.setGuidanceFrameColor(Color.parseColor(documentOptionsJSON
                        .optString("guidanceFrameColor")));

        }
    }

    /**
     * Free up resources held
     */
    public static void cleanUp() {
        // Static, so it works without a reference to the instance. Nothing happens if there is no
        // instance, and self stays set when an instance exists but has no experience.
        if (null != self) {
            if (null != mDocumentCaptureExperience) {
                // The experience is destroyed before the reference is dropped, so its resources
                // are released while it can still be reached.
                mDocumentCaptureExperience.destroy();
                mDocumentCaptureExperience = null;
                // The old instance's camera listener stays on the view; without its options it has
                // nothing to apply again.
                self.presetExperienceOptions = null;
                // With self null, the next getInstance builds a fresh instance and takes the
                // cordova argument passed then.
                self = null;
            }
        }
    }

    // override public callback methods
    @Override
    public void onImageCaptured(ImageCapturedEvent event) {
        // The image is added to ImageArray, which returns its JSON form. That form is tagged
        // "eventRaised" so JavaScript can tell it from the "eventRegistered" reply sent when the
        // listener was added.
        JSONObject imageObject = null;
        try {
            imageObject = ImageArray.getInstance().addImage(event.getImage());
            imageObject.putOpt("eventType", "eventRaised");
            // Sent under the add-listener action name, where the registration stored its callback
            // ID. The remove action deletes that entry.
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject, "kuiDCAddImageCapturedListener", true);
        } catch (Exception e) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiDCAddImageCapturedListener", false);
            e.printStackTrace();
        }
    }

    /*
     * Indicates that the image is about to be captured.
     */
    @Override
    public void imageIsAboutToCapture() {
        JSONObject object = new JSONObject();
        try {
            // The payload carries only the eventType field.
            object.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, object,
                    "kuiDCAddImageAboutToCaptureListener", true);
        } catch (Exception e) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                    "kuiDCAddImageAboutToCaptureListener", false);
            e.printStackTrace();
        }
    }

    @Override
    public void imageJustCaptured(Image image) {
        JSONObject imageObject = null;
        try {
            // Same handling as onImageCaptured, except that the library passes the Image directly
            // rather than wrapped in an event.
            imageObject = ImageArray.getInstance().addImage(image);
            imageObject.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageObject, "kuiDCAddImageJustCapturedListener",
                    true);
        } catch (Exception e) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                    "kuiDCAddImageJustCapturedListener", false);
            e.printStackTrace();
        }
    }

    @Override
    public void onImageCapturedEvent(IImagesCaptured event) {
        JSONObject imageCapturedResult = new JSONObject();

        JSONObject primaryImage = null;
        JSONObject glareFreeImage = null;
        JSONObject errorInfo = null;
        try {
            primaryImage = ImageArray.getInstance().addImage(event.getPrimaryImage());
            // A glare-free image takes precedence: errorInfo is filled only when there is no
            // glare-free image and the error is not KMC_SUCCESS.
            if (event.getGlareFreeImage() != null) {
                glareFreeImage = ImageArray.getInstance().addImage(event.getGlareFreeImage());
            } else if (event.getErrorInfo() != ErrorInfo.KMC_SUCCESS) {
                errorInfo = JSONErrorInfo.ErrorInfoToJSON(event.getErrorInfo());
            }

            // org.json's putOpt adds nothing for a null value. With no glare-free image and
            // KMC_SUCCESS, for example, the object holds only primaryImage and eventType.
            imageCapturedResult.putOpt("primaryImage", primaryImage);
            imageCapturedResult.putOpt("glareFreeImage", glareFreeImage);
            imageCapturedResult.putOpt("errorInfo", errorInfo);

            imageCapturedResult.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageCapturedResult,
                    "kuiDCAddImageCapturedEventListener", true);
        } catch (Exception e) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                    "kuiDCAddImageCapturedEventListener", false);
            e.printStackTrace();
        }
    }
}
