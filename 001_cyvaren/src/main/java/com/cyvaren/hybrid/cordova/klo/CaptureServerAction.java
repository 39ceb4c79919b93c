/*
 * Bridges Cordova plugin actions to one CaptureServer client shared by every call: executeAction
 * stores the action's callback id in ResponseUtil.callbackIDs, then dispatches on the action
 * string. Each SDK result comes back through a completion listener that sends an OK or ERROR reply
 * keyed by the same action name, so it reaches the callback stored for that action. The server,
 * its URL, source server type and timeout live in fields, so kloCaptureServerCreate has to run
 * before any action that touches mCaptureServer; until then those actions end in an error reply.
 * Submission progress arrives in onProgress and is sent to the callback recorded by the
 * add-listener action.
 */
package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kld.CommonKLOUtils;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.DocumentType.SourceServer;
import com.cyvaren.kmc.klo.logistics.data.UserProfile;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.logistics.CaptureServer;
import com.cyvaren.mobile.sdk.logistics.IProgressListener;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action handler for the capture server calls, and also the progress listener handed to the SDK
 * when a document is submitted.
 */
public class CaptureServerAction implements IProgressListener {

    private static final String TAG = CaptureServerAction.class.getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CaptureServerAction self = null;
    /**
     * Source of the thread pool that runs the slower server actions.
     */
    private CordovaInterface  mCordova     = null;
    /**
     * Client built by kloCaptureServerCreate; it stays null until then and is set back to null by
     * kloCaptureServerCleanCaptureServer.
     */
    private CaptureServer     mCaptureServer = null;
    private String mServerURL = null;
    private SourceServer      mSourceServer = null;
    /**
     * Last timeout set through kloCaptureServerSetProperties; getOptions reads the value back from
     * the server object instead.
     */
    private int               mServerTimeOut;


    /**
     * The field starts as null on a new object, so the given interface is always stored.
     */
    public CaptureServerAction(CordovaInterface cordova) {
        if(mCordova == null) {
            mCordova = cordova;
        }
    }

