/*
 * Converts between JSON and KLO data objects for the plugin layer: a user profile is read from
 * JSON, while document types, field types, fields, pages and whole documents are written to JSON.
 * Conversion nests downward, so DocumentToJSONObject calls the field list, page list and document
 * type converters, and each field in turn embeds its field type. The list, field and type
 * converters catch JSONException, print it and return what was built so far; DocumentToJSONObject
 * and pagesToJSONArray instead let exceptions reach the caller.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.hybrid.cordova.ked.BasicSettingsProfiles;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentTypeR;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.klo.logistics.data.FieldType;
import com.cyvaren.kmc.klo.logistics.data.Page;
import com.cyvaren.kmc.klo.logistics.data.UserProfile;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is helper class used for converting between JSON and KMC KLO objects and vice versa
 *
 */
public class CommonKLOUtils {

	// Convert JSONObject to UserProfile object
	 public static UserProfile jsonToUserProfile(JSONObject jsonObject)
	 {
		 // A null input gives a null profile rather than an empty one; keys absent from the object
		 // take the optString default.
		 UserProfile userProfile = null;

		 if (null != jsonObject)
		 {
			 userProfile = new UserProfile();
			 
			 userProfile.setUsername(jsonObject.optString("userName"));
			 userProfile.setPassword(jsonObject.optString("password"));
			 userProfile.setUserEmailAddress(jsonObject.optString("userEmailAddress"));
			 // The domain is read from the key Domain with a capital D, unlike the camelCase keys
			 // above; org.json keys are case sensitive.
			 userProfile.setDomain(jsonObject.optString("Domain"));		 
		 }
		 
		 return userProfile;
	 }

	 // Convert DocumentTypeR to JSONObject

	 public static JSONObject docTypeToJSON(DocumentTypeR docType)
	 {
		 JSONObject documentTypeJSON = new JSONObject();

		 try {

			 documentTypeJSON.putOpt("typeName", docType.getTypeName());
			 documentTypeJSON.putOpt("displayName", docType.getDisplayName());
			 documentTypeJSON.putOpt("docHeight", docType.getDocHeight());
			 documentTypeJSON.putOpt("docWidth", docType.getDocWidth());
			 // The source server is stored by enum name, when the type has one.
			 if (null != docType.getSourceServer())
				 documentTypeJSON.putOpt("sourceServer", docType.getSourceServer().name());
			 documentTypeJSON.putOpt("version", docType.getVersion());
			 // Both profile objects are converted by BasicSettingsProfiles and nested under keys
			 // that start with a capital letter.
			 documentTypeJSON.putOpt("BasicSettingsProfile", BasicSettingsProfiles.BSPToJSON(
					 docType.getBasicSettingsProfile()));
			 // fieldTypesListToJsonArray calls size on the list, so the document type must supply
			 // a non-null field type list here.
			 documentTypeJSON.putOpt("fieldTypes", fieldTypesListToJsonArray(docType.getFieldTypes()));
			 documentTypeJSON.putOpt("ImagePerfectionProfile", BasicSettingsProfiles.IPPToJSON(
					 docType.getImagePerfectionProfile()));

		 } catch (JSONException e) {
			 
			 e.printStackTrace();
		 } 

		 return documentTypeJSON;

	 }
	 
	 // Convert List of FieldType to JSONArray
	 public static JSONArray fieldTypesListToJsonArray(List<FieldType> fieldTypesList)
	 {
		 JSONArray fieldTypesArrayJSON = new JSONArray();

			// Writing with put(i, ...) keeps each JSON object at the same index as its source in
			// the list; a JSONException on one element is printed and the loop moves on to the
			// next.
			for (int i=0 ; i < fieldTypesList.size(); i++)
			{

				try
				{
					
					FieldType fType = fieldTypesList.get(i);
					 
					 JSONObject filedTypeObject = fieldTypeToJSONObject(fType);
				 fieldTypesArrayJSON.put(i,filedTypeObject);

				} catch (JSONException e) {
					 e.printStackTrace();
			 } 
			}
		 return fieldTypesArrayJSON;
	 }

