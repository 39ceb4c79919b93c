/*
 * Serves Cordova plugin actions over a static map of Page objects: creating pages, attaching or
 * detaching images, reading or changing a page's side, listing IDs and deleting pages.
 * executeAction records the callback ID under the action name, picks a branch by that name and
 * replies once through ResponseUtil.sendResponseMsg. getPagePropertiesJSON builds the page JSON
 * and asks ImageArray for each attached image's properties by image ID, so image data comes from
 * that other store rather than from the Image objects themselves. The map is shared by every
 * instance, and cleanUp drops the singleton along with its entries.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Page;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Description: PageArray is a single store of Page objects keyed by page ID
 It will support Class type Page exclusively
 */
public class PageArray {
    /**
     * Lazily built by getInstance and reset to null by cleanUp.
     */
    private static PageArray self = null;
    /**
     * Static, so all instances see the same pages; created once, by the first constructor call.
     */
    private static HashMap<String, Page> mPageArray = null;
    private CordovaInterface mCordova = null;
    public PageArray() {
        if (mPageArray == null) {
            mPageArray = new HashMap<String, Page>();
        }
    }
    /* Declare this class as a Singleton */
    public static PageArray getInstance() {
        if (self == null) {
            self = new PageArray();
        }
        return self;
    }
    // method to store the first instance of CordovaInterface passed to PageArray
    public void setBackgroundProcess(CordovaInterface cordova) {
        // Keeps the first non-null value; later calls are ignored once one is held.
        if (mCordova == null) {
            mCordova = cordova;
        }
    }
    /**
     * Does nothing when the store is empty, so the singleton survives in that case; otherwise both
     * the instance and the pages are dropped.
     */
    public static void cleanUp() {
        if (self != null) {
            if (!mPageArray.isEmpty()) {
                self = null;
                mPageArray.clear();
            }
        }
    }

