// Stand-in for the missing SDK's app statistics. While recording it keeps the session events it is given (one
// JSON record each, in memory); writeToFile appends them to its file as JSON lines and tells the write-file
// listeners; export writes all records (file and memory) to a file in JSON, SQL Server or an app-defined
// tab-separated format and tells the export listeners; purge empties memory and file. When the records in memory
// or the file pass their size threshold (bytes), the threshold listeners are told.
package com.cyvaren.kmc.kut.utilities.appstats;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppStatistics {

    public enum AppStatsExportFormat { EXP_FORMAT_JSON, EXP_FORMAT_SQL_SERVER, EXP_FORMAT_APP_DEFINED }

    private static AppStatistics instance;

    private final List<JSONObject> records = new ArrayList<>();
    private final List<AppStatsExportListener> exportListeners = new CopyOnWriteArrayList<>();
    private final List<AppStatsWriteFileListener> writeFileListeners = new CopyOnWriteArrayList<>();
    private final List<AppstatsThresholdReachedListener> thresholdListeners = new CopyOnWriteArrayList<>();
    private String deviceId = "";
    private int ramSizeThreshold = 1024 * 1024;
    private int fileSizeThreshold = 10 * 1024 * 1024;
    private String fileName;
    private boolean recording;
    private String sessionId;
    private String sessionCategory;

    public static synchronized AppStatistics getInstance() {
        if (instance == null) instance = new AppStatistics();
        return instance;
    }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceId() { return deviceId; }

    public void setRamSizeThreshold(int bytes) { ramSizeThreshold = bytes; }

    public int getRamSizeThreshold() { return ramSizeThreshold; }

    public void setFileSizeThreshold(int bytes) { fileSizeThreshold = bytes; }

    public int getFileSizeThreshold() { return fileSizeThreshold; }

    /** Names the file that writeToFile appends to. */
    public void initAppStats(String filePath) { fileName = filePath; }

    public String getFileName() { return fileName; }

    public synchronized boolean isRecording() { return recording; }

    public synchronized void startRecord() { recording = true; }

    public synchronized void stopRecord() { recording = false; }

    public synchronized void beginSession(String id, String category) throws JSONException {
        sessionId = id;
        sessionCategory = category;
        record(new JSONObject().put("event", "beginSession").put("category", category));
    }

    public synchronized void logSessionEvent(AppStatsSessionEvent event) throws JSONException {
        record(new JSONObject().put("event", "sessionEvent").put("category", sessionCategory)
                .put("type", event.getType()).put("response", event.getResponse()));
    }

    public synchronized void endSession(boolean success, String description) throws JSONException {
        record(new JSONObject().put("event", "endSession").put("category", sessionCategory)
                .put("success", success).put("description", description));
        sessionId = null;
    }

    private void record(JSONObject event) throws JSONException {
        if (!recording) return;
        records.add(event.put("deviceId", deviceId).putOpt("sessionId", sessionId).put("time", System.currentTimeMillis()));
        long size = 0;
        for (JSONObject r : records) size += r.toString().length();
        if (size > ramSizeThreshold) thresholdReached(AppStatsThresholdReachedEvent.ThresholdType.RAM_THRESHOLD, size);
    }

    private void thresholdReached(AppStatsThresholdReachedEvent.ThresholdType type, long size) {
        for (AppstatsThresholdReachedListener l : thresholdListeners) l.thresholdReached(new AppStatsThresholdReachedEvent(type, size));
    }

    /** Moves the records in memory to the end of the file. */
    public synchronized void writeToFile() throws IOException {
        if (fileName == null) throw new IllegalStateException("No statistics file: call initAppStats first");
        StringBuilder lines = new StringBuilder();
        for (JSONObject r : records) lines.append(r).append('\n');
        File file = new File(fileName);
        Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        records.clear();
        for (AppStatsWriteFileListener l : writeFileListeners) l.writeFileStatusEvent(new AppStatsWritetoFileEvent(
                AppStatsWriteFileListener.WriteFileStatus.WRITE_STATUS_COMPLETE, ErrorInfo.KMC_SUCCESS, 100));
        if (file.length() > fileSizeThreshold) thresholdReached(AppStatsThresholdReachedEvent.ThresholdType.FILE_THRESHOLD, file.length());
    }

    public synchronized void purge() throws IOException {
        records.clear();
        if (fileName != null) Files.deleteIfExists(new File(fileName).toPath());
    }

    /** Writes every record, those in the file first, to the given file in the given format. */
    public synchronized ErrorInfo export(String path, AppStatsExportFormat format) throws IOException, JSONException {
        List<JSONObject> all = new ArrayList<>();
        if (fileName != null && new File(fileName).exists()) {
            for (String line : Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) all.add(new JSONObject(line));
            }
        }
        all.addAll(records);
        StringBuilder out = new StringBuilder();
        if (format == AppStatsExportFormat.EXP_FORMAT_JSON) {
            out.append(new JSONArray(all).toString(2));
        } else {
            for (JSONObject r : all) {
                StringBuilder names = new StringBuilder();
                StringBuilder values = new StringBuilder();
                for (Iterator<String> keys = r.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String value = String.valueOf(r.get(key));
                    if (format == AppStatsExportFormat.EXP_FORMAT_SQL_SERVER) {
                        names.append(names.length() == 0 ? "" : ", ").append('[').append(key).append(']');
                        values.append(values.length() == 0 ? "" : ", ").append('\'').append(value.replace("'", "''")).append('\'');
                    } else {
                        values.append(values.length() == 0 ? "" : "\t").append(key).append('=').append(value);
                    }
                }
                out.append(format == AppStatsExportFormat.EXP_FORMAT_SQL_SERVER
                        ? "INSERT INTO [AppStats] (" + names + ") VALUES (" + values + ");" : values).append('\n');
            }
        }
        Files.write(new File(path).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        for (AppStatsExportListener l : exportListeners) l.exportStatusEvent(new AppStatsExportEvent(
                AppStatsExportListener.ExportStatus.COMPLETE, ErrorInfo.KMC_SUCCESS, 100));
        return ErrorInfo.KMC_SUCCESS;
    }

    public void addAppStatsExportListener(AppStatsExportListener l) { if (!exportListeners.contains(l)) exportListeners.add(l); }

    public void removeAppStatsExportListener(AppStatsExportListener l) { exportListeners.remove(l); }

    public void addAppStatsWriteFileListener(AppStatsWriteFileListener l) { if (!writeFileListeners.contains(l)) writeFileListeners.add(l); }

    public void removeAppStatsWriteFileListener(AppStatsWriteFileListener l) { writeFileListeners.remove(l); }

    public void addAppThresholdListener(AppstatsThresholdReachedListener l) { if (!thresholdListeners.contains(l)) thresholdListeners.add(l); }

    public void removeAppStatsThresholdListener(AppstatsThresholdReachedListener l) { thresholdListeners.remove(l); }
}
