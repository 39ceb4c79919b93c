// The extraction-server part of the stand-in server (see StandInServer), under /extract, with its data
// in <dataDir>/extract: logs in the users of users.json ({"name": "password"}) and answers an
// extraction (which needs the X-Session header a login answered) with fields derived from what it was
// sent, no OCR: each parameter as a field, then each image's byte count, type, width and height.
package com.cyvaren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ExtractionServerHandler implements HttpHandler {

    private final File dataDir;
    private final Collection<String> sessions = Wire.sessions();

    ExtractionServerHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Wire.handle(exchange, this::answer);
    }

    // POST /login {"username", "password"} -> {"session"};
    // POST /extract {"serverType", "params": {name: value}, "images": [{"mimeType", "data": base64}]}
    //   -> {"serverType", "fields": [{"name", "value"}]}
    private Object answer(HttpExchange exchange) throws IOException {
        String part = exchange.getRequestURI().getPath().replaceFirst("^/extract/?", "");
        if (part.equals("login")) {
            return Map.of("session", Wire.login(new File(dataDir, "users.json"), Wire.body(exchange), sessions));
        }
        if (!part.equals("extract")) throw new Wire.Refusal(404, "No such request");
        Wire.checkSession(exchange, sessions);
        Map<String, Object> request = Wire.body(exchange);
        List<Object> fields = new ArrayList<>();
        Object params = request.get("params");
        if (params != null) {
            for (Map.Entry<?, ?> param : ((Map<?, ?>) params).entrySet()) fields.add(field(param.getKey(), param.getValue()));
        }
        int n = 0;
        for (Object item : (List<?>) request.get("images")) {
            Map<?, ?> image = (Map<?, ?>) item;
            byte[] data = Base64.getDecoder().decode(String.valueOf(image.get("data")));
            String name = "Image" + (++n) + ".";
            fields.add(field(name + "Bytes", data.length));
            fields.add(field(name + "MimeType", image.get("mimeType")));
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
            if (picture != null) {
                fields.add(field(name + "Width", picture.getWidth()));
                fields.add(field(name + "Height", picture.getHeight()));
            }
        }
        return Map.of("serverType", String.valueOf(request.get("serverType")), "fields", fields);
    }

    private static Map<String, String> field(Object name, Object value) {
        return Map.of("name", String.valueOf(name), "value", String.valueOf(value));
    }
}
