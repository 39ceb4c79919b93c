/*
 * Exposes an NFC tag reader to Cordova through a process-wide singleton that acts as its own
 * listener for tag detection, tag reads and security-object verification. The Add actions point
 * the matching listener field at this instance, and the Remove actions clear it. readTag and
 * verifyDocumentSecurityObject pass NFCTagReader the field values current at call time. When the
 * reader calls back, results are converted to JSON (MRZ fields, a Base64 face image and the
 * security object) and sent through ResponseUtil under the Add action's name. A client must
 * therefore register through the Add action to receive them, while each start action answers at
 * once with "Ok".
 */
package com.cyvaren.hybrid.cordova.ken;

import android.util.Base64;

import com.cyvaren.hybrid.cordova.ked.ImageHelper;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.nfc.NFCTagReader;
import com.cyvaren.nfc.data.IMRZResult;
import com.cyvaren.nfc.data.INFCTagDetectedListener;
import com.cyvaren.nfc.data.INFCTagReadListener;
import com.cyvaren.nfc.data.ITagData;
import com.cyvaren.nfc.data.NFCTagParameters;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class receives the calls for the kenNFCTagReader plugin;
 * This class is a singleton.
 */
public class NFCTagReaderAction implements INFCTagReadListener, INFCTagDetectedListener, ICompletionListener<Boolean> {

    /**
     * Shared instance, created on the first getInstance call; its mCordova is replaced on every
     * later call.
     */
    private static NFCTagReaderAction self = null;
    private CordovaInterface mCordova = null;

    /**
     * A single reader, built in the constructor, is used for every read and verification for the
     * whole life of the singleton, including across activity recreation.
     */
    private NFCTagReader tagReader = null;
    /**
     * Each listener field is either this instance or null; null means no client is registered for
     * that kind of event.
     */
    private INFCTagReadListener tagReadListener = null;
    private INFCTagDetectedListener tagDetectedListener = null;
    private ICompletionListener<Boolean> completionListener = null;

    /**
     * Constructor
     */
    public NFCTagReaderAction(CordovaInterface cordova) {

        if (mCordova == null) {
            this.mCordova = cordova;
        }

        tagReader = new NFCTagReader();
    }

    /**
     * Get instance of this class
     *
     * @return
     */
    public static NFCTagReaderAction getInstance(CordovaInterface cordova) {

        // The latest Cordova interface is kept, so reads start on the current activity after the
        // activity is recreated.
        if (self == null) {
            self = new NFCTagReaderAction(cordova);
        } else {
            self.mCordova = cordova;
        }
        return self;
    }

