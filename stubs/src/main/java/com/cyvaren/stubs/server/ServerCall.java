// The SDK client stand-ins' side of the stand-in server's wire (see StandInServer): one request over
// HttpURLConnection, its JSON answer back, the server's refusal as ServerCall.Refused (status and
// reason), cancel() from another thread; and Picture, an image as it is sent (its file, else its bitmap
// encoded).
package com.cyvaren.stubs.server;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerCall {

    public static final class Refused extends IOException {
        public final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /** An image as it goes to a server: its file's bytes when it has a file on disk, else its bitmap as JPEG or PNG. */
    public static final class Picture {
        public final String type;
        public final byte[] data;

        public Picture(Image image) throws IOException {
            String path = image.getImageFilePath();
            boolean file = path != null && !path.isEmpty() && new File(path).isFile();
            Image.ImageMimeType mime = image.getImageMimeType();
            type = mime == Image.ImageMimeType.MIMETYPE_JPEG ? "image/jpeg" : file && mime == Image.ImageMimeType.MIMETYPE_TIFF ? "image/tiff" : "image/png";
            if (file) {
                data = Files.readAllBytes(new File(path).toPath());
            } else if (image.getImageBitmap() == null) {
                throw new KmcRuntimeException(ErrorInfo.KMC_ED_NO_BITMAP);
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                image.getImageBitmap().compress(type.equals("image/jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                        image.getImageJpegQuality(), out);
                data = out.toByteArray();
            }
        }
    }

    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public JSONObject post(String url, String session, JSONObject body, int timeoutMillis) throws IOException, JSONException {
        return send(url, session, "application/json", body.toString().getBytes(StandardCharsets.UTF_8), timeoutMillis);
    }

    /** Sends the body by POST (GET when it is null) and returns the JSON answer; a status of 400 or more throws Refused. */
    public JSONObject send(String url, String session, String type, byte[] body, int timeoutMillis) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        if (cancelled) throw new IOException("Cancelled");
        c.setConnectTimeout(timeoutMillis);
        c.setReadTimeout(timeoutMillis);
        if (session != null) c.setRequestProperty("X-Session", session);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.setFixedLengthStreamingMode(body.length);   // also keeps the JDK from sending a POST again
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (status >= 400) throw new Refused(status, answer.optString("error"));
            return answer;
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