	 // Convert FieldType object to JSONObject
	 public static JSONObject fieldTypeToJSONObject(FieldType fieldType)
	 {
		 JSONObject fieldTypeObject = new JSONObject();

		 try
		 {

			 fieldTypeObject.putOpt("name", fieldType.getName());
			 fieldTypeObject.putOpt("customTag", fieldType.getCustomTag());
			 // dataType is written as the enum constant's name string.
			 fieldTypeObject.putOpt("dataType", fieldType.getDataType().name());
			 fieldTypeObject.putOpt("defaultValue", fieldType.getDefault());
			 fieldTypeObject.putOpt("displayName", fieldType.getDisplayName());
			 fieldTypeObject.putOpt("label", fieldType.getLabel());
			 fieldTypeObject.putOpt("max", fieldType.getMax());
			 fieldTypeObject.putOpt("min", fieldType.getMin());
			 fieldTypeObject.putOpt("forceMatch", fieldType.isForceMatch());
			 fieldTypeObject.putOpt("hidden", fieldType.isHidden());
			 fieldTypeObject.putOpt("readOnly", fieldType.isReadOnly());
			 fieldTypeObject.putOpt("required", fieldType.isRequired());
			 // The options are passed through Arrays.asList so the JSONArray gets one entry per
			 // option.
			 fieldTypeObject.putOpt("options", new JSONArray(Arrays.asList(fieldType.getOptions())));

		 } catch (JSONException e) {

			 e.printStackTrace();
		 }

		 return fieldTypeObject;
	 }

	 // Convert List of Field to JSONArray
	 public static JSONArray fieldListToJsonArray(List<Field> docFieldList)
	 {
		 JSONArray fieldArrayJSON = new JSONArray();

			for (int i=0 ; i < docFieldList.size(); i++)
			{

				try
				{		
					Field field = docFieldList.get(i);
					 JSONObject fieldObject = fieldToJSONObject(field);
					 fieldArrayJSON.put(i,fieldObject);
				
				} catch (JSONException e) {
					 e.printStackTrace();
			 } 
			}
		 return fieldArrayJSON;
	 }

	 // Convert Field object to JSONObject
     public static JSONObject fieldToJSONObject(Field docfield)
	 {
		 JSONObject fieldObject = new JSONObject();

		 try
		 {
			 // Each field embeds its complete field type object under the key fieldType, which
			 // updateDocFields in DocumentArray later matches on by fieldType.name.
			 fieldObject.putOpt("fieldType", fieldTypeToJSONObject(docfield.getFieldType()));
			 fieldObject.putOpt("errorDescription", docfield.getErrorDescription());
			 fieldObject.putOpt("tag", docfield.getTag());
			 fieldObject.putOpt("value", docfield.getValue());
			 fieldObject.putOpt("valid", docfield.isValid());

		 } catch (JSONException e) {
			 e.printStackTrace();
		 }

		 return fieldObject;
	 }

	 // Convert Document object to JSONObject
	  public static JSONObject DocumentToJSONObject(Document docObj) throws Exception
	 {

		 // Unlike the converters above there is no catch here: JSON or page conversion errors
		 // propagate, and the DocumentArray actions answer them with an error result.
		 JSONObject docJSON = new JSONObject();

		 docJSON.putOpt("documentID", docObj.getDocumentId());
		 docJSON.putOpt("fields", fieldListToJsonArray(docObj.getFields()));
		 // Pages are serialised by the PageArray singleton, one JSON object per page in list
		 // order.
		 docJSON.putOpt("pages", pagesToJSONArray(docObj.getPages()));
		 docJSON.putOpt("documentLevelError", docObj.getDocumentLevelError());
		 docJSON.putOpt("documentType", docTypeToJSON(docObj.getDocumentType()));

		 return docJSON;

	 }

	// Convert List of Pages to JSONArray
	  private static JSONArray pagesToJSONArray (List<Page> pages) throws Exception
    {
        JSONArray pageArray = new JSONArray();

        // A null or empty page list yields an empty array instead of failing.
        if ((null != pages) && (pages.size() > 0)) {
            for (int i = 0; i < pages.size(); i++) {
                pageArray.put(PageArray.getInstance().getPagePropertiesJSON(pages.get(i)));
            }
        }

        return pageArray;
    }

}
