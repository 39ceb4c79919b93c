// Stand-in for the missing SDK's capture-server client: talks to the capture part of the stand-in
// server (com.cyvaren.stubs.server.StandInServer) over HTTP at the URL it is made with. It registers
// the device, logs in (the answer: the document type names), fetches a document type with its field
// types, starts jobs, sends images and documents, submits a whole document (a job, its pages' images,
// then its fields, reporting progress with the job id) and cancels a job. Each call answers its
// listener on the calling thread; a failure as a KmcRuntimeException.
package com.cyvaren.mobile.sdk.logistics;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.klo.logistics.data.FieldType;
import com.cyvaren.kmc.klo.logistics.data.Page;
import com.cyvaren.kmc.klo.logistics.data.UserProfile;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.stubs.server.ServerCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureServer {

    private interface Work<T> {
        T run() throws Exception;
    }

    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private final String url;
    private final DocumentType.SourceServer sourceServer;
    private int serverTimeout = 60;
    private String session;

    public CaptureServer(String url, DocumentType.SourceServer sourceServer) {
        if (sourceServer == null) throw new IllegalArgumentException("Unknown capture server type");
        this.url = url;
        this.sourceServer = sourceServer;
    }

    /** Seconds a connection or an answer may take. */
    public void setServerTimeout(int serverTimeout) { this.serverTimeout = serverTimeout; }
    public int getServerTimeout() { return serverTimeout; }

    public void registerDevice(ICompletionListener<Void> listener) {
        answer(listener, () -> {
            post("/devices", new JSONObject().put("deviceId", DEVICE_ID));
            return null;
        });
    }

    public void login(UserProfile user, ICompletionListener<List<String>> listener) {
        answer(listener, () -> loggedIn(post("/login", new JSONObject().put("username", user.getUsername()).put("password", user.getPassword()))));
    }

    public void loginAnonymously(ICompletionListener<List<String>> listener) {
        answer(listener, () -> loggedIn(post("/anonymous", new JSONObject())));
    }

    public void logout(ICompletionListener<Void> listener) {
        answer(listener, () -> {
            post("/logout", new JSONObject());
            session = null;
            return null;
        });
    }

    public void getDocumentType(String name, ICompletionListener<DocumentType> listener) {
        answer(listener, () -> documentType(name, new ServerCall().send(url + "/documenttypes/" + name, session, null, null, timeout())));
    }

    public void startJobService(ICompletionListener<String> listener) {
        answer(listener, () -> post("/jobs", new JSONObject()).getString("jobId"));
    }

    public void sendImageService(Document document, String jobId, Image image, int imageIndex, boolean isLastImage, ICompletionListener<Void> listener) {
        if (document == null || image == null) throw new IllegalArgumentException("No document or no image to send");
        answer(listener, () -> {
            sendImage(jobId, image, imageIndex);
            if (isLastImage) sendDocument(jobId, document);
            return null;
        });
    }

    public void submitDocument(Document document, IProgressListener progress, ICompletionListener<Void> listener) {
        answer(listener, () -> {
            String job = post("/jobs", new JSONObject()).getString("jobId");
            progress.onProgress(0, job);
            List<Image> images = new ArrayList<>();
            for (Page page : document.getPages()) images.addAll(page.getImages());
            for (int i = 0; i < images.size(); i++) {
                sendImage(job, images.get(i), i);
                progress.onProgress(100 * (i + 1) / (images.size() + 1), job);
            }
            sendDocument(job, document);
            progress.onProgress(100, job);
            return null;
        });
    }

    public ErrorInfo cancelSubmission(String jobId) {
        try {
            post("/jobs/" + jobId + "/cancel", new JSONObject());
            return ErrorInfo.KMC_SUCCESS;
        } catch (Exception e) {
            return failure(e).getErrorInfo();
        }
    }

    private int timeout() {
        return serverTimeout * 1000;
    }

    private JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return new ServerCall().post(url + path, session, body, timeout());
    }

    private void sendImage(String jobId, Image image, int index) throws IOException, JSONException {
        ServerCall.Picture picture = new ServerCall.Picture(image);
        new ServerCall().send(url + "/jobs/" + jobId + "/images/" + index, session, picture.type, picture.data, timeout());
    }

    private void sendDocument(String jobId, Document document) throws IOException, JSONException {
        JSONObject fields = new JSONObject();
        for (Field field : document.getFields()) fields.put(field.getFieldType().getName(), field.getValue());
        post("/jobs/" + jobId + "/document", new JSONObject().put("documentId", document.getDocumentId())
                .put("documentType", document.getDocumentType().getTypeName()).put("fields", fields));
    }

    private List<String> loggedIn(JSONObject answer) throws JSONException {
        session = answer.getString("session");
        JSONArray types = answer.getJSONArray("documentTypes");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.length(); i++) names.add(types.getString(i));
        return names;
    }

    /** A document type from the server's JSON: its display name and field types (keys as the plugin writes them). */
    private DocumentType documentType(String name, JSONObject json) throws JSONException {
        List<FieldType> fieldTypes = new ArrayList<>();
        JSONArray fields = json.optJSONArray("fieldTypes");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            FieldType type = new FieldType();
            type.setName(f.getString("name"));
            type.setDisplayName(f.optString("displayName", null));
            type.setLabel(f.optString("label", null));
            type.setDataType(FieldType.DataType.valueOf(f.optString("dataType", "STRING")));
            type.setRequired(f.optBoolean("required"));
            type.setHidden(f.optBoolean("hidden"));
            type.setReadOnly(f.optBoolean("readOnly"));
            type.setForceMatch(f.optBoolean("forceMatch"));
            JSONArray options = f.optJSONArray("options");
            String[] values = new String[options == null ? 0 : options.length()];
            for (int o = 0; o < values.length; o++) values[o] = options.getString(o);
            type.setOptions(values);
            type.setMin(f.optString("min", null));
            type.setMax(f.optString("max", null));
            type.setDefault(f.optString("defaultValue", null));
            type.setCustomTag(f.optString("customTag", null));
            fieldTypes.add(type);
        }
        DocumentType type = new DocumentType(fieldTypes, sourceServer);
        type.setTypeName(name);
        type.setDisplayName(json.optString("displayName", name));
        return type;
    }

    private static <T> void answer(ICompletionListener<T> listener, Work<T> work) {
        T result;
        try {
            result = work.run();
        } catch (Exception e) {
            listener.onComplete(null, failure(e));
            return;
        }
        listener.onComplete(result, null);
    }

    private static KmcRuntimeException failure(Exception e) {
        if (e instanceof KmcRuntimeException) return (KmcRuntimeException) e;
        if (e instanceof ServerCall.Refused) {
            return new KmcRuntimeException(((ServerCall.Refused) e).status == 403 ? ErrorInfo.KMC_LO_LOGIN_REFUSED : ErrorInfo.KMC_LO_REQUEST_FAILED, e);
        }
        return new KmcRuntimeException(e instanceof IOException ? ErrorInfo.KMC_LO_SERVER_UNREACHABLE : ErrorInfo.KMC_LO_REQUEST_FAILED, e);
    }
}
