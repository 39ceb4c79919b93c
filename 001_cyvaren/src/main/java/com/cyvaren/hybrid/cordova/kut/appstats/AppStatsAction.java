/*
 * Connects Cordova JavaScript calls to the AppStatistics SDK singleton. executeAction matches the
 * action name without regard to case, calls the matching AppStatistics method, and replies through
 * ResponseUtil, passing that same action name as the key. Set-options, write-to-file and export
 * run on the Cordova thread pool; every other action runs on the calling thread. The one shared
 * instance registers itself as export, threshold and write-file listener, and its event methods
 * reply under the names of the add-listener actions, so those actions must run before events can
 * reach JavaScript. cleanUp stops recording, unregisters all three listeners and clears the
 * singleton, so the next getInstance builds a fresh object.
 */
package com.cyvaren.hybrid.cordova.kut.appstats;

import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatistics;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatistics.AppStatsExportFormat;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsExportEvent;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsExportListener;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsSessionEvent;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsThresholdReachedEvent;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsWriteFileListener;
import com.cyvaren.kmc.kut.utilities.appstats.AppStatsWritetoFileEvent;
import com.cyvaren.kmc.kut.utilities.appstats.AppstatsThresholdReachedListener;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.File;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object implements all three listener interfaces so that each add-listener action can pass
 * this to the SDK and later receive its events here.
 */
public class AppStatsAction implements AppStatsExportListener, AppstatsThresholdReachedListener, AppStatsWriteFileListener {

	/**
	 * Provides the thread pool for the asynchronous actions and the activity whose files directory
	 * holds exports given as a bare file name.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * Shared instance returned by getInstance; cleanUp sets it back to null.
	 */
	private static AppStatsAction self = null;
	/**
	 * Fetched lazily on the first executeAction, so it stays null until then. If cleanUp runs
	 * before any action, it skips the SDK teardown.
	 */
	private AppStatistics sdkAppStatistics = null;

	public AppStatsAction(CordovaInterface cordova) {
		if (mCordova == null) {
			mCordova = cordova;
		}
	}

	/**
	 * 
	 * Method to get an singleton object of this class
	 * 
	 */
	public static AppStatsAction getInstance(CordovaInterface cordova) {
		// The cordova argument is used only when the instance is created; later calls return the
		// existing object and ignore it.
		if (self == null) {
			self = new AppStatsAction(cordova);
		}
		return self;
	}

