/*
 * Keeps a process-wide registry of document types keyed by type name and serves Cordova plugin
 * actions against it. executeAction records the caller's callback ID under the action name,
 * dispatches on that name, and answers each request through ResponseUtil.sendResponseMsg with OK
 * or ERROR. Creating a type parses a JSON array of field descriptions into FieldType objects,
 * wraps them in a DocumentType with a randomly generated name, and registers it in the same static
 * map that the listing, lookup and delete actions read. The map is static, so every instance,
 * including the singleton from getInstance, works on the same entries.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.DocumentTypeR;
import com.cyvaren.kmc.klo.logistics.data.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentTypeArray {

	/**
	 * Lazily created by getInstance; cleanUp can reset it to null so the next getInstance builds a
	 * new one.
	 */
	private static DocumentTypeArray self = null;
	/**
	 * Static, so it outlives any single instance; the constructor creates it only while it is
	 * still null.
	 */
	private static HashMap<String, DocumentTypeR> mDocTypeArray = null;
	private CordovaInterface mCordova = null;

	/**
	 * Creating another instance does not clear existing entries, because the map is only created
	 * when it is still null.
	 */
	public DocumentTypeArray() {
		if (mDocTypeArray == null) {
			mDocTypeArray = new HashMap<String, DocumentTypeR>();
		}
	}

	/* Declare this class as a Singleton */
	public static DocumentTypeArray getInstance() {
		if (self == null) {
			self = new DocumentTypeArray();
		}
		return self;
	}

	// method to store the first instance of CordovaInterface passed to
	// DocumentTypeArray
	public void setBackgroundProcess(CordovaInterface cordova) {
		// Only the first non-null value sticks; later calls are ignored once one is held.
		if (mCordova == null) {
			mCordova = cordova;
		}
	}
	public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext) {
		// Stored before dispatch under the same action name each branch passes to sendResponseMsg;
		// an action with no matching branch still records its ID but gets no reply.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());
		if (action.equals("kloCreateDocumentTypeWithFieldTypes")) {
			try {
				// A missing key or wrong type in any field description throws JSONException inside
				// the parser and lands in the catch below as an ERROR reply.
				DocumentTypeR createdDocType = createDocumentTypeWithFieldTypes(args.getJSONArray(0));
				if (null != createdDocType) {
					JSONObject docTypeObject = CommonKLOUtils.docTypeToJSON(createdDocType);
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docTypeObject, "kloCreateDocumentTypeWithFieldTypes", false);
				} else {
					/* For Wrong Parameters call ERROR callback of WebView and exit */
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloCreateDocumentTypeWithFieldTypes", false);
				}
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentTypeWithFieldTypes", false);
				e.printStackTrace();
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreateDocumentTypeWithFieldTypes", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kloDeleteDocumentTypes")) {
			try {
				// removeDocumentType sends the response itself: OK for a non-empty list, Wrong
				// Parameters for an empty one.
				removeDocumentType(args.getJSONArray(0));
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloDeleteDocumentTypes", false);
				e.printStackTrace();
			}
		}
		else if (action.equals("kloRemoveAllDocumentTypes")) {
			removeAllDocumentTypes();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloRemoveAllDocumentTypes", false);
		}
		else if (action.equals("kloGetDocumentTypes")) {
			JSONArray docTypesArray = getDocumentTypes();
			if (null != docTypesArray) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docTypesArray, "kloGetDocumentTypes", false);
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "No Document Types available", "kloGetDocumentTypes", false);
			}
		}
		/* Return ERROR if docType is invalid */
		else if (action.equals("kloGetDocumentTypeProperties")) {
			try {
				// The name is looked up twice, once to check that it exists and once to build the
				// JSON; an unknown name gets Wrong Parameters.
				if (null != getDocumentTypeWithTypeName(args.getString(0))) {
					JSONObject docTypeProperties = getDocumentTypePropertiesJSON(getDocumentTypeWithTypeName(args.getString(0)));
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, docTypeProperties, "kloGetDocumentTypeProperties", false);
				} else {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloGetDocumentTypeProperties", false);
				}
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloGetDocumentTypeProperties", false);
				e.printStackTrace();
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloGetDocumentTypeProperties", false);
				e.printStackTrace();
			}
		}
	}
	public static void cleanUp() {
		// The reset only happens when the map holds at least one entry; with an empty map the
		// singleton is kept as is.
		if (self != null) {
			if (!mDocTypeArray.isEmpty()) {
				self = null;
				mDocTypeArray.clear();
			}
		}
	}

	public void addDocumentType(DocumentTypeR documentType) {
		// Keyed by type name, so adding a type whose name is already present replaces the earlier
		// entry.
		mDocTypeArray.put(documentType.getTypeName(), documentType);
	}

	public void removeAllDocumentTypes() {
		mDocTypeArray.clear();
	}

	public DocumentTypeR getDocTypeObjectWithTypeName(String docTypeName) {
		// Returns null for an unknown name, just as the private getDocumentTypeWithTypeName does.
		if (mDocTypeArray.containsKey(docTypeName)) {
			return mDocTypeArray.get(docTypeName);
		}
		return null;
	}
	private DocumentTypeR createDocumentTypeWithFieldTypes(JSONArray fieldTypesArray) throws JSONException {
	List<FieldType> fieldTypes = new ArrayList<>();
	// Each element must carry every key read below; getString, getBoolean and getJSONArray throw
	// on a missing key, which aborts creation before anything is registered.
	for (int i = 0; i < fieldTypesArray.length(); i++) {
		JSONObject field = fieldTypesArray.getJSONObject(i);
		FieldType fieldType = new FieldType();
		fieldType.setName(field.getString("name"));
		fieldType.setDisplayName(field.getString("displayName"));
		fieldType.setLabel(field.getString("label"));
		fieldType.setRequired(field.getBoolean("required"));
		fieldType.setDataType(this.getDataType(field.getString("dataType")));
		fieldType.setHidden(field.getBoolean("hidden"));
		fieldType.setReadOnly(field.getBoolean("readOnly"));
		fieldType.setOptions(getOptions(field.getJSONArray("options")));
		fieldType.setForceMatch(field.getBoolean("forceMatch"));
		fieldType.setMin(field.getString("min"));
		fieldType.setMax(field.getString("max"));
		fieldType.setDefault(field.getString("defaultValue"));
		fieldType.setCustomTag(field.getString("customTag"));
		fieldTypes.add(fieldType);
	}
	// nextInt is drawn separately for the type name and the display name, so the two suffixes
	// usually differ and either can be negative.
	Random rand = new Random();
	DocumentType documentType = new DocumentType(fieldTypes);
	documentType.setTypeName("UserCreated" + "_DocumentTypeObject_"+ rand.nextInt()); // persist Document Type with typeName
	documentType.setDisplayName("UserCreated" + "_DocumentTypeObject_"+ rand.nextInt());
	// Registers through the singleton, so the new type lands in the shared map and is visible to
	// kloGetDocumentTypes, the properties lookup and the delete action.
	DocumentTypeArray.getInstance().addDocumentType(documentType); // IMP: Added so that the created DocType is availble in docTypeArray
	return documentType;
	}
	private void removeDocumentType(JSONArray docTypeArray) {
		boolean isDocExist;
		// Names not present in the map are skipped without error, so a list holding only unknown
		// names still answers OK.
		if (null != docTypeArray && docTypeArray.length() > 0) {
			for (int i = 0; i < docTypeArray.length(); i++) {
				isDocExist  = mDocTypeArray.containsKey(docTypeArray.optString(i));
				if (isDocExist) {
					mDocTypeArray.remove(docTypeArray.optString(i));
				}
			}
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloDeleteDocumentTypes", false);
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kloDeleteDocumentTypes", false);
		}
	}
	/**
	 * Returns only the type names, in HashMap iteration order, which is not stable; an empty
	 * registry gives an empty array.
	 */
	private JSONArray getDocumentTypes() {
		Set<Map.Entry<String, DocumentTypeR> > values = mDocTypeArray.entrySet();
		// Obtain an Iterator for Set view
		Iterator<Map.Entry<String, DocumentTypeR>> it = values.iterator();
		Map.Entry<String, DocumentTypeR> e;
		JSONArray docTypes = new JSONArray();
		while (it.hasNext()) {
			e = it.next();
			docTypes.put(e.getKey());
		}
		return docTypes;

	}
	private JSONObject getDocumentTypePropertiesJSON (DocumentTypeR docType) {
		JSONObject docTypeJSON = CommonKLOUtils.docTypeToJSON(docType);
		return docTypeJSON;
	}
	private DocumentTypeR getDocumentTypeWithTypeName(String docTypeName) {
		DocumentTypeR docType = mDocTypeArray.get(docTypeName);
		return docType;
	}
	private String[] getOptions(JSONArray jsonArray) {
		// A failed entry is logged and its slot left null, so the result always has as many slots
		// as the input array.
		String[] stringArray = new String[jsonArray.length()];
		int count = jsonArray.length();
		for (int i = 0; i < count; ++i) {
			try {
				String jsonString = jsonArray.getString(i);
				stringArray[i] =  jsonString ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stringArray;
	}
	/**
	 * Matching ignores case and runs in order, so "float" and "Float" both map to FLOAT; the first
	 * match returns.
	 */
	private FieldType.DataType getDataType(String dataType) {
		//dataType: ["DATE", "BOOL", "EMAIL", "FLOAT", "INT"], anything else is STRING
		if(dataType.equalsIgnoreCase("INT"))
			return FieldType.DataType.INT;
		if(dataType.equalsIgnoreCase("FLOAT"))
			return FieldType.DataType.FLOAT;
		if(dataType.equalsIgnoreCase("BOOL"))
			return FieldType.DataType.BOOL;
		if(dataType.equalsIgnoreCase("DATE"))
			return FieldType.DataType.DATE;
		if(dataType.equalsIgnoreCase("EMAIL"))
			return FieldType.DataType.EMAIL;
		return FieldType.DataType.STRING;
	}
}
