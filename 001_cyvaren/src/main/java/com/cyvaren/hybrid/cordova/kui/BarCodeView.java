/*
 * Bridges Cordova actions to one native barcode capture view that is shared through static fields.
 * getInstance hands out a single BarCodeView, and executeAction dispatches on the action name: it
 * adds or removes the view, stores or reads options, registers listeners and triggers a read.
 * Options are parsed into sDir, mSymb and mGuideLine and pushed onto the view both when options
 * are set and when the view is added, so options set before the view exists still apply. Each
 * action's callback id is stored under the action's name, and the listener callbacks later answer
 * under the registering action's name with eventType "eventRaised". cleanUp drops both the view
 * and the singleton.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.kut.DeviceIndependentPixels;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.mobile.sdk.cordova.plugins.actions.WebViewUtil;
import com.cyvaren.kmc.kui.uicontrols.BarCodeCaptureView;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundEvent;
import com.cyvaren.kmc.kui.uicontrols.BarCodeFoundListener;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedListener;
import com.cyvaren.kmc.kui.uicontrols.data.GuidingLine;
import com.cyvaren.kmc.kui.uicontrols.data.SearchDirection;
import com.cyvaren.kmc.kui.uicontrols.data.Symbology;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that implements cyvaren ui plugin barcode view
 * 
 */
@SuppressLint("NewApi")
public class BarCodeView implements BarCodeFoundListener, CameraInitializationFailedListener{
	
	private CordovaInterface mCordova = null;
	/**
	 * Static and public, so the view outlives any one instance; executeAction creates it lazily,
	 * and kuiBCRemoveView and cleanUp set it back to null.
	 */
	public static BarCodeCaptureView mBarCodeView = null;
	private static BarCodeView self = null;
	
	/**
	 * The last validated options; they survive view removal and are applied again to a newly added
	 * view.
	 */
	SearchDirection[] sDir = null;
	Symbology[] mSymb = null;
	GuidingLine mGuideLine = null;
	
	/**
	 * Constructor for class BarCodeView
	 * 
	 * @param mCordovaObj
	 *            CordovaInterface object
	 */	
	public BarCodeView(CordovaInterface mCordovaObj) {
		// mCordova always starts null here, so the argument is always stored.
		if (null == mCordova) {
			this.mCordova = mCordovaObj;
		}
	}
	
	/*
	 * Get singleton instance of this class
	 */
	public static BarCodeView getInstance(CordovaInterface cordova) {  
		if (self == null) {
			self = new BarCodeView(cordova);
		}
		return self;  
	}
	
