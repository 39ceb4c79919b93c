/*
 * Keeps a process-wide registry of Image objects keyed by image ID and answers JavaScript bridge
 * actions against it. executeAction stores the callback ID under the action name, then picks a
 * handler by that name. Each handler looks images up in the shared static map, acts on them, and
 * replies through ResponseUtil.sendResponseMsg using the action name as the callback key. The
 * base64, blob, size and file-path actions run on the Cordova thread pool once
 * setBackgroundProcess has supplied a CordovaInterface, and on the calling thread otherwise.
 * Removal and cleanUp free each image's bitmap and file buffer and delete its backing file before
 * dropping it from the map.
 */
package com.cyvaren.hybrid.cordova.ked;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.cyvaren.hybrid.cordova.kic.ClassificationResults;
import com.cyvaren.hybrid.cordova.kui.JSONBarCodeResult;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.ImageClassificationResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance lazily creates one shared instance. The image map is static, so any instance built
 * directly still reads and writes the same map as the shared one.
 */
public class ImageArray {

	/**
	 * The lazily created shared instance; cleanUp resets it to null so the next getInstance builds
	 * a fresh one.
	 */
	private static ImageArray self = null;
	/**
	 * Maps image ID to Image. It is created by the first constructor call and never replaced, only
	 * cleared. It is read from thread-pool tasks as well as from the thread that calls
	 * executeAction.
	 */
	private static ConcurrentHashMap<String,Image> mImageArray = null; 
	/**
	 * Supplies the thread pool, the activity and the app files directory. It stays null until
	 * setBackgroundProcess is called, and while it is null the asynchronous actions run inline.
	 */
	private CordovaInterface mCordova = null;
	
	/**
	 * Only the first construction creates the map; later instances, including those built after
	 * cleanUp, reuse the same cleared map.
	 */
	public ImageArray(){
		if(null == mImageArray)
			mImageArray = new ConcurrentHashMap<>();
	}
	
	/**
	 * The first non-null CordovaInterface is kept and later calls are ignored. A call made while
	 * the field is still null fills it, even if an earlier call passed null.
	 */
	public void setBackgroundProcess(CordovaInterface cordovaObj) {
		if( null == mCordova )
			mCordova = cordovaObj;
	}
	
	/**
	 * Builds the instance on first use, and again after cleanUp has set self back to null.
	 */
	public static ImageArray getInstance() {
		
		if( null == self )
			self = new ImageArray();
		
		return self;
	}
	
	/**
	 * These suffixes serve writeImageToFile twice: to detect the requested format inside a path,
	 * and to append one when the path has none.
	 */
	enum FileExtension{
		PNG(".png"),
		JPEG(".jpg"),
		TIFF(".tif");
		
		String extension;
		
		private FileExtension(String extension){
			this.extension = extension;
		}
		
		String getExtension(){
			return extension;
		}
	}
	