    /**
     * Only the first call's cordova argument is used. Every later call returns that same instance
     * and ignores its argument.
     */
    public static CaptureServerAction getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new CaptureServerAction(cordova);
        }
        return self;
    }


    /**
     * The callback id is stored under the action name before dispatch, because every reply below
     * looks up its callback by that name. A name that matches no branch still stores its id but
     * gets no reply.
     */
    public void executeAction(String action, final JSONArray args, CallbackContext callbackContext){

        ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
        // Create, set and get properties run on the calling thread; their errors come back as
        // ERROR replies under the same action name.
        if (action.equals("kloCaptureServerCreate")) {
            try{
                createCaptureServer(args.optJSONObject(0));
            }catch(Exception e){
                ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerCreate", false);
            }

        }else if (action.equals("kloCaptureServerSetProperties")){
            try {
                setOptions(args.optJSONObject(0));
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSetProperties", false);
            }
        }else if (action.equals("kloCaptureServerGetProperties")) {
            try {
                getOptions();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerGetProperties", false);
            }
        }else if (action.equals("kloCaptureServerRegisterDevice")) {
            // This action and the later server actions run on the Cordova pool, so executeAction
            // returns before the SDK finishes and the reply is sent from a pool thread.
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        registerDeviceToCaptureServer();
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerRegisterDevice", false);
                    }
                }
            });

        }else if (action.equals("kloCaptureServerLogin")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try{
                        loginToCaptureServer(args.optJSONObject(0));
                    }catch(Exception e){
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLogin", false);
                    }
                }
            });

        }else if (action.equals("kloCaptureServerLoginAnonymously")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try{
                        loginAnonymouslyToCaptureServer();
                    }catch(Exception e){
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLoginAnonymously", false);
                    }
                }
            });
        }else if (action.equals("kloCaptureServerLogout")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try{
                        logoutFromCaptureServer();
                    }catch(Exception e){
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLogout", false);
                    }
                }
            });

        }else if (action.equals("kloCaptureServerGetDocumentType")){
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        // optString(0) gives "" when the argument is missing, and
                        // getDocumentTypeObject rejects "" with a parameter error.
                        getDocumentTypeObject(args.optString(0));
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerGetDocumentType", false);
                    }
                }
            });

        }else if (action.equals("kloCaptureServerSendImageService")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        // optJSONObject(0) gives null when the argument is absent or not an
                        // object. sendImageService then fails inside its own try and replies with
                        // the exception message.
                        sendImageService(args.optJSONObject(0));
                    }catch (org.json.JSONException e){
                        ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerSendImageService", false);
                    }catch (Exception e) {
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSendImageService", false);
                    }
                }
            });

        }else if (action.equals("kloCaptureServerStartJobService")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        startJobServiceInServer();
                    }catch (org.json.JSONException e){
                        ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerStartJobService", false);
                    }catch (Exception e) {
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerStartJobService", false);
                    }
                }
            });
        }else if (action.equals("kloCaptureServeraddProgressListener")){
            // The eventRegistered reply is sent with the flag set to true. The callback id stored
            // for this action is the one onProgress later sends events to.
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(Status.OK, obj, "kloCaptureServeraddProgressListener", true);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServeraddProgressListener", false);
                e.printStackTrace();
            }
        }else if (action.equals("kloCaptureServerremoveProgressListener")){
            // Dropping the Add id stops progress events reaching the page.
            ResponseUtil.callbackIDs.remove("kloCaptureServeraddProgressListener");
            ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerremoveProgressListener", false);
        }else if (action.equals("kloCaptureServerSubmitDocument")) {
            mCordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        // A missing argument gives "" rather than null, so the DocumentArray
                        // lookup in startDocumentSubmission is what turns it away.
                        startDocumentSubmission(args.optString(0));
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSubmitDocument", false);
                    }
                }

            });
        }else if (action.equals("kloCaptureServerCancelSubmission")) {
            // The outer try covers queuing the task; the inner one answers an exception thrown by
            // cancelSubmissionJob on the pool, such as one for a server not created.
            try {
                mCordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            // optString(0) never yields null here, so an empty job id is passed on
                            // to cancelSubmission rather than rejected.
                            cancelSubmissionJob(args.optString(0));
                        } catch (Exception e) {
                            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerCancelSubmission", false);
                        }
                    }
                });
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerCancelSubmission", false);
            }
        }else if (action.equals("kloCaptureServerCleanCaptureServer")){
            // Only the server object is dropped. URL, source server and timeout fields keep their
            // values, and server actions fail until Create runs again.
            if(mCaptureServer != null){
                mCaptureServer = null;
            }
            ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerCleanCaptureServer", false);
        }
    }

    /**
     * The SDK reports its result through the listener, so the reply is sent when the job service
     * answers, not when this method returns.
     */
    private void startJobServiceInServer() throws  JSONException, com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException  {
        try{
            mCaptureServer.startJobService(new ICompletionListener<String>() {
                @Override
                public void onComplete(String s, Exception e) {
                    if(e != null){
                        // The listener expects failures as KmcRuntimeException and sends their
                        // ErrorInfo as JSON. The same pattern is used by the other listeners
                        // below.
                        ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerStartJobService", false);
                    }else{
                        ResponseUtil.sendResponseMsg(Status.OK, s, "kloCaptureServerStartJobService", false);
                    }
                }
            });
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerStartJobService", false);
        }

    }

    /**
     * Sends one image of a document to an existing submission job. The document and image objects
     * are found by id in the DocumentArray and ImageArray singletons. imageIndex defaults to 0 and
     * isLastImage to false when absent.
     */
    private void sendImageService(JSONObject jsonObject) throws com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException, JSONException{
        try{
            // org.json optString returns "" for a missing key, so the isEmpty test is what rejects
            // it: for example {"documentID":"d1"} gets the parameter error without contacting the
            // server.
            if(jsonObject.optString("submissionJobID") != null && !jsonObject.optString("submissionJobID").isEmpty()){
                mCaptureServer.sendImageService(DocumentArray.getInstance().getDocumentWithID(jsonObject.optString("documentID")), jsonObject.optString("submissionJobID"), ImageArray.getInstance().getImagefromID(jsonObject.optString("imageID")), jsonObject.optInt("imageIndex"), jsonObject.optBoolean("isLastImage"), new ICompletionListener<Void>() {
                    @Override
                    public void onComplete(Void success, Exception e) {
                        if(e != null){
                            ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerSendImageService", false);
                        }else{
                            ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerSendImageService", false);
                        }
                    }
                });
            }else{
                ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerSendImageService", false);
            }
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSendImageService", false);
        }
    }

    /**
     * Fetches a document type by name from the server. On success it stores the type in
     * DocumentTypeArray before replying, so later local actions can refer to it.
     */
    private void getDocumentTypeObject(String documentTypeName) throws com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException{
        try{
            if(documentTypeName != null && !documentTypeName.isEmpty()){
                mCaptureServer.getDocumentType(documentTypeName, new ICompletionListener<DocumentType>() {
                    @Override
                    public void onComplete(DocumentType documentType, Exception e) {
                        if(e != null){
                            ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerGetDocumentType", false);
                        }else{
                            // The type is registered before the reply is sent, so a caller acting
                            // on the reply already finds it stored.
                            DocumentTypeArray.getInstance().addDocumentType(documentType);
                            ResponseUtil.sendResponseMsg(Status.OK, CommonKLOUtils.docTypeToJSON(documentType), "kloCaptureServerGetDocumentType", false);
                        }
                    }
                });
            }else{
                ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerGetDocumentType", false);
            }
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerGetDocumentType", false);
        }
    }

    /**
     * Each call replaces any earlier server object with a new one built from serverUrl and
     * serverType. A serverType that matches neither known value is passed on as null.
     */
    private void createCaptureServer(JSONObject object) throws KmcRuntimeException{
        try{
            mServerURL = object.optString("serverUrl");
            mSourceServer = getSourceServer(object.optString("serverType"));
            mCaptureServer = new CaptureServer(mServerURL, mSourceServer);
            ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerCreate", false);
       }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerCreate", false);
        }
    }

    private void registerDeviceToCaptureServer(){
        try{
            mCaptureServer.registerDevice(new ICompletionListener<Void>() {
                @Override
                public void onComplete(Void success, Exception e) {
                    if(e != null){
                        ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerRegisterDevice", false);
                    }else{
                        ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerRegisterDevice", false);
                    }
                }
            });
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerRegisterDevice", false);
        }
    }

    /**
     * The login JSON is turned into a UserProfile by CommonKLOUtils. The list of strings returned
     * on success is sent back as a JSON array.
     */
    private void loginToCaptureServer(JSONObject jsonObject){
             try{
                UserProfile userProfile = new UserProfile();
                 userProfile = CommonKLOUtils.jsonToUserProfile(jsonObject);
                 mCaptureServer.login(userProfile, new ICompletionListener<List<String>>() {
                     @Override
                     public void onComplete(List<String> strings, Exception e) {
                         if(e != null){
                             ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerLogin", false);
                         }else{
                             try{
                                 // Building the JSONArray is wrapped separately so that a failure
                                 // here still answers the login callback with ERROR.
                                 ResponseUtil.sendResponseMsg(Status.OK, new JSONArray(strings), "kloCaptureServerLogin", false);
                             }catch (Exception e1){
                                 ResponseUtil.sendResponseMsg(Status.ERROR, e1.getMessage(), "kloCaptureServerLogin", false);
                             }

                         }
                     }
                 });
             }catch(Exception e){
                 ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLogin", false);
             }
    }

    private void loginAnonymouslyToCaptureServer(){
        try{
            mCaptureServer.loginAnonymously(new ICompletionListener<List<String>>() {
                @Override
                public void onComplete(List<String> strings, Exception e) {
                    if(e != null){
                        ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerLoginAnonymously", false);
                    }else{
                        try{
                            ResponseUtil.sendResponseMsg(Status.OK, new JSONArray(strings), "kloCaptureServerLoginAnonymously", false);
                        }catch (Exception e1){
                            ResponseUtil.sendResponseMsg(Status.ERROR, e1.getMessage(), "kloCaptureServerLoginAnonymously", false);
                        }
                    }
                }
            });
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLoginAnonymously", false);
        }
    }

    /**
     * Logout also needs the server from Create; a null server leads to the catch below and an
     * ERROR reply.
     */
    private void logoutFromCaptureServer(){
        try{
            mCaptureServer.logout(new ICompletionListener<Void>() {
                @Override
                public void onComplete(Void success, Exception e) {
                    if(e != null){
                        ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(((KmcRuntimeException) e).getErrorInfo()), "kloCaptureServerLogout", false);
                    }else{
                        ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerLogout", false);
                    }
                }
            });
        }catch(Exception e){
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerLogout", false);
        }
    }

    /**
     * Matches the type case-insensitively against the enum constant names. For example
     * "server_kfs" becomes SERVER_KFS. Null, empty or any other text gives null.
     */
    private SourceServer getSourceServer(String sourceServerType){
        SourceServer sourceServer = null;
        if(sourceServerType != null && !sourceServerType.isEmpty()){
            if(sourceServerType.toUpperCase().equals(SourceServer.SERVER_KFS.name())){
                sourceServer = SourceServer.SERVER_KFS;
            }else if(sourceServerType.toUpperCase().equals(SourceServer.SERVER_KTA.name())){
                sourceServer = SourceServer.SERVER_KTA;
            }
        }
        return sourceServer;
    }

    /**
     * optInt gives 0 when serverTimeout is missing or not a number, so {} sets a timeout of 0 on
     * the server.
     */
    private void setOptions(JSONObject object) throws JSONException{
        try{
            mServerTimeOut = object.optInt("serverTimeout");
            mCaptureServer.setServerTimeout(mServerTimeOut);
            ResponseUtil.sendResponseMsg(Status.OK, "", "kloCaptureServerSetProperties", false);
        } catch (Exception e) {
            ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSetProperties", false);
        }
    }

    /**
     * With no server created, the call below throws. The exception reaches executeAction's catch,
     * which sends the ERROR reply.
     */
    private void getOptions() throws JSONException{
        JSONObject options = null;

        options = new JSONObject();
        options.putOpt("serverTimeout", mCaptureServer.getServerTimeout());

        ResponseUtil.sendResponseMsg(Status.OK, options, "kloCaptureServerGetProperties", false);
    }

    /**
     * Submits a stored document and passes this object as progress listener, so each progress step
     * reaches onProgress. A null id, or one unknown to DocumentArray, gets the parameter error.
     */
    private void startDocumentSubmission(String s){
        if(null != s && null != DocumentArray.getInstance().getDocumentWithID(s)){
            mCaptureServer.submitDocument(DocumentArray.getInstance().getDocumentWithID(s), this, new ICompletionListener() {
                @Override
                public void onComplete(Object o, Exception e) {
                   // Unlike the other listeners, a failure here is sent as the exception message,
                   // and success carries the KMC_SUCCESS error info as JSON.
                   if(e != null){
                       ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), "kloCaptureServerSubmitDocument", false);
                   }else{
                       ResponseUtil.sendResponseMsg(Status.OK, JSONErrorInfo.ErrorInfoToJSON(ErrorInfo.KMC_SUCCESS), "kloCaptureServerSubmitDocument", false);
                   }
                }
            });
        }else{
            ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerSubmitDocument", false);
        }
    }

    /**
     * The cancel result comes back at once as an ErrorInfo. Only KMC_SUCCESS gives an OK reply;
     * any other value is sent as ERROR with its JSON form.
     */
    private void cancelSubmissionJob(String jobID){
        if(jobID != null){
            ErrorInfo eInfo = mCaptureServer.cancelSubmission(jobID);
            if(ErrorInfo.KMC_SUCCESS == eInfo){
                ResponseUtil.sendResponseMsg(Status.OK, JSONErrorInfo.ErrorInfoToJSON(eInfo), "kloCaptureServerCancelSubmission", false);
            }else{
                ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(eInfo), "kloCaptureServerCancelSubmission", false);
            }
        }else{
            ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kloCaptureServerCancelSubmission", false);
        }
    }


    /**
     * The SDK gives the percentage in i and the job id in s; both go into an eventRaised object.
     * It is sent with the flag set to true to the callback stored for the add-listener action.
     * After the remove action has dropped that id, events have no callback to reach.
     */
    @Override
    public void onProgress(int i, String s) {
        try {
            JSONObject obj = new JSONObject();
            obj.putOpt("eventType", "eventRaised");
            obj.putOpt("submissionJobID", s);
            obj.putOpt("ProgressPercent", i);
            ResponseUtil.sendResponseMsg(Status.OK, obj, "kloCaptureServeraddProgressListener", true);
        } catch (Exception e) {
            // A failure to build the event is reported under the same listener key with the flag
            // false and the exception message.
            ResponseUtil.sendResponseMsg(Status.OK, e.getMessage(), "kloCaptureServeraddProgressListener", false);
            e.printStackTrace();
        }

    }
}
