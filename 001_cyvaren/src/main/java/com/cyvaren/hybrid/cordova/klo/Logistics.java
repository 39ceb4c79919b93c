/*
 * Routes the Logistics plugin actions to their handlers: document, document type and page actions
 * go by exact name to the DocumentArray, DocumentTypeArray and PageArray singletons. Capture
 * server and server extractor actions are matched by substring and passed to their action
 * singletons, created with this instance's Cordova interface. An action that matches nothing gets
 * no reply here.
 */
package com.cyvaren.hybrid.cordova.klo;

import android.content.Context;

import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kld.PageArray;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public class Logistics {

    private CordovaInterface  mCordova     = null;
    /**
     * Application context taken from the activity at construction; the constructor needs
     * getActivity() to return an activity.
     */
    public Context            mContext     = null;
    private static Logistics self = null;

    public Logistics(CordovaInterface cordova) {
        this.mContext = cordova.getActivity().getApplicationContext();
        if(mCordova == null) {
            mCordova = cordova;
        }
    }

    /**
     * Lazily made single instance; the cordova argument counts only on the first call.
     */
    public static Logistics getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new Logistics(cordova);
        }
        return self;
    }

    /**
     * The exact-name lists are tested first, so a listed name never reaches the substring tests.
     * Any name containing the text matches, for example "kloCaptureServerLogin" goes to
     * CaptureServerAction.
     */
    public void executeAction(String action, JSONArray args, CallbackContext callbackContext){
            if (action.equals("kloCreateDocumentWithDocumentType") || action.equals("kloCreateDocumentWithDocumentTypeAndId") || action.equals("kloDeleteDocuments") || action.equals("kloUpdateFields") || action.equals("kloRemoveAllDocuments") || action.equals("kloGetDocumentIds") || action.equals("kloGetDocumentProperties")
                       || action.equals("kloAddPageToDocument") || action.equals("kloRemovePageFromDocument")) {
                DocumentArray.getInstance().executeAction(action, args, callbackContext);
            } else if (action.equals("kloCreateDocumentTypeWithFieldTypes") || action.equals("kloDeleteDocumentTypes") || action.equals("kloRemoveAllDocumentTypes") || action.equals("kloGetDocumentTypes") || action.equals("kloGetDocumentTypeProperties")){
                DocumentTypeArray.getInstance().executeAction(action, args, callbackContext);
            } else if (action.equals("kloCreatePageObject") || action.equals("kloAddImageToPage") || action.equals("kloRemoveImageFromPage") || action.equals("kloDeletePages") || action.equals("kloGetPageIds") || action.equals("kloRemoveAllPages") || action.equals("kloGetPageProperties") || action.equals("kloSetPageProperties")){
                PageArray.getInstance().executeAction(action, args, callbackContext);
            } else if (action.contains("kloCaptureServer")) {
                CaptureServerAction.getInstance(mCordova).executeAction(action, args, callbackContext);
            }else if (action.contains("kloServerExtractor")) {
                ServerExtractorAction.getInstance(mCordova).executeAction(action, args, callbackContext);
            }
    }

    /**
     * Holds no teardown; the singletons it dispatches to keep their state.
     */
    public void cleanUp() {
    }
}
