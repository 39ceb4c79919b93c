// Stand-in for the servers the SDK talks to and that cannot be had (capture server, extraction server, project
// server): one small HTTP program on the JDK's com.sun.net.httpserver. Start: StandInServer <port> <dataDir>.
// Each part answers under its own path; the data folder holds what each part serves and stores.
package com.cyvaren.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandInServer {

    private final HttpServer http;

    public StandInServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/capture", new CaptureServerHandler(new File(dataDir, "capture")));
        http.createContext("/extract", new ExtractionServerHandler(new File(dataDir, "extract")));
        http.createContext("/projects", new ProjectServerHandler(new File(dataDir, "projects")));
    }

    public void start() {
        http.start();
    }

    /** The port it listens on (the one asked for, or the one the system chose for port 0). */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/");
    }
}