	/**
	 * Method to execute the received action
	 * 
	 * @param action
	 *            String action name
	 * @param args
	 *            JSONArray object
	 * @param callbackContext
	 *            CallbackContext object object
	 */
	public void executeAction(String action, final JSONArray args,
			CallbackContext callbackContext) {
		
		// Every action except the Remove ones creates the view if it is missing, so the listener
		// and read branches below can dereference it; Remove actions skip creation so that
		// removing never builds a view.
		if ((mBarCodeView == null) && (!action.contains("Remove"))) {
			mBarCodeView = new BarCodeCaptureView(mCordova.getActivity());	
		}
		
		// The id is keyed by the action name, which is the same name that each sendResponseMsg
		// call in this class passes.
		ResponseUtil.callbackIDs.put(action,
				callbackContext.getCallbackId());

		if (action.equals("kuiBCAddView")) {

			// View changes run on the activity's UI thread, so the OK or ERROR reply is sent from
			// inside the Runnable, after the work is done.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					
					// Options stored by an earlier kuiBCSetOptions are applied before layout,
					// which covers options set while no view existed.
					if (null != sDir) {
						mBarCodeView.setSearchDirection(sDir);
					}
					if (null != mSymb) {
						mBarCodeView.setSymbologies(mSymb);
					}
					if(null != mGuideLine) {
						mBarCodeView.setGuidingLine(mGuideLine);
					}

					try {
						
						JSONObject jObj = args.getJSONObject(0);
						// The caller's layout values are converted with DeviceIndependentPixels; a
						// null result leaves the view's current position and size unchanged.
						JSONObject layout = DeviceIndependentPixels.updateLayoutValuesAsDevice(mCordova, jObj);
						
						if (null != layout) {
							// optInt yields 0 for a missing key, so an absent width or height
							// gives a zero-sized view.
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layout.optInt("width"), layout.optInt("height"));
							mBarCodeView.setX(layout.optInt("x"));
							mBarCodeView.setY(layout.optInt("y"));
							// optBoolean is false when the key is missing, so visibility must be
							// passed as true to show the view; any other case makes it GONE.
							mBarCodeView.setVisibility((layout.optBoolean("visibility") == true) ? View.VISIBLE : View.GONE);							
							mBarCodeView.setLayoutParams(lp);
						}
						
						// Removing before adding lets a repeated kuiBCAddView reattach the one
						// shared view with its new layout instead of adding it a second time.
						WebViewUtil.removeView(mBarCodeView);
						WebViewUtil.addView(mBarCodeView);
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
								"", "kuiBCAddView", false);
					} catch (JSONException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								"Failed to complete Action - check parameters passed", "kuiBCAddView",
								false);
						e.printStackTrace();
					}
					
				}
			});

		} else if (action.equals("kuiBCAddInitializationFailedListener")) {
			mBarCodeView.addCameraInitializationFailedListener(this);
			JSONObject obj = new JSONObject();
			try {
				// "eventRegistered" marks this registration reply, while later failure events use
				// the same action name with "eventRaised".
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiBCAddInitializationFailedListener", true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
						e.toString(), "kuiBCAddInitializationFailedListener",
						false);
				e.printStackTrace();
			}
			
		} else if (action.equals("kuiBCRemoveInitializationFailedListener")) {
			// Drops the stored callback for the registering action, then detaches this listener if
			// a view still exists.
			ResponseUtil.callbackIDs
					.remove("kuiBCAddInitializationFailedListener");
			if (null != mBarCodeView) {
				mBarCodeView.removeCameraInitializationFailedListener(this);
			}
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
					"kuiBCRemoveInitializationFailedListener", false);
			
		} else if (action.equals("kuiBCRemoveView")) {
			
			mCordova.getActivity().runOnUiThread(new Runnable() {
				
					public void run() {
						// A second remove finds the view already null and only answers OK.
						if (mBarCodeView != null) {
							// This must run before mBarCodeView is set to null, because
							// removeBarCodeListener dereferences it.
							removeBarCodeListener();
							WebViewUtil.removeView(mBarCodeView);
							// The found-event callback is cleared along with the view, so a new
							// view needs kuiBCAddEventListener again.
							ResponseUtil.callbackIDs.remove("kuiBCAddEventListener");
							mBarCodeView = null;
						}
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
								"kuiBCRemoveView", false);
					}
			});
					
		} else if (action.equals("kuiBCSetOptions")) {

			mCordova.getActivity().runOnUiThread(new Runnable() {

				// Runs on the UI thread because the stored options are pushed straight onto the
				// view.
				public void run() {
					try {
						
						/* Validate the option parameters and store in instance variables */
						boolean valid = validateAndSegregateOptions(args.getJSONObject(0));
						
						/* Apply the stored options directly on the native view object */
						if (null != mBarCodeView) {
							// Without a view, the options only stay in the fields until
							// kuiBCAddView applies them.
							if (null != sDir) {
								mBarCodeView.setSearchDirection(sDir);
							}
							if (null != mSymb) {
								mBarCodeView.setSymbologies(mSymb);
							}
							if(null != mGuideLine) {
								mBarCodeView.setGuidingLine(mGuideLine);
							}
						}
						
						// OK is sent only when the validator has not already sent an ERROR for a
						// bad value.
						if (valid) {
							ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
									"", "kuiBCSetOptions", false);
						}

					} catch (JSONException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								"Failed to complete Action - check parameters passed", "kuiBCSetOptions",
								false);
						e.printStackTrace();
					}
				}
			});
			
		} else if (action.equals("kuiBCGetOptions")) {

			try {
				
				JSONObject mSettings = new JSONObject();
				JSONObject dimensions = new JSONObject();
				
				SearchDirection[] tmpSDir = null;
				Symbology[] tmpSym = null;
				GuidingLine tmpGuiding = null;
				
				// Without a view, the stored options are reported and the layout object stays
				// empty; with a view, the live values are read back from it.
				if (null == mBarCodeView) {
					tmpSDir = sDir;
					tmpSym = mSymb;
					tmpGuiding = mGuideLine;
				} else {
					tmpSDir = mBarCodeView.getSearchDirection();
					tmpSym = mBarCodeView.getSymbologies();
					tmpGuiding = mBarCodeView.getGuidingLine();
					
					dimensions.putOpt("x", mBarCodeView.getX());
					dimensions.putOpt("y", mBarCodeView.getY());
					dimensions.putOpt("width", mBarCodeView.getWidth());
					dimensions.putOpt("height", mBarCodeView.getHeight());
					// isShown is true only when the view and every ancestor are visible, so it can
					// differ from the visibility flag passed to kuiBCAddView.
					dimensions.putOpt("visibility", mBarCodeView.isShown());
				}
				
				// The dimensions are converted back from device pixels, the reverse of the
				// conversion done in kuiBCAddView.
				mSettings.putOpt("layout", DeviceIndependentPixels.updateLayoutValuesFromDevice(mCordova, dimensions));
				
				JSONArray mSearchDirection = new JSONArray();
				// The validator drops empty entries, so the stored arrays have no null gaps.
				if (null != tmpSDir) {
					for (int i = 0; i < tmpSDir.length; i++) {
						mSearchDirection.put(tmpSDir[i].name()); 
					}
				}
				// An unset option is reported as an empty array rather than left out.
				mSettings.putOpt("searchDirection", mSearchDirection);
				
				JSONArray mSymbologies = new JSONArray();
				if (null != tmpSym) {
					for (int i = 0; i < tmpSym.length; i++) {
						mSymbologies.put(tmpSym[i].name());
					}
				}
				mSettings.putOpt("symbologies", mSymbologies);
				
				// Unlike the arrays, guidingLine is left out entirely when it is unset.
				if  ( null != tmpGuiding) {
					mSettings.putOpt("guidingLine", tmpGuiding.name());
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, mSettings,
						"kuiBCGetOptions", false);
				
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								"Json Object Creation Failed", "kuiBCGetOptions",
								false);
				e.printStackTrace();
			}
		} else if (action.equals("kuiBCAddEventListener")) {
			mBarCodeView.addBarCodeFoundEventListener(this);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, obj,
						"kuiBCAddEventListener", true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiBCAddEventListener", true);
				e.printStackTrace();
			}
			
		} else if (action.equals("kuiBCRemoveEventListener")) {
			// The OK reply goes out before the listener is detached and its callback id is
			// removed.
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "",
					"kuiBCRemoveEventListener", false);
			if (null != mBarCodeView) {
				mBarCodeView.removeBarCodeFoundEventListener(this);
			}
			ResponseUtil.callbackIDs.remove("kuiBCAddEventListener");
				
		} else if(action.equals("kuiBCReadBarcode")){
			try {
				// A KmcRuntimeException from readBarcode is answered as ERROR, with its error info
				// converted to JSON.
				mBarCodeView.readBarcode();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
						"", "kuiBCReadBarcode", false);
			} catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
								JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),
								"kuiBCReadBarcode", false);
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Method implements Barcode event listener interface method
	 * 
	 * @param event
	 *            - BarCodeFoundEvent object
	 *            
	 * On success, the barcode result is sent as a raised event.
	 * On failure, the error is sent instead.
	 */
	public void barCodeFound(BarCodeFoundEvent event) {
		// Each found barcode is converted by JSONBarCodeResult and sent under
		// kuiBCAddEventListener, the callback stored when the listener was registered.
		JSONObject mBarcodeResult = JSONBarCodeResult
				.BarCodeResultToJSON(event);
		try {
			// "eventRaised" separates a detected barcode from the "eventRegistered" reply sent on
			// the same callback.
			mBarcodeResult.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
					mBarcodeResult, "kuiBCAddEventListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiBCAddEventListener", false);
			e.printStackTrace();
		}
	}

	/* Validates and segregates the option values; false once an error was sent */
	private boolean validateAndSegregateOptions(JSONObject obj) throws JSONException {
		// Each of the three options is optional, and a missing key leaves the stored value
		// unchanged. Validation stops at the first bad name: it sends one ERROR, clears only that
		// option and returns false, while options parsed before it keep their new values.
		JSONArray mSearchDirection = obj.optJSONArray("searchDirection");
		
		if (mSearchDirection != null) {
			
			// The array keeps one slot per input entry; the null slots of empty strings are
			// dropped after the loop.
			sDir = new SearchDirection[mSearchDirection.length()];
			
			for (int i = 0; i < mSearchDirection.length(); i++) {
				
				// An empty entry leaves its slot null. For example, ["", a valid name] gives a
				// two-slot array with slot 0 null, which removeAllOccurrences then reduces to one
				// entry.
				if ((null == mSearchDirection.getString(i)) || 
					   (mSearchDirection.getString(i).equals("")))  {
					continue;
				}
				
				// isValidEnum checks for the exact constant name, and any other string aborts the
				// whole call.
				if (EnumUtils.isValidEnum(SearchDirection.class, mSearchDirection.getString(i))) {
					sDir[i] = SearchDirection.valueOf(mSearchDirection.getString(i).toUpperCase());
				} else { 
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
							"Failed to complete Action - check parameters passed", "kuiBCSetOptions",
							false);
					sDir = null;
					return false;
				}
			}
			// An empty input array, or one holding only empty strings, leaves an empty array that
			// is still applied to the view.
			sDir = ArrayUtils.removeAllOccurrences(sDir, null);
		}

		JSONArray mSymbologies = obj.optJSONArray("symbologies");
		if (null != mSymbologies) {
			// Same scheme as searchDirection: one slot per entry, empty strings skipped, and nulls
			// removed after the loop.
			mSymb = new Symbology[mSymbologies.length()];
			for (int i = 0; i < mSymbologies.length(); i++) {
				if ((null == mSymbologies.getString(i)) || (mSymbologies.getString(i).equals("")))  {
					continue;
				}
				if (EnumUtils.isValidEnum(Symbology.class, mSymbologies.getString(i))) {
					mSymb[i] = Symbology.valueOf(mSymbologies.getString(i).toUpperCase());
				} else { 
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
							"Failed to complete Action - check parameters passed", "kuiBCSetOptions",
							false);
					mSymb = null;
					return false;
				}
			}
			mSymb = ArrayUtils.removeAllOccurrences(mSymb, null);
		}
		
		// optString returns "" for a missing key, so an absent guidingLine leaves mGuideLine
		// unchanged.
		String mGuidingLine =  obj.optString("guidingLine");
		if (!mGuidingLine.equals("")) {
			if (EnumUtils.isValidEnum(GuidingLine.class, mGuidingLine)) {
				mGuideLine = GuidingLine.valueOf(mGuidingLine.toUpperCase());
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						"Failed to complete Action - check parameters passed", "kuiBCSetOptions",
						false);
				mGuideLine = null;
				return false;
				}
		}
		return true;
	}

	/**
	 * Method to remove barcode Activity event listener
	 */
	public void removeBarCodeListener() {
		// This assumes the view exists; kuiBCRemoveView checks for that before calling it.
		mBarCodeView.removeBarCodeFoundEventListener(this);
	}

	/**
	 * Removes the shared view and resets both statics, so the next getInstance builds a new
	 * instance and the next action builds a new view; it does nothing if no instance was ever
	 * created.
	 */
	public static void cleanUp() {
		if (self == null) {
			return;
		}
		
		WebViewUtil.removeView(mBarCodeView);
		
		mBarCodeView = null;
		self = null;
	}

	@Override
	public void onCameraInitializationFailed(CameraInitializationFailedEvent eve) {
		
		// The reason is the message of the event's cause, sent under the action name of the
		// initialization-failed listener.
		String message = eve.getCause().getMessage();
		JSONObject jsonObj = new JSONObject();
		
		try {
			jsonObj.putOpt("eventType", "eventRaised");
			jsonObj.putOpt("BarcodeInitializationFailedReason", message);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObj,
					"kuiBCAddInitializationFailedListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
					e.toString(), "kuiBCAddInitializationFailedListener", false);
			e.printStackTrace();
		}
		
	}
}