    public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
        // Recorded before dispatch under the same action name each branch passes to
        // sendResponseMsg; an unrecognised action still records its ID but gets no reply.
        ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
        if (action.equals("kloCreatePageObject")) {
            Page newPage = new Page();
            try {
                // optString gives an empty string when the first argument is missing, leaving the
                // side Page sets on construction; matching is case-insensitive, so "back" sets
                // BACK, and any other value leaves the side untouched.
                if (null != args.optString(0) && !args.optString(0).equals("")) {
                    if (args.optString(0).equalsIgnoreCase(Page.Side.FRONT.name())) {
                        newPage.setSide(Page.Side.FRONT);
                    } else if (args.optString(0).equalsIgnoreCase(Page.Side.BACK.name())) {
                        newPage.setSide(Page.Side.BACK);
                    }
                }
                // Stored under the ID the new Page reports, which is the key every later action
                // uses to find it.
                mPageArray.put(newPage.getPageID(), newPage);
                JSONObject pageJSONObject = getPagePropertiesJSON(newPage);
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, pageJSONObject,"kloCreatePageObject", false);
            } catch (JSONException e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreatePageObject", false);
                e.printStackTrace();
            }catch (KmcException  e) {
                // KmcException carries structured error info, sent as JSON instead of the plain
                // exception text the other catches use.
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kloCreatePageObject", false);
                e.printStackTrace();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloCreatePageObject", false);
                e.printStackTrace();
            }
        } else if (action.equals("kloAddImageToPage")) {
            if (null != args && args.length() > 0) {
                try {
                    // Expects an object with pageID and imageID keys; a missing key becomes an
                    // empty string through optString.
                    String pageID = args.getJSONObject(0).optString("pageID");
                    String imageID = args.getJSONObject(0).optString("imageID");
                    // An unknown page ID yields null here, and the call on it throws; the generic
                    // catch turns that into an ERROR reply.
                    Page page = mPageArray.get(pageID);
                    // The image is fetched from the shared ImageArray by ID, so it has to be
                    // registered there first.
                    page.addImage(ImageArray.getInstance().getImagefromID(imageID));
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, getPagePropertiesJSON(page),
                            "kloAddImageToPage", false);
                } catch (JSONException e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloAddImageToPage", false);
                    e.printStackTrace();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kloAddImageToPage", false);
                    e.printStackTrace();
                }
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                        "kloAddImageToPage", false);
            }
        } else if (action.equals("kloRemoveImageFromPage")) {
            if (null != args && args.length() > 0) {
                try {
                    String pageID = args.getJSONObject(0).optString("pageID");
                    String imageID = args.getJSONObject(0).optString("imageID");
                    Page page = mPageArray.get(pageID);
                    // Removal is by image ID on the page itself, and the reply carries the page's
                    // updated properties.
                    page.removeImage(imageID);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, getPagePropertiesJSON(page),
                            "kloRemoveImageFromPage", false);
                } catch (JSONException e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloRemoveImageFromPage", false);
                    e.printStackTrace();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloRemoveImageFromPage", false);
                    e.printStackTrace();
                }
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                        "kloRemoveImageFromPage", false);
            }
        } else if (action.equals("kloDeletePages")) {
            if (null != args && args.length() > 0) {
                JSONArray pageIDsArray = null;
                try {
                    pageIDsArray = args.getJSONArray(0);
                    // IDs not in the store are skipped, so OK is sent even if nothing was removed.
                    removePages(pageIDsArray);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"", "kloDeletePages",
                            false);
                } catch (JSONException e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloDeletePages", false);
                    e.printStackTrace();
                }
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                        "kloDeletePages", false);
            }
        } else if (action.equals("kloGetPageIds")) {
            // An empty store answers with an ERROR rather than an empty array.
            if (null != mPageArray && mPageArray.size() > 0) {
                // getAll Pages
                JSONArray pageIDArray = new JSONArray();
                // Order follows HashMap iteration and is not stable between calls.
                for (String key : mPageArray.keySet()) {
                    pageIDArray.put(key);
                }
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, pageIDArray, "kloGetPageIds",
                        false);
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
                        "No Pages available", "kloGetPageIds", false);
            }
        } else if (action.equals("kloRemoveAllPages")) {
            mPageArray.clear();
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK,"",
                    "kloRemoveAllPages", false);
        } else if (action.equals("kloGetPageProperties")) {
            if (null != args && args.length() > 0) {
                try {
                    String pageID = args.getString(0);
                    // An unknown ID gives null, which makes getPagePropertiesJSON throw; the
                    // generic catch reports it as ERROR.
                    Page pageWithID = mPageArray.get(pageID);
                    JSONObject pageJSON = getPagePropertiesJSON(pageWithID);
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, pageJSON, "kloGetPageProperties",
                            false);
                } catch (JSONException e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloGetPageProperties", false);
                    e.printStackTrace();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloGetPageProperties", false);
                    e.printStackTrace();
                }
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                        "kloGetPageProperties", false);
            }
        }
        else if (action.equals("kloSetPageProperties")) {
            if (null != args && args.length() > 0) {
                try {
                    String pageID =  args.getJSONObject(0).optString("pageID");
                    String pageSide =  args.getJSONObject(0).optString("side");
                    Page pageWithID =  mPageArray.get(pageID);
                    // Checked explicitly so an unknown page gets Wrong Parameters; the return
                    // skips the OK reply below.
                    if (null == pageWithID) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                                "kloSetPageProperties", false);
                        return;
                    }
                    // A missing or unrecognised side leaves the page unchanged, yet the action
                    // still replies OK.
                    if (null != pageSide && !pageSide.equals("")) {
                        if (pageSide.equalsIgnoreCase(Page.Side.FRONT.name())) {
                            pageWithID.setSide(Page.Side.FRONT);
                        } else if (pageSide.equalsIgnoreCase(Page.Side.BACK.name())) {
                            pageWithID.setSide(Page.Side.BACK);
                        }
                    }
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kloSetPageProperties", false);
                } catch (JSONException e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloSetPageProperties", false);
                    e.printStackTrace();
                } catch (Exception e) {
                    ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(),
                            "kloSetPageProperties", false);
                    e.printStackTrace();
                }
            } else {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters",
                        "kloSetPageProperties", false);
            }
        }
    }
    /**
     * putOpt skips null values, so a page with no document ID or sheet ID leaves those keys out
     * instead of storing JSON null.
     */
    public JSONObject getPagePropertiesJSON(Page page) throws Exception {
        JSONObject pageJOSN = new JSONObject();
        pageJOSN.putOpt("pageID", page.getPageID()); // String pageID
        pageJOSN.putOpt("currentImageIndex", page.getCurrentImageIndex());  // int currentImageIndex
        pageJOSN.putOpt("documentID",page.getDocumentID()); // String documentID
        // Each image is expanded to its full property object from ImageArray, not just its ID.
        pageJOSN.putOpt("images", getImagesArray(page.getImages()));  // List<Image> images
        pageJOSN.putOpt("sheetID", page.getSheetID()); // String sheetID
        pageJOSN.putOpt("side", page.getSide().name());    // Side side
        return pageJOSN;
    }
    public JSONArray getImagesArray(List<Image> images) throws JSONException, Exception {
        JSONArray imagesJSONArray = new JSONArray();
        // A null or empty list gives an empty array; otherwise index i of the result matches index
        // i of the list.
        if (null != images && images.size() > 0) {
            imagesJSONArray = new JSONArray();
            for (int i = 0; i < images.size(); i++) {
                imagesJSONArray.put(i, ImageArray.getInstance().getImageProperties(images.get(i).getImageID()));
            }
        }
        return imagesJSONArray;
    }
    /**
     * Returns null for an unknown ID, so callers need to check the result.
     */
    public Page getPageWithId(String pageID) {
        Page page = null;
        if (null != mPageArray.get(pageID)) {
            page = mPageArray.get(pageID);
        }
        return page;
    }
    public void removePages(JSONArray pagesArray) {
        // A null or empty array does nothing; optString gives an empty string for a missing entry,
        // and removing an absent key changes nothing.
        if (null != pagesArray && pagesArray.length() > 0) {
            for (int i = 0; i < pagesArray.length(); i++) {
                mPageArray.remove(pagesArray.optString(i));
            }
        }
    }
}
