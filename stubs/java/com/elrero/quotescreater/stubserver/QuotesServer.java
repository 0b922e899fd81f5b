// Stand-in for the app's quotes server: serves the background and home category JSON and the
// placeholder PNG images they list, over HTTP on 127.0.0.1.
package com.elrero.quotescreater.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QuotesServer {

    private static final int DEFAULT_PORT = 18734;

    private final HttpServer server;
    private final Path root;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private QuotesServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    public static QuotesServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Path root = Paths.get(System.getProperty("quotes.server.root", "stubs/server"))
                    .toAbsolutePath().normalize();
            QuotesServer quotesServer = new QuotesServer(http, root);
            http.createContext("/", quotesServer::handle);
            http.start();
            return quotesServer;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start quotes server on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int requests(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        QuotesServer quotesServer = start(port);
        System.out.println("Serving on " + quotesServer.baseUrl() + " from " + quotesServer.root);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            counts.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else if (path.equals("/getBackgrounds")) {
                JsonObject body = new JsonObject();
                body.add("backgroundCategoryList", categories("backgrounds",
                        "backgroundCategoryImagesList", "backgroundCategoryImages"));
                sendJson(exchange, body);
            } else if (path.equals("/getHomeCategory")) {
                JsonObject body = new JsonObject();
                body.add("categoryList", categories("home", "categoryImagesList", "categoryImage"));
                sendJson(exchange, body);
            } else if (path.startsWith("/images/")) {
                Path file = root.resolve(path.substring("/images/".length())).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)
                        && file.getFileName().toString().endsWith(".png")) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    /** One entry per numbered folder under root/section, each listing its images by name. */
    private JsonArray categories(String section, String listKey, String imageKey) {
        JsonArray list = new JsonArray();
        for (File folder : sorted(root.resolve(section).toFile().listFiles(File::isDirectory),
                Comparator.comparingInt(f -> Integer.parseInt(f.getName())))) {
            JsonArray images = new JsonArray();
            for (File image : sorted(folder.listFiles(f -> f.getName().endsWith(".png")),
                    Comparator.comparing(File::getName))) {
                JsonObject entry = new JsonObject();
                entry.addProperty(imageKey, baseUrl() + "images/" + section + "/"
                        + folder.getName() + "/" + image.getName());
                images.add(entry);
            }
            JsonObject category = new JsonObject();
            category.add(listKey, images);
            list.add(category);
        }
        return list;
    }

    private static List<File> sorted(File[] files, Comparator<File> order) {
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(order);
        return list;
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
