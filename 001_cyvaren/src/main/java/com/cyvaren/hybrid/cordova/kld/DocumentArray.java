/*
 * Keeps an in-memory store of KLO documents keyed by document ID and serves Cordova plugin actions
 * on it. executeAction records the caller's callback ID, then dispatches on the action name to
 * create, delete, update, list and describe documents or to add and remove pages, and each branch
 * answers through ResponseUtil.sendResponseMsg with the same action name. The store is a static
 * HashMap shared by every instance, reached through the lazily built singleton from getInstance;
 * document types come from DocumentTypeArray and pages from PageArray. Documents go out as JSON
 * built by CommonKLOUtils.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentArray {

    /**
     * Lazily created singleton returned by getInstance; cleanUp resets it to null.
     */
    private static DocumentArray self = null;
    /**
     * Static, so every DocumentArray instance, not only the singleton, reads and writes the same
     * document map keyed by document ID.
     */
    private static HashMap<String, Document> mDocumentArray = null;
    private CordovaInterface mCordova = null;

    /**
     * The map is created only when none exists, so constructing another instance never discards
     * stored documents.
     */
    public DocumentArray() {

        if (mDocumentArray == null)
            mDocumentArray = new HashMap<String, Document>();
    }

    /**
     * Builds the singleton on first call and returns the same object until cleanUp sets it back to
     * null.
     */
    public static DocumentArray getInstance() {
        if (self == null)
            self = new DocumentArray();

        return self;
    }

    /**
     * Only the first CordovaInterface passed in is kept; later calls leave the stored one
     * unchanged.
     */
    public void setBackgroundProcess(CordovaInterface cordova) {
        if (mCordova == null) {
            mCordova = cordova;
        }
    }

    public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {


        // The callback ID is recorded under the action name before dispatch, and every reply below
        // passes that same action name to ResponseUtil.sendResponseMsg; an action name matching no
        // branch records its ID but gets no reply.
        ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());


        // Execute kloCreateDocumentWithDocumentType

        if (action.equals("kloCreateDocumentWithDocumentType")) {
            try {
                // The single argument is a document type name; an unknown name makes
                // createDocumentWithDocumentType return null, which is answered with Wrong
                // Parameters.
                Document document = createDocumentWithDocumentType(args.getString(0));
                if (null != document) {
                    JSONObject docObject = CommonKLOUtils.DocumentToJSONObject(document);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docObject, "kloCreateDocumentWithDocumentType", false);
                } else {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloCreateDocumentWithDocumentType", false);
                }

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentWithDocumentType", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentWithDocumentType", false);
                e.printStackTrace();
            }

        }
        // Execute kloCreateDocumentWithDocumentTypeAndId

        else if (action.equals("kloCreateDocumentWithDocumentTypeAndId")) {
            try {
                // optJSONObject returns null when the first argument is not an object, and the
                // getString call then throws, which the generic Exception catch reports; both
                // documentTypeName and documentID are required.
                JSONObject paramObject = args.optJSONObject(0);
                Document document = createDocumentWithDocumentTypeAndID(paramObject.getString("documentTypeName"), paramObject.getString("documentID"));
                if (null != document) {
                    JSONObject docObject = CommonKLOUtils.DocumentToJSONObject(document);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docObject, "kloCreateDocumentWithDocumentTypeAndId", false);
                } else {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloCreateDocumentWithDocumentTypeAndId", false);
                }

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentWithDocumentTypeAndId", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentWithDocumentTypeAndId", false);
                e.printStackTrace();
            }

        }
        // Execute kloDeleteDocuments

        else if (action.equals("kloDeleteDocuments")) {
            try {
                // An empty array is answered with Wrong Parameters.
                removeDocuments(args.getJSONArray(0));

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloDeleteDocuments", false);
                e.printStackTrace();
            }

        }
        // Execute kloUpdateFields

        else if (action.equals("kloUpdateFields")) {
            // updateDocFields sends its own OK or error reply, so nothing is sent here.
            updateDocFields(args.optJSONObject(0));

        }
        // Execute kloRemoveAllDocuments

        else if (action.equals("kloRemoveAllDocuments")) {

            // Clears the map but keeps the singleton, unlike cleanUp, and replies OK with an empty
            // message even when no documents were stored.
            removeAllDocuments();
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloRemoveAllDocuments", false);

        }
        // Execute kloGetDocumentIds

        else if (action.equals("kloGetDocumentIds")) {
            JSONArray docIDsArray = getDocumentIDs();
            if (null != docIDsArray) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docIDsArray, "kloGetDocumentIds", false);
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "No Documents available", "kloGetDocumentIds", false);
            }

        }
        // Execute kloGetDocumentProperties

        else if (action.equals("kloGetDocumentProperties")) {
            try {
                // The document is looked up once to test for it and again to convert it; a missing
                // argument throws JSONException from getString.
                if (null != getDocumentWithID(args.getString(0))) {
                    JSONObject docProperties = getDocumentPropertiesJSON(getDocumentWithID(args.getString(0)));

                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docProperties, "kloGetDocumentProperties", false);
                } else {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloGetDocumentProperties", false);
                }
            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloGetDocumentProperties", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloGetDocumentProperties", false);
                e.printStackTrace();
            }

        }
        // Execute kloAddPageToDocument

        else if (action.equals("kloAddPageToDocument")) {
            try {
                JSONObject paramObject = args.getJSONObject(0);
                // An unknown documentID leaves doc null and the next line throws, reported through
                // the generic catch; the page itself comes from the PageArray store by pageID.
                Document doc = getDocumentWithID(paramObject.optString("documentID"));
                doc.addPage(PageArray.getInstance().getPageWithId(paramObject.optString("pageID")));
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, CommonKLOUtils.DocumentToJSONObject(doc), "kloAddPageToDocument", false);

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloAddPageToDocument", false);
                e.printStackTrace();
            } catch (KmcException e) {
                // A KmcException from this block is answered with its error info converted to JSON
                // by JSONErrorInfo rather than with its text.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kloAddPageToDocument", false);
                e.printStackTrace();
            }catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloAddPageToDocument", false);
                e.printStackTrace();
            }

        }
        // Execute kloRemovePageFromDocument

        else if (action.equals("kloRemovePageFromDocument")) {
            try {
                JSONObject paramsObject = args.getJSONObject(0);
                // Reads the map directly, with the same result as getDocumentWithID; the reply
                // carries the whole document as it stands after the removal.
                Document doc = mDocumentArray.get(paramsObject.optString("documentID"));
                doc.removePage(paramsObject.optString("pageID"));
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, CommonKLOUtils.DocumentToJSONObject(doc), "kloRemovePageFromDocument", false);

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloRemovePageFromDocument", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloRemovePageFromDocument", false);
                e.printStackTrace();
            }

        }

    }

    // Function to update doc field
    private void updateDocFields(JSONObject paramObject) {

        if (null != paramObject) {
            try {

                // getString throws JSONException when either key is absent, so both documentID and
                // fields must be present to reach the update loop.
                String docID = paramObject.getString("documentID");
                JSONArray fieldsArray = paramObject.getJSONArray("fields");
                if ((null == docID) && (null == fieldsArray)) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloUpdateFields", false);
                } else {
                    // If no document has this ID, doc is null and the first getFields call throws,
                    // answered by the generic catch; with an empty fields array the loop never
                    // runs and OK is sent.
                    Document doc = getInstance().getDocumentWithID(docID);
                    // Each incoming field is matched to the first document field whose field type
                    // name equals its fieldType.name; for example an entry with fieldType name
                    // Total and value 12 updates the stored Total field, and entries matching no
                    // field are skipped without error.
                    for (int i = 0; i < fieldsArray.length(); i++) {
                        for (int j = 0; j < doc.getFields().size(); j++) {
                            // A missing fieldType object makes optJSONObject return null and this
                            // comparison throw, which is answered as an error.
                            if (doc.getFields().get(j).getFieldType().getName().equals(fieldsArray.getJSONObject(i).optJSONObject("fieldType").optString("name"))) {
                                doc.getFields().get(j).updateFieldProperties(fieldsArray.getJSONObject(i).optString("value"),
                                        fieldsArray.getJSONObject(i).optBoolean("valid"),
                                        fieldsArray.getJSONObject(i).optString("errorDescription"));

                                // Stops at the first match, so at most one stored field is updated
                                // per incoming entry.
                                break;
                            }
                        }

                    }

                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloUpdateFields", false);
                }

            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloUpdateFields", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloUpdateFields", false);
                e.printStackTrace();
            }

        } else {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloUpdateFields", false);
        }
    }

    // Function to collect the IDs of all stored documents
    private JSONArray getDocumentIDs() {
        // The IDs come out in HashMap iteration order, not insertion order; an empty store gives
        // an empty array.
        Iterator<Map.Entry<String, Document>> values = mDocumentArray.entrySet()
                .iterator();
        JSONArray IDs = new JSONArray();

        while (values.hasNext()) {
            Map.Entry<String, Document> e = values.next();
            IDs.put(e.getKey());
        }
        return IDs;
    }

    // Function to create Document with Document Type and ID
    private Document createDocumentWithDocumentTypeAndID(String docTypeString, String docIDString) throws Exception {
        Document document = null;

        // The type name is resolved through DocumentTypeArray; an unknown name leaves document
        // null and nothing is stored.
        if (null != DocumentTypeArray.getInstance().getDocTypeObjectWithTypeName(docTypeString)) {
            document = new Document(DocumentTypeArray.getInstance().getDocTypeObjectWithTypeName(docTypeString), docIDString);
            // Storing under the given ID replaces any document already kept under it.
            getInstance().addDocument(document);
        }
        return document;
    }

    // Function to create Document with Document Type
    private Document createDocumentWithDocumentType(String docTypeString) throws Exception {
        Document document = null;
        if (null != DocumentTypeArray.getInstance().getDocTypeObjectWithTypeName(docTypeString)) {
            // Without an explicit ID the key in the store is whatever getDocumentId reports for
            // the new document.
            document = new Document(DocumentTypeArray.getInstance().getDocTypeObjectWithTypeName(docTypeString));
            getInstance().addDocument(document);
        }
        return document;
    }

    public Document getDocumentWithID(String docID) {
        // Returns null for an ID not in the store; a null ID is looked up like any key, since
        // HashMap allows a null key.
        Document doc = mDocumentArray.get(docID);
        return doc;
    }

    // Function to add document
    public JSONObject addDocument(Document docuemnt) throws Exception {
        // The document ID is the map key, so adding a second document with the same ID replaces
        // the first; the returned JSON is built after storing.
        mDocumentArray.put(docuemnt.getDocumentId(), docuemnt);
        // Convert document into JSONObject
        JSONObject documentJSON = getDocumentPropertiesJSON(docuemnt);
        return documentJSON;

    }

    // Function to remove documents
    public void removeDocuments(JSONArray docIDArray) {
        // IDs that are not stored are skipped silently, so repeated or unknown IDs still lead to
        // an OK reply once the whole array is processed.
        if ((null != docIDArray) && (docIDArray.length() > 0)) {
            for (int i = 0; i < docIDArray.length(); i++) {
                boolean isDocExist = mDocumentArray.containsKey(docIDArray.optString(i));
                if (isDocExist) {
                    mDocumentArray.remove(docIDArray.optString(i));
                }
            }
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloDeleteDocuments", false);
        } else {
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloDeleteDocuments", false);
        }
    }

    // Function to Remove all documents
    public void removeAllDocuments() {
        mDocumentArray.clear();
    }

    // Function to get documents properties
    public JSONObject getDocumentPropertiesJSON(Document doc) throws Exception {

        // Delegates to CommonKLOUtils.DocumentToJSONObject, so its exceptions reach the caller
        // unchanged.
        JSONObject docJSON = CommonKLOUtils.DocumentToJSONObject(doc);

        return docJSON;

    }

    // Clean up
    public static void cleanUp() {
        // Resets only when the singleton exists and the map holds documents; with an empty map the
        // singleton is kept. The map is cleared in place, so the next getInstance builds an
        // instance that reuses this same static map object.
        if (self != null && !mDocumentArray.isEmpty()) {
            self = null;
            mDocumentArray.clear();
        }
    }

}