	/* Exposed method for handling calls from Javascript interface */
	public void executeAction(String action, JSONArray args, CallbackContext mCallbackContext){
		
		// Every branch below replies under the same action name it is registered under here, so
		// each reply can be matched to this call's callback. An action name that matches no branch
		// gets no reply at all.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());
		
		if(action.equals("kedGetTotalImages")){
			int result = ImageArray.getInstance().getTotalImages();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result, "kedGetTotalImages",false);
		}else if(action.equals("kedGetImageIds")){
			JSONArray result = ImageArray.getInstance().getImageIDs();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result, "kedGetImageIds",false);
		}else if(action.equals("kedGetImageProperties")){
			JSONObject imagePro;
			try {
				// optString(0) gives "" when the argument is missing. An unknown ID produces an
				// empty JSON object, which is sent with OK rather than ERROR.
				imagePro = ImageArray.getInstance().getImageProperties(args.optString(0));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imagePro, "kedGetImageProperties",false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kedGetImageProperties",false);
				e.printStackTrace();
			}catch(Exception e){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kedGetImageProperties",false);
				e.printStackTrace();
			}
		}else if(action.equals("kedSetImageProperties")){
			// setImageProperties sends its own OK or ERROR reply, including for malformed
			// arguments.
			ImageArray.getInstance().setImageProperties(args, "kedSetImageProperties");
		}else if(action.equals("kedGetImageToBase64")){
			// When mCordova is set, this returns at once and the reply comes later from a pool
			// thread. The same holds for the two branches that follow.
			ImageArray.getInstance().getImageToBase64(args.optString(0), "kedGetImageToBase64");
		}else if(action.equals("kedGetImageFromBase64")){
			ImageArray.getInstance().getImageFromBase64(args.optString(0), "kedGetImageFromBase64");
		}else if(action.equals("kedGetImageFromFilePath")){
			ImageArray.getInstance().getImageFromFilePath(args.optString(0), "kedGetImageFromFilePath");
		}else if(action.equals("kedRemoveImages")){
			try {
				// A missing or non-array first argument throws here, and is answered with ERROR.
				ImageArray.getInstance().removeImages(args.getJSONArray(0), "kedRemoveImages");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedRemoveImages",false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kedRemoveImages",false);
				e.printStackTrace();
			}
		}else if(action.equals("kedRemoveAllImages")){
			// removeAllImages sends its own replies, ending with OK.
			ImageArray.getInstance().removeAllImages("kedRemoveAllImages");
		}else if(action.equals("kedImageWriteToFile")){
			try {
				ImageArray.getInstance().writeImageToFile(args.optJSONObject(0), "kedImageWriteToFile");
			} catch (KmcRuntimeException e) {
				e.printStackTrace();
				// Both exception types carry an ErrorInfo, which is converted to JSON for the
				// error reply.
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedImageWriteToFile",false);
			}catch (KmcException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedImageWriteToFile",false);
			}
		}else if(action.equals("kedImageReadFromFile")){
			try {
				ImageArray.getInstance().readImageFromFile(args.optString(0), "kedImageReadFromFile");
			} catch (KmcRuntimeException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedImageReadFromFile",false);
			}catch (KmcException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedImageReadFromFile",false);
			}
			
			
		}else if(action.equals("kedClearimageBitMap")){
			// Replies are sent inside clearImageBitmap.
			ImageArray.getInstance().clearImageBitmap(args.optString(0), "kedClearimageBitMap");
		}else if(action.equals("kedDeleteFileFromDisk")){
			try {
				// An Image error code is answered by deleteImageFromDisk itself. This block only
				// handles the exceptions it throws.
				ImageArray.getInstance().deleteImageFromDisk(args.optString(0), "kedDeleteFileFromDisk");
			} catch (KmcRuntimeException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedDeleteFileFromDisk",false);
			}catch (KmcException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kedDeleteFileFromDisk",false);
			}
		}
		else if(action.equals("kedGetImageAsBlob")){
			// Asynchronous when mCordova is set; the reply holds the raw bytes.
			ImageArray.getInstance().getImageToBlob(args.optString(0),"kedGetImageAsBlob");
		}
		else if(action.equals("kedGetImageSize")){
			// Asynchronous when mCordova is set; the reply holds the size as an int.
			ImageArray.getInstance().getImageSize(args.optString(0), "kedGetImageSize");
		}
		
	}
	
	
	/* Method to get the Image Instance from Image ID */
	public Image getImagefromID(String imageID){
		
		// Returns null for an unknown ID. ConcurrentHashMap.get rejects a null key with
		// NullPointerException, but callers here pass optString results, which are never null.
		Image temp = mImageArray.get(imageID);
		
		return temp;
	}
	
	/* Adding newly captured images to the map */ 	
	public JSONObject addImage(Image obj) {
		
		String id = obj.getImageID();
		// An image whose ID is already stored replaces the earlier entry, and the earlier Image is
		// not freed.
		mImageArray.put(id, obj);
		
		JSONObject imgObj = new JSONObject();
		try {
			// Properties are read back through the map. A failure while building them is only
			// logged, and the empty object created above is returned instead.
			imgObj = getImageProperties(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return imgObj;
	}
	
	/* Get Total Images added to the map */
	public int getTotalImages()
	{		return mImageArray.size();	}
	
	/* Get Image IDs of the Images added to the map */
	public JSONArray getImageIDs(){
		
		// Order follows the hash map, not insertion. The iterator is weakly consistent, so images
		// added or removed concurrently may or may not appear.
		Iterator<Map.Entry<String,Image>> values = mImageArray.entrySet().iterator();
		JSONArray IDs = new JSONArray();
		
		while( values.hasNext()){
			 Map.Entry<String,Image> e = values.next();
			 IDs.put(e.getKey());
		 }
		
		return IDs;
	}
	
	/**
	 * Resolves IDs in array order. Every ID must be in the map, since the mime-type check reads
	 * the looked-up image. An image with an UNKNOWN mime type is switched to TIFF in place, so the
	 * stored Image changes too, not just the returned list.
	 */
	public List<Image> getImagesFromImageIDs(JSONArray imageIDs) throws JSONException {
		
		List<Image> imgList = new ArrayList<Image>();
		
		for(int i=0;i<imageIDs.length();i++){
			
			Image img = getImagefromID(imageIDs.getString(i));
			if(img.getImageMimeType() == Image.ImageMimeType.MIMETYPE_UNKNOWN)
				img.setImageMimeType(Image.ImageMimeType.MIMETYPE_TIFF);
			
			imgList.add(img);
		}
		
		return imgList;
	}
	
	/**
	 * For each listed ID found in the map, frees the bitmap and file buffer, deletes the backing
	 * file if a path is set, then drops the entry. Unknown IDs are skipped without a reply. A
	 * KmcException sends an ERROR reply, yet the entry is still removed and the loop continues.
	 */
	public void removeImages(JSONArray imageIDs,String mCallbackContextKey) {
		
		for(int i=0;i<imageIDs.length();i++){
			
			Image tmp = getImagefromID(imageIDs.optString(i));
			
			if(tmp !=null){
				tmp.imageClearBitmap();
				try {
					tmp.imageClearFileBuffer();
					if(!tmp.getImageFilePath().isEmpty()){
						tmp.imageDeleteFile();
					}
				} catch (KmcException e) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), mCallbackContextKey,false);
					e.printStackTrace();
				}
				// Removes using the same optString value used for the lookup, so the entry just
				// freed is the one dropped.
				mImageArray.remove(imageIDs.optString(i));
			}
		}
	}
	
	/**
	 * Frees every image without removing entries while iterating, then empties the map in one
	 * step. Each KmcException sends an ERROR reply and the loop continues; the OK reply is sent
	 * regardless.
	 */
	public void removeAllImages(String mCallbackContextKey) {
		
		Iterator<String> it = mImageArray.keySet().iterator();
		while( it.hasNext()){
			 String key = it.next();
			 Image tmp = mImageArray.get(key);
			 if(tmp !=null){
					tmp.imageClearBitmap();
					try {
						tmp.imageClearFileBuffer();
						if(!tmp.getImageFilePath().isEmpty()){
							tmp.imageDeleteFile();
						}
					} catch (KmcException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), mCallbackContextKey,false);
						e.printStackTrace();
					}
				}
		 }
		// Done after the loop so the key iterator walks the full set of images that existed when
		// it started.
		mImageArray.clear();
		
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey,false);
		
	}
	
	/**
	 * Writes an in-memory image to disk. The request needs imageID and filePath, and the image
	 * must not already have a file path. The format is detected with contains and checked in PNG,
	 * JPEG, TIFF order. For example, "a.tiff" contains ".tif" and counts as TIFF, while "a.jpeg"
	 * does not contain ".jpg". For a JPEG image the second path therefore goes through the switch
	 * and becomes "a.jpeg.jpg".
	 */
	public void writeImageToFile(JSONObject obj,String mCallbackContextKey) throws KmcRuntimeException,KmcException{
		
		Image image = getImagefromID(obj.optString("imageID"));
		String filePath = obj.optString("filePath");
		String extension = null;
		ErrorInfo errorInfo = null;
		Image.ImageMimeType imageMimeType = null;
		
		if(filePath.isEmpty() || null==image){
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed",mCallbackContextKey, false);
		}else{
			// A non-empty file path means the image is already backed by a file, so writing it
			// again is refused.
			if(null != image.getImageFilePath() && !image.getImageFilePath().isEmpty()){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to write Image to File - Given Image already in File format.", mCallbackContextKey, false);
			}else{
				imageMimeType = image.getImageMimeType();
				//File Extension Validation
				if(filePath.contains(FileExtension.PNG.getExtension())){
					// An image with an unknown mime type takes its type from the extension; a
					// known type that disagrees with the extension gets an error reply, and
					// nothing is written.
					if(imageMimeType == Image.ImageMimeType.MIMETYPE_PNG || imageMimeType == Image.ImageMimeType.MIMETYPE_UNKNOWN){
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_PNG);
					}else{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Given File extension is different from Image Mime Type", mCallbackContextKey, false);
						return;
					}
				}else if(filePath.contains(FileExtension.JPEG.getExtension())){
					if(imageMimeType == Image.ImageMimeType.MIMETYPE_JPEG || imageMimeType == Image.ImageMimeType.MIMETYPE_UNKNOWN){
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_JPEG);
					}else{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Given File extension is different from Image Mime Type", mCallbackContextKey, false);
						return;
					}
				}else if(filePath.contains(FileExtension.TIFF.getExtension())){
					if(imageMimeType == Image.ImageMimeType.MIMETYPE_TIFF || imageMimeType == Image.ImageMimeType.MIMETYPE_UNKNOWN){
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_TIFF);
					}else{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Given File extension is different from Image Mime Type", mCallbackContextKey, false);
						return;
					}
				}else{
					//if File extension not present then set extension according to the Mime Type
					switch(imageMimeType){
					// Each known type keeps its mime type and supplies its own suffix. For
					// example, a TIFF image with path "scan" is written as "scan.tif".
					case MIMETYPE_PNG:
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_PNG);
						extension = FileExtension.PNG.getExtension();
						break;
					case MIMETYPE_JPEG:
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_JPEG);
						extension = FileExtension.JPEG.getExtension();
						break;
					case MIMETYPE_TIFF:	
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_TIFF);
						extension = FileExtension.TIFF.getExtension();
						break;
					// UNKNOWN and any other value are written as PNG.
					case MIMETYPE_UNKNOWN:
					default:
						image.setImageMimeType(Image.ImageMimeType.MIMETYPE_PNG);
						extension = FileExtension.PNG.getExtension();
						break;
					}
				}
				//File Path Directory validation
				if(filePath.contains(File.separator)){
					// The directory is everything before the last separator: "/sdcard/out/a.png"
					// gives "/sdcard/out".
					String dirpath = filePath.substring(0, filePath.lastIndexOf(File.separator));
					File directory = new File(dirpath);
					// Only a missing directory is rejected; the method never creates directories.
					if(!directory.exists() && !directory.isDirectory()){
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"File path is Invalid", mCallbackContextKey, false);
						return;
					}
				}else{
					// A bare name such as "a.png" is placed in the app's private files directory,
					// which needs mCordova to have been set.
					filePath = mCordova.getActivity().getFilesDir().getAbsolutePath()+File.separator+filePath;
				}
				//setting extension
				if(null != extension){
					// A suffix is appended only when the path contained none of the three known
					// suffixes.
					filePath = filePath + extension;
				}
				
				//If file already exist then delete the file before writing to disk
				File file = new File(filePath);
				// The old file is removed so the write starts from an empty target; the boolean
				// result of delete is not checked.
				if(null != file && file.exists()){
					file.delete();
				}
				
				// The path is stored on the image before writing, so it remains set even if
				// imageWriteToFile fails.
				image.setImageFilePath(filePath);
				//Writing image to File
				errorInfo = image.imageWriteToFile();
				if(errorInfo != ErrorInfo.KMC_SUCCESS ){
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
							JSONErrorInfo.ErrorInfoToJSON(errorInfo),
							mCallbackContextKey, false);
				}
			}
			
			
		}
		
		// Sent on every path that did not return early.
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey, false);
	}
	
	/**
	 * Loads the image's file into memory. KMC_ED_ALTERNATE_FILEIO_ENGINE is treated like success
	 * here and gets no error reply.
	 */
	public void readImageFromFile(String imageID,String mCallbackContextKey) throws KmcRuntimeException,KmcException{
		
		Image image = getImagefromID(imageID);
		ErrorInfo errorInfo = null;
		if(null==image){
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Failed to complete Action - check parameters passed",
					mCallbackContextKey, false);
		}else{
			errorInfo = image.imageReadFromFile();
			if( errorInfo != ErrorInfo.KMC_SUCCESS && errorInfo!=ErrorInfo.KMC_ED_ALTERNATE_FILEIO_ENGINE){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						JSONErrorInfo.ErrorInfoToJSON(errorInfo),
						mCallbackContextKey, false);
			}
		}
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey, false);
	}
	
	/**
	 * Frees only the in-memory bitmap. The image stays in the map and any file on disk is
	 * untouched.
	 */
	public void clearImageBitmap(String imageID,String mCallbackContextKey){
		
		Image image = getImagefromID(imageID);
		ErrorInfo errorInfo = null;
		if(null==image){
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", mCallbackContextKey, false);
		}else{
			errorInfo = image.imageClearBitmap();
			if(errorInfo != ErrorInfo.KMC_SUCCESS){
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						JSONErrorInfo.ErrorInfoToJSON(errorInfo), mCallbackContextKey, false);
			}
		}
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey, false);
		
	}
	
	/**
	 * Deletes the image's file through the Image itself. The map entry is kept, so the ID stays
	 * valid afterwards.
	 */
	public void deleteImageFromDisk(String imageID,String mCallbackContextKey) throws KmcRuntimeException,KmcException{
		
		Image image = getImagefromID(imageID);
		ErrorInfo errorInfo = null;
		if(null==image){
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Failed to complete Action - check parameters passed",
					mCallbackContextKey, false);
		}else{
			errorInfo = image.imageDeleteFile();
			if(errorInfo != ErrorInfo.KMC_SUCCESS)
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(errorInfo), mCallbackContextKey, false);
		}
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey, false);	
		
	}
	
	/**
	 * Applies selected fields from the JSON object in args[0] to an existing image. A missing or
	 * non-object first argument throws JSONException, which is answered with ERROR. The other
	 * fields are optional, each with its own rule for absence.
	 */
	public void setImageProperties(JSONArray args,String mCallbackContextKey){
		
		Image image = null;
		JSONObject pro;
		try {
			pro = args.getJSONObject(0);
			image = getImagefromID(pro.optString("imageID"));
			if( image !=null){
				// An empty mimeType leaves the type unchanged; any other text must exactly match
				// an ImageMimeType constant name, or valueOf throws IllegalArgumentException,
				// which is answered with ERROR.
				if(!pro.optString("mimeType").equals(""))
				image.setImageMimeType(Image.ImageMimeType.valueOf(pro.optString("mimeType")));
			
				// Always overwritten: a request without "tag" sets it to "", because optString
				// returns "" for a missing key.
				image.setImageTag(pro.optString("tag"));
				
				JSONArray mBarcodeResultArray =  pro.optJSONArray("barcodes");
				if(mBarcodeResultArray != null){
					List<BarCodeResult> imageBarCodes = new ArrayList<BarCodeResult>();
					for(int i=0;i<mBarcodeResultArray.length();i++){
						// optJSONObject gives null for an element that is not an object, and that
						// null is passed to the converter as is.
						BarCodeResult bcr = JSONBarCodeResult.BarCodeResultFromJSON(mBarcodeResultArray.optJSONObject(i));
						imageBarCodes.add(bcr);
					}
					// A present array replaces the whole barcode list, so an empty array clears
					// it.
					image.setImageBarCodes(imageBarCodes);
				}
				
				JSONArray mClassifyResultArray =  pro.optJSONArray("classificationResults");
				if(mClassifyResultArray != null){
					List<ImageClassificationResult> classificationResults = new ArrayList<ImageClassificationResult>();
					for(int i=0;i<mClassifyResultArray.length();i++){
						ImageClassificationResult result = ClassificationResults.ResultsFromJson(mClassifyResultArray.optJSONObject(i));
						classificationResults.add(result);
					}
					// Same rule as barcodes: a present array replaces the list and an empty one
					// clears it.
					image.setImageClassifyResults(classificationResults);
				}
				
				if(!pro.optString("createDateTime").equals("")){
					image.setImageCreateDateTime(pro.optString("createDateTime"));
				}		
				
				// Zero means absent here, so neither dpi nor jpegQuality can be set to 0 through
				// this call.
				if(pro.optInt("dpi")!=0)
					image.setImageDPI(pro.optInt("dpi"));
				
				if(pro.optInt("jpegQuality")!=0)
					image.setImageJpegQuality(pro.optInt("jpegQuality"));
				
				// The path is stored only if its parent directory exists and no file is there yet.
				// Otherwise it is skipped without a reply, and OK is still sent below.
				if(null != pro.optString("filePath") && !pro.optString("filePath").equals("")){
					File mFile = new File(pro.optString("filePath"));
					// A bare name has no parent directory, so it is ignored too.
					File dFile = mFile.getParentFile();
					if(dFile != null && dFile.isDirectory()){
						if(!mFile.exists())
							image.setImageFilePath(pro.optString("filePath"));
					}
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", mCallbackContextKey, false);
			}else{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", mCallbackContextKey, false);
			}			
		} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), mCallbackContextKey, false);
				e.printStackTrace();
		} catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), mCallbackContextKey, false);
				e.printStackTrace();
		} catch (IllegalArgumentException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), mCallbackContextKey, false);
				e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds a JSON snapshot of one image. An unknown ID returns an empty object rather than
	 * throwing. putOpt leaves out any key whose value is null, so a null getter result omits that
	 * key instead of writing JSON null.
	 */
	public JSONObject getImageProperties(String imageID) throws Exception{
		
		Image image = getImagefromID(imageID);
		JSONObject imagePro = new JSONObject();
		
		if(null != image){
		
			imagePro.putOpt("ID", image.getImageID());
			imagePro.putOpt("height", image.getImageBitmapHeight());
			imagePro.putOpt("width", image.getImageBitmapWidth());
			imagePro.putOpt("bitmapScaling", image.getImageBitmapScaling());
			imagePro.putOpt("createDateTime", image.getImageCreateDateTime());
			imagePro.putOpt("filePath", image.getImageFilePath());
			// Sent as the enum constant name, the same form setImageProperties accepts back
			// through valueOf.
			imagePro.putOpt("mimeType", image.getImageMimeType().name());
			imagePro.putOpt("representation",image.getImageRepresentation().toString());
			imagePro.putOpt("fileWidth", image.getImageFileWidth());
			imagePro.putOpt("fileHeight", image.getImageFileHeight());
			imagePro.putOpt("tag", image.getImageTag());
			imagePro.putOpt("srcID", image.getImageSrcID());
			imagePro.putOpt("metaData",image.getImageMetaData());
			imagePro.putOpt("latitude", image.getImageLatitude());
			imagePro.putOpt("longitude", image.getImageLongitude());
			imagePro.putOpt("pitch", image.getImagePitch());
			imagePro.putOpt("roll", image.getImageRoll());
			imagePro.putOpt("dpi", image.getImageDPI());
			imagePro.putOpt("jpegQuality",image.getImageJpegQuality());
			imagePro.putOpt("fileRep", image.getImageFileRep().toString());
			// Profiles, analysis feedback and output colour are converted by helper classes in
			// this package.
			imagePro.putOpt("perfectProfileUsed",BasicSettingsProfiles.IPPToJSON(image.getImagePerfectProfileUsed()) );
			imagePro.putOpt("basicSettingsProfileUsed",BasicSettingsProfiles.BSPToJSON(image.getBasicSettingsProfileUsed()));
			imagePro.putOpt("QuickAnalysisFeedback",QuickAnalysisFeedbacks.analysisToJSON(image.getImageQuickAnalysisFeedBack()));
			imagePro.putOpt("outputColor", OutputColors.OutputColorToJSON(image.getImageOutputColor()));
			
			
			
			JSONArray mBarCodeResults = new JSONArray();
			// Each barcode and classification result is converted one by one into its JSON form.
			for( BarCodeResult result : image.getImageBarCodes()){
				mBarCodeResults.put(JSONBarCodeResult.BarCodeResultToJSON(result));				
			}
			imagePro.putOpt("barcodes", mBarCodeResults);
			
			JSONArray mClassificationResult = new JSONArray();
			for( ImageClassificationResult result : image.getImageClassifyResults()){
				mClassificationResult.put(ClassificationResults.ResultsToJson(result));				
			}
			imagePro.putOpt("classificationResults", mClassificationResult);
					
		}
		
			return imagePro;
	}
	
	/**
	 * This method converts ked image to base64 String
	 * 
	 * @param imageID
	 * @param callbackContextkey
	 */
	public void getImageToBase64(String imageID, final String callbackContextkey) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String IDObj = imageID;
		if (mCordova != null) {
			// The task runs after this method returns, and the reply is sent from the pool thread.
			mCordova.getThreadPool().execute( new Runnable() {
				public void run() {
					prepareBase64(IDObj, callbackContextkey);
				}
			});
		}else {
			prepareBase64(imageID, callbackContextkey);
		}
	}

	/**
	 * Converts one image to base64, or replies "Wrong ImageID" when the ID is not in the map.
	 */
	private void prepareBase64(String imgId, String callbackkey){
		Image image = getImagefromID(imgId);
		if (image != null) {
			String result = ImageHelper.getBase64FromImage(image);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result,
					callbackkey, false);
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Wrong ImageID", callbackkey, false);
		}
	}
	
	/**
	 * This method creates KED image from base64 string
	 * 
	 * @param base64Str
	 * @param callbackContextkey
	 */
	public void getImageFromBase64(String base64Str, final String callbackContextkey) {
		final String base64String = base64Str;
		if( mCordova != null) { 
			mCordova.getThreadPool().execute( new Runnable() {
				public void run() {
					prepareImageFromBase64(base64String, callbackContextkey);
				}
			});
		}else {
			prepareImageFromBase64(base64Str, callbackContextkey);
		}
	}
	
	/**
	 * Rejects empty input before conversion. Any exception from ImageHelper is returned as its
	 * toString in an ERROR reply.
	 */
	private void prepareImageFromBase64(String base64Str, String callbackContextkey){
		if (!base64Str.equals("")) {
			JSONObject obj;
			try {
				obj = ImageHelper.getImageFromBase64(base64Str);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						callbackContextkey, false);
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), callbackContextkey, false);
				e.printStackTrace();
			}

		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Wrong ImageID", callbackContextkey, false);
		}
	}

	/**
	 * Same threading pattern as getImageToBase64, delegating to convertImageToBlob.
	 */
	public void getImageToBlob(String imageID,final String callbackContextkey) {
		final String IDObj = imageID;
		if (mCordova != null) {
			mCordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					convertImageToBlob(IDObj, callbackContextkey);
				}
			});			
		}else {
			convertImageToBlob(imageID, callbackContextkey);
		}
	}
	
	/**
	 * The lookup and reply appear in both branches: on a pool thread when mCordova is set, inline
	 * otherwise.
	 */
	public void getImageSize(String imageID,final String callbackContextkey) {
		final String IDObj = imageID;
		if (mCordova != null) {
			mCordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					
					//fetch image based on image ID
					Image image = getImagefromID(IDObj);
					
					if(image != null){
						// The size is cast to int for the reply.
						int imageSize = (int) image.getImageSize();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imageSize,
								callbackContextkey, false);
					}else{
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								"Wrong ImageID", callbackContextkey, false);
					}
				}
			});			
		}else {
			Image image = getImagefromID(imageID);
			if(image != null){
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, (int) image.getImageSize(),
						callbackContextkey, false);
			}else{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						"Wrong ImageID", callbackContextkey, false);
			}
		}
	}

	

	/**
	 * A null result from ImageHelper is reported as a conversion failure, kept apart from an
	 * unknown ID.
	 */
	private void convertImageToBlob(String imageID,String callbackContextkey){
		
		byte[] result = null;
		
		Image image = getImagefromID(imageID);
		if (image != null) {
			result = ImageHelper.getBlobFromImage(image);
			if (null != result) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result,
						callbackContextkey, false);
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						"Blob conversion failed", callbackContextkey, false);
			}
		} else {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					"Wrong ImageID", callbackContextkey, false);
		}
	}
	
	/**
	 * Imports a file as a new image. A string containing "://" is treated as a URI and resolved
	 * through the content resolver. Anything else is resolved against the app files directory:
	 * "scan.jpg" becomes "<filesDir>/scan.jpg". Because File(dir, child) joins the two,
	 * "/sdcard/x.jpg" becomes "<filesDir>/sdcard/x.jpg". Any exception, including one from URI
	 * resolution, ends in the same generic parameter error.
	 */
	private void prepareImageFromFilePath(String path, String callbackContextkey){
		File imageFile = null;
		try{
			String filePath = path;
			
			if (filePath.contains("://")) {
				filePath = getRealPathFromURI(Uri.parse(filePath));
			} else {
				File directory = mCordova.getActivity().getFilesDir();
				imageFile = new File(directory, filePath);
				filePath = imageFile.getAbsolutePath();
			}
			
			if(!StringUtils.isBlank(filePath)){
				imageFile = new File(filePath);
				if(imageFile.exists()){
					Image.ImageMimeType mimeType = getMimeTypeFromFile(imageFile);
					Image image = new Image(imageFile.getAbsolutePath(), mimeType);
					// The new Image is registered in the shared map, and its properties are
					// returned as the reply.
					JSONObject imgobj = ImageArray.getInstance().addImage(image);
					ResponseUtil.sendResponseMsg(PluginResult.Status.OK, imgobj, callbackContextkey, false);
				}else{
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", callbackContextkey, false);
				}
			}else{
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", callbackContextkey, false);
			}
		}catch (Exception e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,"Failed to complete Action - check parameters passed", callbackContextkey, false);
		}
	}
	
	/**
	 * This method creates KED image from a file path
	 * 
	 * @param path
	 * @param callbackContextkey
	 */
	public void getImageFromFilePath(String path, String callbackContextkey) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String filePath = path;
		if (mCordova != null) {
			mCordova.getThreadPool().execute( new Runnable() {
				public void run() {
					prepareImageFromFilePath(filePath,callbackContextkey);
				}
			});			
		}else {
			prepareImageFromFilePath(path,callbackContextkey);
		}
	}
	
	/**
	 * Static teardown that frees every stored image like removeAllImages but sends no replies. It
	 * does nothing unless an instance exists and the map holds images. Afterwards self is null and
	 * the map object remains, emptied.
	 */
	public static void cleanUp(){
		if (self != null && !mImageArray.isEmpty()) {
			Iterator<Map.Entry<String, Image>> values = mImageArray.entrySet().iterator();

			while (values.hasNext()) {
				Map.Entry<String, Image> e = values.next();
				Image tmp = e.getValue();
				tmp.imageClearBitmap();
				try {
					tmp.imageClearFileBuffer();
					// An empty path means the image has no backing file, so there is nothing to
					// delete.
					if (!tmp.getImageFilePath().equals("")) {
						tmp.imageDeleteFile();
					} 
				} catch (KmcException e1) {
					e1.printStackTrace();
				}
			}
			// Reset before clearing, so the next getInstance builds a new instance over the same
			// static map.
			self = null;
			if( mImageArray  !=null )
				mImageArray.clear();
		} 

	}
	
	private String getRealPathFromURI(Uri contentURI) {
	    Cursor cursor = mCordova.getActivity().getContentResolver().query(contentURI, null, null, null, null);
	    if (cursor == null) {
	    	return contentURI.getPath();
	    }
	    else { 
	        try {
	        cursor.moveToFirst(); 
	        // getColumnIndex returns -1 when the provider has no DATA column; getString(-1) then
	        // throws, the cursor is still closed, and the caller answers with its generic parameter error.
	        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	        String result = cursor.getString(idx);
	        return result; 
	        } finally {
	        // Runs on both the normal return and the exception path, so the cursor is closed
	        // either way.
	        cursor.close();
	        }
	    }
	}
	
	/**
	 * Maps a file's extension to an ImageMimeType. The lookup uses the lowercased extension, so
	 * "scan.TIF" is checked as "tif". If the platform map knows no MIME type, tif and tiff still
	 * give TIFF; any other unmatched extension gives UNKNOWN.
	 */
	private Image.ImageMimeType getMimeTypeFromFile(File file){
		Image.ImageMimeType imgMimeType = Image.ImageMimeType.MIMETYPE_UNKNOWN;
		if(null != file){
			Uri selectedUri = Uri.fromFile(file);
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
			String mimeTypeDesc = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.ENGLISH)); 
			if(null ==mimeTypeDesc ){
				if( StringUtils.equalsIgnoreCase(fileExtension, "tif") || StringUtils.equalsIgnoreCase(fileExtension, "tiff"))
					imgMimeType = Image.ImageMimeType.MIMETYPE_TIFF;
			}else if( mimeTypeDesc.equals("image/tiff")){
				imgMimeType = Image.ImageMimeType.MIMETYPE_TIFF;
			}else if( mimeTypeDesc.equals("image/jpeg") ){
				imgMimeType = Image.ImageMimeType.MIMETYPE_JPEG;
			}else if (mimeTypeDesc.equals("image/png")){
				imgMimeType = Image.ImageMimeType.MIMETYPE_PNG;
			}
		} 
		return imgMimeType;
	}
}
