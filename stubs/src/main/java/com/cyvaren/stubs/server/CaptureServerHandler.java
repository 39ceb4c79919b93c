// The capture-server part of the stand-in server (see StandInServer), under /capture, with its data in
// <dataDir>/capture: logs in the users of users.json ({"name": "password"}) and anyone anonymously,
// records registered devices in devices.txt, serves the document types documenttypes/<name>.json,
// gives job ids and stores what a job is sent in jobs/<id>/ (image-<index>.<type>, document.json),
// and cancels a job that is not finished (dropping what it stored). Everything past login and device
// registration needs the X-Session header a login answered.
package com.cyvaren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CaptureServerHandler implements HttpHandler {

    private final File dataDir;
    private final Collection<String> sessions = Wire.sessions();
    /** Job id to its state: open, done or cancelled. */
    private final Map<String, String> jobs = new ConcurrentHashMap<>();

    CaptureServerHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Wire.handle(exchange, this::answer);
    }

    // POST /devices {"deviceId"}; POST /login {"username", "password"}; POST /anonymous; POST /logout;
    // GET /documenttypes/<name>; POST /jobs; POST /jobs/<id>/images/<index> (the image's bytes, its type
    // as Content-Type); POST /jobs/<id>/document (the document's JSON, ends the job); POST /jobs/<id>/cancel
    private Object answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String part = path.length > 2 ? path[2] : "";
        if (part.equals("devices")) {
            dataDir.mkdirs();
            Files.writeString(new File(dataDir, "devices.txt").toPath(), Wire.body(exchange).get("deviceId") + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return Map.of();
        }
        if (part.equals("login") || part.equals("anonymous")) {
            String session = part.equals("login") ? Wire.login(new File(dataDir, "users.json"), Wire.body(exchange), sessions)
                    : Wire.session(sessions);
            List<String> types = new ArrayList<>();
            String[] files = new File(dataDir, "documenttypes").list();
            for (String file : files == null ? new String[0] : files) types.add(file.replaceFirst("\\.json$", ""));
            return Map.of("session", session, "documentTypes", types);
        }
        Wire.checkSession(exchange, sessions);
        if (part.equals("logout")) {
            sessions.remove(exchange.getRequestHeaders().getFirst("X-Session"));
            return Map.of();
        }
        if (part.equals("documenttypes") && path.length == 4) {
            Object type = Wire.file(new File(dataDir, "documenttypes/" + path[3] + ".json"), null);
            if (type == null) throw new Wire.Refusal(404, "No document type " + path[3]);
            return type;
        }
        if (!part.equals("jobs")) throw new Wire.Refusal(404, "No such request");
        if (path.length == 3) {
            String id = UUID.randomUUID().toString();
            new File(dataDir, "jobs/" + id).mkdirs();
            jobs.put(id, "open");
            return Map.of("jobId", id);
        }
        String id = path[3], state = jobs.get(id);
        File job = new File(dataDir, "jobs/" + id);
        if (state == null) throw new Wire.Refusal(404, "No job " + id);
        if (!state.equals("open")) throw new Wire.Refusal(409, "Job " + id + " is " + state);
        if (path.length == 6 && path[4].equals("images")) {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] image = exchange.getRequestBody().readAllBytes();
            Files.write(new File(job, "image-" + Integer.parseInt(path[5]) + "." + type.substring(type.indexOf('/') + 1)).toPath(), image);
            return Map.of("bytes", image.length);
        }
        if (path.length == 5 && path[4].equals("document")) {
            Files.write(new File(job, "document.json").toPath(), exchange.getRequestBody().readAllBytes());
            jobs.put(id, "done");
            return Map.of();
        }
        if (path.length == 5 && path[4].equals("cancel")) {
            jobs.put(id, "cancelled");
            for (File file : job.listFiles()) file.delete();
            job.delete();
            return Map.of();
        }
        throw new Wire.Refusal(404, "No such request");
    }
}