	/**
	 * 
	 * Method to perform specific action specified by action param
	 * 
	 * @param action
	 * @param args
	 * @param mCallbackContext
	 */
	public void executeAction(final String action, final JSONArray args, CallbackContext mCallbackContext) {

		// The SDK singleton is fetched here instead of in the constructor, so every branch below
		// can assume it is set.
		if (null == sdkAppStatistics)
			sdkAppStatistics = AppStatistics.getInstance();

		// The id is stored before dispatch, so each reply is keyed by action name. A second call
		// with the same action replaces the first call's id. An action that matches none of the
		// branches below still has its id stored but gets no response.
		ResponseUtil.callbackIDs.put(action, mCallbackContext.getCallbackId());

		if (action.equalsIgnoreCase("kutAppStatsSetOptions")) {

			// Runs on a pool thread, so executeAction returns before the reply is sent.
			mCordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// optJSONObject gives null when index 0 is missing or is not an object, which
					// leads to the "Wrong Parameters" reply.
					JSONObject paramObject = args.optJSONObject(0);
					try {
						if (null != paramObject) {

							// A missing deviceId keeps the current device id.
							sdkAppStatistics.setDeviceId(paramObject.optString("deviceId", sdkAppStatistics.getDeviceId()));

							// optInt gives 0 for a missing or non-numeric value, so only positive
							// values are applied; for example 0 or -5 leaves the threshold
							// unchanged and 2048 sets it.
							if (paramObject.optInt("fileSizeThreshold") > 0)
								sdkAppStatistics.setFileSizeThreshold(paramObject.optInt("fileSizeThreshold"));

							if (paramObject.optInt("ramSizeThreshold") > 0)
								sdkAppStatistics.setRamSizeThreshold(paramObject.optInt("ramSizeThreshold"));

							// optString gives "" for a missing key, so initAppStats runs only for
							// a non-empty path, after the device id and thresholds are already
							// set.
							if (null != paramObject.optString("filePath") && !paramObject.optString("filePath").equals(""))
								sdkAppStatistics.initAppStats(paramObject.optString("filePath"));

							// OK is sent only after every setter succeeds; if a later step throws,
							// the settings applied before it stay in place and only the error is
							// reported.
							ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsSetOptions", false);
						}
						else {
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kutAppStatsSetOptions", false);
						}
					}
					catch (KmcRuntimeException e) {
						// SDK errors are sent as structured ErrorInfo JSON, while any other
						// exception is sent as its toString text.
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsSetOptions",
								false);
					}
					catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsSetOptions", false);
					}
				}
			});
		}
		else if (action.equalsIgnoreCase("kutAppStatsGetOptions")) {

			// Runs synchronously. putOpt skips a null value, so a null device id or file name is
			// left out of the reply instead of failing.
			JSONObject respObject = new JSONObject();
			try {
				respObject.putOpt("deviceId", sdkAppStatistics.getDeviceId());
				respObject.putOpt("ramSizeThreshold", sdkAppStatistics.getRamSizeThreshold());
				respObject.putOpt("fileSizeThreshold", sdkAppStatistics.getFileSizeThreshold());
				respObject.putOpt("filePath", sdkAppStatistics.getFileName());
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObject, "kutAppStatsGetOptions", false);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsGetOptions", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsIsRecording")) {
			// Answers with a plain boolean rather than a JSON object.
			boolean isRecording = sdkAppStatistics.isRecording();
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, isRecording, "kutAppStatsIsRecording", false);
		}
		else if (action.equalsIgnoreCase("kutAppStatsStartRecord")) {
			try {
				// Runs on the calling thread; an SDK refusal arrives as KmcRuntimeException and
				// becomes an error reply.
				sdkAppStatistics.startRecord();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsStartRecord", false);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsStartRecord", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsStartRecord", false);
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsStopRecord")) {
			try {
				sdkAppStatistics.stopRecord();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsStopRecord", false);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsStopRecord", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsStopRecord", false);
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsWriteToFile")) {

			// The OK reply is sent only after writeToFile returns; progress reports reach
			// JavaScript separately, through writeFileStatusEvent, if a write-file listener was
			// added.
			mCordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						sdkAppStatistics.writeToFile();
						ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsWriteToFile", false);
					}
					catch (KmcRuntimeException e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsWriteToFile",
								false);
					}
					catch (Exception e) {
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsWriteToFile", false);
					}
				}
			});
		}
		else if (action.equalsIgnoreCase("kutAppStatsPurge")) {
			try {
				// Synchronous like start and stop; failures are reported in the same two-level
				// way.
				sdkAppStatistics.purge();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsPurge", false);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsPurge", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsPurge", false);
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsExport")) {

			// Export works with the file system, so it runs on the pool thread and replies from
			// there.
			mCordova.getThreadPool().execute(new Runnable() {

				public void run() {
					JSONObject paramObject = args.optJSONObject(0);
					if (null != paramObject) {
						// A missing key gives "" here, which leads to the "Wrong Parameters" reply
						// below.
						String filePath = paramObject.optString("filePath");
						if (null != filePath && !filePath.equals("")) {

							try {
								// The format match is a substring test on the enum name, in any
								// case. An absent "format" gives "", which every name contains, so
								// it becomes JSON. For example, "sql" matches EXP_FORMAT_SQL_SERVER,
								// and any text found in neither name falls through to
								// EXP_FORMAT_APP_DEFINED.
								AppStatsExportFormat expFormat = AppStatsExportFormat.EXP_FORMAT_JSON;
								// set the export format
								if (AppStatsExportFormat.EXP_FORMAT_JSON.name().contains(paramObject.optString("format").toUpperCase()))
									expFormat = AppStatsExportFormat.EXP_FORMAT_JSON;
								else if (AppStatsExportFormat.EXP_FORMAT_SQL_SERVER.name().contains(paramObject.optString("format").toUpperCase()))
									expFormat = AppStatsExportFormat.EXP_FORMAT_SQL_SERVER;
								else
									expFormat = AppStatsExportFormat.EXP_FORMAT_APP_DEFINED;

								// A path with a separator is used as given, once its parent checks
								// out; for example "/data/x/stats.json" checks "/data/x".
								if (filePath.contains(java.io.File.separator)) {
									String parentDirectoryPath = filePath.substring(0, filePath.lastIndexOf(java.io.File.separator));
									// check if it is valid parent directory path
									File parentDirectory = new File(parentDirectoryPath);
									// This fails when the parent is not an existing directory.
									if (!parentDirectory.isDirectory()) {
										ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "File path is Invalid", "kutAppStatsExport", false);
										return;
									}
								}
								else {
									// path is just a file name
									filePath = mCordova.getActivity().getFilesDir().getAbsolutePath() + File.separator + filePath;
								}

								// The file is created before export when it is missing; an
								// IOException from createNewFile falls to the generic catch below.
								File expFile = new File(filePath);
								if (!expFile.exists())
									expFile.createNewFile();

								// Export reports its outcome as a return value; only KMC_SUCCESS
								// gives OK, and the ErrorInfo JSON is sent in both cases.
								ErrorInfo errorInfo = sdkAppStatistics.export(expFile.getAbsolutePath(), expFormat);

								if (errorInfo == ErrorInfo.KMC_SUCCESS)
									ResponseUtil.sendResponseMsg(PluginResult.Status.OK, JSONErrorInfo.ErrorInfoToJSON(errorInfo), "kutAppStatsExport", false);
								else
									ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(errorInfo), "kutAppStatsExport", false);
							}
							catch (KmcRuntimeException e) {
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsExport",
										false);
							}
							catch (Exception e) {
								ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsExport", false);
								e.printStackTrace();
							}
						}
						else {
							// Reached when filePath is missing or empty; the outer else covers a
							// missing parameter object.
							ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kutAppStatsExport", false);
						}
					}
					else
						ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Wrong Parameters", "kutAppStatsExport", false);
				}
			});
		}
		else if (action.equalsIgnoreCase("kutAppStatsAddAppStatsExportListener")) {
			// Registration replies with eventType "eventRegistered" and passes true as the last
			// argument, as the event methods below do for non-failure events; every other reply
			// passes false.
			JSONObject respObj = new JSONObject();
			try {
				respObj.putOpt("eventType", "eventRegistered");
				sdkAppStatistics.addAppStatsExportListener(this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppStatsExportListener", true);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),
						"kutAppStatsAddAppStatsExportListener", false);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppStatsExportListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsAddAppStatsWriteFileListener")) {
			JSONObject respObj = new JSONObject();
			try {
				respObj.putOpt("eventType", "eventRegistered");
				sdkAppStatistics.addAppStatsWriteFileListener(this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppStatsWriteFileListener", true);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()),
						"kutAppStatsAddAppStatsWriteFileListener", false);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppStatsWriteFileListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsAddAppThresholdListener")) {
			JSONObject respObj = new JSONObject();
			try {
				respObj.putOpt("eventType", "eventRegistered");
				sdkAppStatistics.addAppThresholdListener(this);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppThresholdListener", true);
			}
			catch (KmcRuntimeException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(e.getErrorInfo()), "kutAppStatsAddAppThresholdListener",
						false);
			}
			catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppThresholdListener", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsRemoveAppStatsExportListener")) {
			// Besides unregistering, this removes the callback id stored under the add action's
			// name, so that add action's callback is no longer mapped.
			sdkAppStatistics.removeAppStatsExportListener(this);
			ResponseUtil.callbackIDs.remove("kutAppStatsAddAppStatsExportListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsRemoveAppStatsExportListener", false);
		}
		else if (action.equalsIgnoreCase("kutAppStatsRemoveAppStatsThresholdListener")) {
			// The id removed is the one stored by "kutAppStatsAddAppThresholdListener", the name
			// used by both registration and thresholdReached.
			sdkAppStatistics.removeAppStatsThresholdListener(this);
			ResponseUtil.callbackIDs.remove("kutAppStatsAddAppThresholdListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsRemoveAppStatsThresholdListener", false);
		}
		else if (action.equalsIgnoreCase("kutAppStatsRemoveAppStatsWriteFileListener")) {
			sdkAppStatistics.removeAppStatsWriteFileListener(this);
			ResponseUtil.callbackIDs.remove("kutAppStatsAddAppStatsWriteFileListener");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsRemoveAppStatsWriteFileListener", false);
		}
		else if (action.equalsIgnoreCase("kutAppStatsBeginSession")) {
			// The three session actions run synchronously and report any exception, JSON errors
			// included, as its toString text.
			try {
				// getJSONObject throws if args has no object at index 0. The catch turns that into
				// an error response.
				beginSession(args.getJSONObject(0));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsBeginSession", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsBeginSession", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsLogSessionEvent")) {
			try {
				logSession(args.getJSONObject(0));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsLogSessionEvent", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsLogSessionEvent", false);
				e.printStackTrace();
			}
		}
		else if (action.equalsIgnoreCase("kutAppStatsEndSession")) {
			try {
				endSession(args.getJSONObject(0));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAppStatsEndSession", false);
			}
			catch (Exception e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsEndSession", false);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each session gets a new random UUID as its identifier; a missing "category" is passed as "".
	 */
	void beginSession(JSONObject object) throws Exception {

		sdkAppStatistics.beginSession(UUID.randomUUID().toString(), object.optString("category"));
	}

	/**
	 * Builds one event from the "type" and "response" fields, each "" when missing.
	 */
	void logSession(JSONObject object) throws Exception {
		AppStatsSessionEvent appStatsSessionEvent = new AppStatsSessionEvent();

		appStatsSessionEvent.setType(object.optString("type"));
		appStatsSessionEvent.setResponse(object.optString("response"));

		sdkAppStatistics.logSessionEvent(appStatsSessionEvent);
	}

	void endSession(JSONObject object) throws Exception {
		// A missing "success" is read as false, and a missing "description" as "".
		sdkAppStatistics.endSession(object.optBoolean("success"), object.optString("description"));
	}

	/**
	 * 
	 * Method to perform any clean up actions after action executed
	 * 
	 */
	public void cleanUp() {

		// Recording is stopped only when active, then all three listeners are removed; nothing is
		// sent to JavaScript.
		if (null != sdkAppStatistics) {
			if (sdkAppStatistics.isRecording())
				sdkAppStatistics.stopRecord();

			sdkAppStatistics.removeAppStatsExportListener(this);
			sdkAppStatistics.removeAppStatsThresholdListener(this);
			sdkAppStatistics.removeAppStatsWriteFileListener(this);
		}
		// Clearing the singleton makes the next getInstance build a new object, which fetches the
		// SDK again on its first action.
		self = null;
	}

	/**
	 * Turns each write-file progress event into a JSON reply on the callback of the write-file
	 * add-listener action.
	 */
	@Override
	public void writeFileStatusEvent(AppStatsWritetoFileEvent event) {
		JSONObject respObj = new JSONObject();
		try {
			respObj.putOpt("eventType", "eventRaised");
			respObj.putOpt("status", event.getWritetoFileStatus().name());
			respObj.putOpt("ErrorInfo", JSONErrorInfo.ErrorInfoToJSON(event.getErrorInfo()));
			// The int cast drops any fractional part, so a progress of 99.7 is reported as 99.
			respObj.putOpt("percentComplete", (int) event.getPercentComplete());

			// A failed write is sent as ERROR with false as the last argument; every other status
			// is sent as OK with true, as registration is.
			if (event.getWritetoFileStatus().equals(WriteFileStatus.WRITE_STATUS_FAILED))
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, respObj, "kutAppStatsAddAppStatsWriteFileListener", false);
			else
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppStatsWriteFileListener", true);
		}
		catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppStatsWriteFileListener", false);
			e.printStackTrace();
		}

	}

	@Override
	public void thresholdReached(AppStatsThresholdReachedEvent event) {
		JSONObject respObj = new JSONObject();
		try {
			respObj.putOpt("eventType", "eventRaised");
			respObj.putOpt("status", event.getThresholdType().name());
			respObj.putOpt("size", event.getSize());
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppThresholdListener", true);
		}
		catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppThresholdListener", false);
			e.printStackTrace();
		}
	}

	@Override
	public void exportStatusEvent(AppStatsExportEvent event) {
		JSONObject respObj = new JSONObject();
		try {
			respObj.putOpt("eventType", "eventRaised");
			respObj.putOpt("status", event.getExportStatus().name());
			respObj.putOpt("ErrorInfo", JSONErrorInfo.ErrorInfoToJSON(event.getErrorInfo()));
			respObj.putOpt("percentComplete", event.getPercentComplete());

			// Only FAILED gives ERROR with false; every other export status gives OK with true.
			if (event.getExportStatus().equals(ExportStatus.FAILED))
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, respObj, "kutAppStatsAddAppStatsExportListener", false);
			else
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, respObj, "kutAppStatsAddAppStatsExportListener", true);
		}
		catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAppStatsAddAppStatsExportListener", false);
			e.printStackTrace();
		}
	}

}
