package com.bradevio.ixnelio.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A test's own backend on this machine: answers every request with the profile it is given, and
 * points ApiClient at itself while it runs.
 */
public final class ProfileBackend {
    public static final String VALID = "{\"status\":1,\"data\":{\"isexpired\":false}}";

    public volatile String profile = VALID;
    private final HttpServer server;

    public ProfileBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = profile.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("ixnelio.api.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ixnelio.api.base_url");
    }
}
