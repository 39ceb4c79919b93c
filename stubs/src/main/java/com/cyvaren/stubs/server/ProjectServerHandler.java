// The project-server part of the stand-in server (see StandInServer). Not written yet: answers 404.
package com.cyvaren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class ProjectServerHandler implements HttpHandler {

    private final File dataDir;

    ProjectServerHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }
}