    /**
     * Entry point into this class
     *
     * @param action
     * @param args
     * @param mCallbackContext
     */
    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {

        // An action that matches no branch produces no response.
        if (action.equals("kenNFCReadTag")) {
            try {
                readTag(args.optJSONObject(0));

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenNFCReadTag", false);
            }

        } else if (action.equals("kenNFCVerifyDocumentSecurityObject")) {
            try {
                verifyDocumentSecurityObject(args.optJSONObject(0));

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), "kenNFCVerifyDocumentSecurityObject", false);
            }

        } else if (action.equals("kenNFCAddReadTagListener")) {

            // Registering only stores the listener. It affects reads started after this point,
            // because readTag copies the field into the read parameters.
            this.tagReadListener = this;

            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("eventType", "eventRegistered");
                // The registration reply passes true as the last flag, like every later successful
                // event sent under this action name.
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj, "kenNFCAddReadTagListener", true);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCAddReadTagListener", false);
                e.printStackTrace();
            }

        } else if (action.equals("kenNFCAddDetectTagListener")) {

            this.tagDetectedListener = this;

            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj, "kenNFCAddDetectTagListener", true);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCAddDetectTagListener", false);
                e.printStackTrace();
            }

        } else if (action.equals("kenNFCAddDocumentSecurityObjectVerificationListener")) {

            // The verification listener is picked up the same way: only verifications started
            // after this call use it.
            this.completionListener = this;

            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj, "kenNFCAddDocumentSecurityObjectVerificationListener", true);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCAddDocumentSecurityObjectVerificationListener", false);
                e.printStackTrace();
            }

        } else if (action.equals("kenNFCRemoveReadTagListener")) {
            try {
                // The Add action's callback id is dropped. The field is cleared afterwards, so later
                // reads pass a null read listener.
                ResponseUtil.callbackIDs.remove("kenNFCAddReadTagListener");
                this.tagReadListener = null;
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "Ok", "kenNFCRemoveReadTagListener", false);

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCRemoveReadTagListener", false);
                e.printStackTrace();
            }
        } else if (action.equals("kenNFCRemoveDetectTagListener")) {
            try {
                // As with the read listener, both the stored callback id and the field are
                // cleared, so later reads pass a null detect listener.
                ResponseUtil.callbackIDs.remove("kenNFCAddDetectTagListener");
                this.tagDetectedListener = null;
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "Ok", "kenNFCRemoveDetectTagListener", false);

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCRemoveDetectTagListener", false);
                e.printStackTrace();
            }
        } else if (action.equals("kenNFCRemoveDocumentSecurityObjectVerificationListener")) {
            try {
                // Verifications started after this pass a null completion listener.
                ResponseUtil.callbackIDs.remove("kenNFCAddDocumentSecurityObjectVerificationListener");
                this.completionListener = null;
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "Ok", "kenNFCRemoveDocumentSecurityObjectVerificationListener", false);

            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kenNFCRemoveDocumentSecurityObjectVerificationListener", false);
                e.printStackTrace();
            }

        }
    }

    /**
     * Create JSON object from IMRZResult object
     *
     * @param mrzResult
     * @return
     * @throws JSONException
     */
    private JSONObject getJSONObjectFromMRZInformation(IMRZResult mrzResult) throws JSONException {
        JSONObject mrzObject = new JSONObject();

        // putOpt leaves out any field whose getter returns null, so missing MRZ data drops its key
        // instead of sending a JSON null.
        mrzObject.putOpt("mrz", mrzResult.getMRZ());
        mrzObject.putOpt("dateOfBirth", mrzResult.getDateOfBirth());
        mrzObject.putOpt("documentCode", mrzResult.getDocumentCode());
        mrzObject.putOpt("dateOfExpiry", mrzResult.getDateOfExpiry());
        mrzObject.putOpt("surname", mrzResult.getSurname());
        mrzObject.putOpt("givenNames", mrzResult.getGivenNames());
        mrzObject.putOpt("gender", mrzResult.getGender());
        mrzObject.putOpt("nationalityCode", mrzResult.getNationalityCode());
        mrzObject.putOpt("documentNumber", mrzResult.getDocumentNumber());
        mrzObject.putOpt("personalNumber", mrzResult.getPersonalNumber());
        mrzObject.putOpt("issuingStateCode", mrzResult.getIssuingStateCode());

        return mrzObject;
    }

    /**
     * Create JSON object from ITagData interface
     *
     * @param tagData
     * @return
     * @throws JSONException
     */
    private JSONObject getJSONObjectFromTagData(ITagData tagData) throws JSONException {
        JSONObject tagDataObject = new JSONObject();

        // The MRZ data is nested under its own key, while the image and the security object sit
        // beside it at the top level.
        IMRZResult imrzResult = tagData.getMRZInformation();
        JSONObject mrzObject = getJSONObjectFromMRZInformation(imrzResult);
        tagDataObject.putOpt("mrzResult", mrzObject);


        // The face image is encoded by ImageHelper, and only the string it returns is used.
        String faceImageBase64 = ImageHelper.getBase64FromImage(tagData.getFaceImage());
        tagDataObject.putOpt("faceImage", faceImageBase64);

        // Base64.DEFAULT inserts line breaks into longer output. verifyDocumentSecurityObject
        // decodes with the same flag, so a value sent to the client can be passed back unchanged.
        String documentSecurityObjectString = Base64.encodeToString(tagData.getDocumentSecurityObject(), Base64.DEFAULT);
        tagDataObject.putOpt("documentSecurityObject", documentSecurityObjectString);

        return tagDataObject;
    }

    /**
     * Attempts to read a tag from the NFC source.
     *
     * @param parameters
     */
    private void readTag(JSONObject parameters) {

        try {
            // Missing keys become "", and these values are handed to NFCTagParameters as they are.
            String idNumber = parameters.optString("idNumber");
            String expirationDate = parameters.optString("expirationDate");
            String dateOfBirth = parameters.optString("dateOfBirth");

            // The listener fields are read at this point, so an event kind whose field is null is
            // not reported for this read.
            NFCTagParameters tagParameters = new NFCTagParameters(idNumber, dateOfBirth, expirationDate, tagReadListener, tagDetectedListener);
            // The read runs on the activity from the most recent getInstance call.
            tagReader.readTag(tagParameters, mCordova.getActivity());

            // "Ok" only confirms that the read was started; tag data arrives later through
            // onTagRead.
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "Ok", "kenNFCReadTag", true);

        } catch (Exception exception) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exception.toString(), "kenNFCReadTag", false);
            exception.printStackTrace();
        }
    }


    /**
     * Verify document's security object.
     *
     * @param parameters
     */
    private void verifyDocumentSecurityObject(JSONObject parameters) {

        try {
            String documentSecurityObjectString = parameters.optString("documentSecurityObject");
            String masterListPath = parameters.optString("androidMasterListPath");

            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // reports as ERROR. An empty string decodes to an empty array.
            byte[] documentSecurityObject = Base64.decode(documentSecurityObjectString, Base64.DEFAULT);
            // The result goes to completionListener as it is at this moment, which is null unless
            // a client added the verification listener.
            tagReader.verifyDocumentSignerCertificate(documentSecurityObject, masterListPath, completionListener);

            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "Ok", "kenNFCVerifyDocumentSecurityObject", true);

        } catch (Exception exception) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exception.toString(), "kenNFCVerifyDocumentSecurityObject", false);
            exception.printStackTrace();
        }

    }


    /**
     * A callback method called when a tag has been read from the NFC source.
     *
     * @param tagData
     * @param error
     */
    public void onTagRead(ITagData tagData, Exception error) {

        // A non-null tagData is treated as success whatever error holds; error is reported only
        // when tagData is null.
        if (tagData != null) {
            JSONObject tagReadObject = null;

            try {
                tagReadObject = getJSONObjectFromTagData(tagData);
                // eventType is added after conversion, so it sits beside mrzResult, faceImage and
                // documentSecurityObject in one object.
                tagReadObject.putOpt("eventType", "eventRaised");
                // Success passes true, as the registration did, while both error branches pass
                // false.
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, tagReadObject, "kenNFCAddReadTagListener", true);
            } catch (Exception exception) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exception.toString(), "kenNFCAddReadTagListener", false);
                exception.printStackTrace();
            }
        } else {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, error.toString(), "kenNFCAddReadTagListener", false);
            error.printStackTrace();
        }
    }

    /**
     * A callback method called when a tag has been detected by the NFC source.
     */
    public void onTagDetected() {

        // The detected event carries only eventType, because no tag data exists at detection time.
        JSONObject tagDetectedObject = new JSONObject();

        try {
            tagDetectedObject.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, tagDetectedObject, "kenNFCAddDetectTagListener", true);
        } catch (Exception exception) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exception.toString(), "kenNFCAddDetectTagListener", false);
            exception.printStackTrace();
        }
    }

    /**
     * A callback method called when document's security object was verified.
     *
     * @param isCertificateValid
     * @param error
     */
    @Override
    public void onComplete(Boolean isCertificateValid, Exception error) {

        // An error takes precedence, and isCertificateValid is ignored in that case.
        if (error != null) {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, error.toString(), "kenNFCAddDocumentSecurityObjectVerificationListener", false);
            error.printStackTrace();

        } else {

            JSONObject verificationObject = new JSONObject();

            try {
                // A null isCertificateValid would be skipped by putOpt, leaving only eventType in
                // the reply.
                verificationObject.putOpt("isCertificateValid", isCertificateValid);
                verificationObject.putOpt("eventType", "eventRaised");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, verificationObject, "kenNFCAddDocumentSecurityObjectVerificationListener", true);
            } catch (Exception exception) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, exception.toString(), "kenNFCAddDocumentSecurityObjectVerificationListener", false);
                exception.printStackTrace();
            }
        }
    }
}
