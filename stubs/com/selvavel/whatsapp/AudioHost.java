package com.selvavel.whatsapp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in for the remote audio host: serves the files of a folder (stubs/audio/) over HTTP on
 * this machine, at the port of the app's base-URL setting, each with the type that its name
 * implies. A missing file gets a 404 page.
 */
public final class AudioHost {

    public static HttpServer start(String baseUrl, File folder) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort());
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            byte[] body;
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.getName()));
                exchange.sendResponseHeaders(200, body.length);
            } else {
                body = "<html><body>Not found</body></html>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(404, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
