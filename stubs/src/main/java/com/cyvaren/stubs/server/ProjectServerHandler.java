// The project-server part of the stand-in server (see StandInServer): serves the project tree in its data
// folder (format in com.cyvaren.mobile.sdk.extract.id.ProjectSource: <project>/<version>/project,
// <project>/<version>/variants/<variant>, optional <project>/<version>/sdkVersion). GET /projects/<path>
// answers a file's bytes, GET /projects/<folder>/ the names in the folder, one a line, sorted; else 404.
package com.cyvaren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

final class ProjectServerHandler implements HttpHandler {

    private final File dataDir;

    ProjectServerHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        File file = new File(dataDir, path);
        boolean allowed = !path.contains("..") && exchange.getRequestMethod().equals("GET");
        byte[] body = null;
        if (allowed && path.endsWith("/") && file.isDirectory()) {
            String[] names = file.list();
            Arrays.sort(names);
            body = String.join("\n", names).getBytes(StandardCharsets.UTF_8);
        } else if (allowed && !path.endsWith("/") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
