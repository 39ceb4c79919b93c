// Stand-in for the missing SDK's builder of server extractors: for either server type, a client of the
// extraction part of the stand-in server (com.cyvaren.stubs.server.StandInServer). It logs in and
// extracts over HTTP on a thread of its own and answers its listener from there: the login's session,
// or the server's answer (its fields) as JSON text; a failure, or a cancelled extraction, as an
// ExtractionServerException.
package com.cyvaren.mobile.sdk.extract.server;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.stubs.server.ServerCall;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerBuilder {

    public enum ServerType { RTTI, KTA }

    public static IServerExtractor build(Context context, ServerType type) {
        return new Extractor(type);
    }

    private interface Work {
        String run(ServerCall call) throws Exception;
    }

    private static final class Extractor implements IServerExtractor {

        private final ServerType type;
        private volatile String session;
        private volatile ServerCall call;

        Extractor(ServerType type) {
            this.type = type;
        }

        @Override
        public void login(LoginCredentials c, ICompletionListener<String> listener) {
            JSONObject body = new JSONObject();
            run(listener, call -> session = call.post(c.url + "/login", null, body.put("username", c.username)
                    .put("password", c.password).putOpt("domain", c.domain), TimeOutParameters.millis(c.timeOut)).getString("session"));
        }

        @Override
        public void extractData(ServerExtractionParameters p, ICompletionListener<String> listener) {
            run(listener, call -> {
                JSONArray images = new JSONArray();
                for (Image image : p.images) {
                    ServerCall.Picture picture = new ServerCall.Picture(image);
                    images.put(new JSONObject().put("mimeType", picture.type).put("data", Base64.getEncoder().encodeToString(picture.data)));
                }
                JSONObject body = new JSONObject().put("serverType", type.name()).put("images", images)
                        .putOpt("processName", p.processName).putOpt("params", p.params == null ? null : new JSONObject(p.params));
                return call.post(p.url + "/extract", p.sessionId != null ? p.sessionId : session, body, TimeOutParameters.millis(p.timeOut)).toString();
            });
        }

        @Override
        public void cancelExtraction() {
            ServerCall c = call;
            if (c != null) c.cancel();
        }

        private void run(ICompletionListener<String> listener, Work work) {
            ServerCall c = new ServerCall();
            call = c;
            new Thread(() -> {
                String result;
                try {
                    result = work.run(c);
                } catch (ServerCall.Refused e) {
                    listener.onComplete(null, new ExtractionServerException(e.status, e.getMessage()));
                    return;
                } catch (Exception e) {
                    listener.onComplete(null, new ExtractionServerException(0, c.isCancelled() ? "Extraction cancelled" : String.valueOf(e)));
                    return;
                }
                listener.onComplete(result, null);
            }).start();
        }
    }
}
