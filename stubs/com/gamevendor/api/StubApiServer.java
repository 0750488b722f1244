/*
 * Stand-in for the vendor's attribution, gameplay-hit and geo-IP APIs, which can't be reached
 * here. It is a small HTTP server on 127.0.0.1 serving answers from a local data file.
 *
 * The SDK's HTTP client swaps scheme and host of every URL for the system property
 * "norrara.api.base" (e.g. "http://127.0.0.1:8089") and keeps the path, so all three APIs reach
 * this one server:
 *
 *   GET /read/<WxH>/<appId>.android  attribution id recorded for (caller address, WxH), as
 *                                    text/plain; empty body when there is none
 *   GET /geo                         {"countryCode":"<cc>"} for the caller address; "RoW" when
 *                                    the address has no country
 *   GET /play/hit/<uuid>/<aid>       empty 200; counts the hit
 *   anything else                    404
 *
 * Data file (JSON), keyed by caller address:
 *
 *   {"attribution": {"127.0.0.1": {"470x320": "A-ATTRIB-0042"}},
 *    "countries": {"127.0.0.1": "DE"}}
 *
 * Both sections are optional. The file is read once, in the constructor.
 */
package com.gamevendor.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class StubApiServer {
    /** System property naming the data file when the no-arg constructor is used. */
    public static final String DATA_PROPERTY = "stub.api.data";
    public static final String DEFAULT_DATA_FILE = "stubs/api-server.json";
    /** Country answered for addresses the data file has no country for. */
    public static final String UNKNOWN_COUNTRY = "RoW";

    private static final String LOG_PREFIX = "StubApiServer: ";
    private static final String HOST = "127.0.0.1";

    /** address -> (screen size -> attribution id) */
    private final Map<String, Map<String, String>> attribution;
    /** address -> country code */
    private final Map<String, String> countries;
    private final AtomicInteger gameplayHits = new AtomicInteger();

    private HttpServer server;
    private ExecutorService executor;
    private int port = -1;

    /** Uses the data file named by the system property "stub.api.data", or "stubs/api-server.json". */
    public StubApiServer() {
        this(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_FILE));
    }

    /**
     * Reads the data file now; a missing or malformed file fails here rather than on the first
     * request. A relative path is resolved against the working directory.
     */
    public StubApiServer(String dataFile) {
        if (dataFile == null || dataFile.isEmpty()) {
            dataFile = System.getProperty(DATA_PROPERTY, DEFAULT_DATA_FILE);
        }
        Path path = Paths.get(dataFile);
        JsonObject root = readData(path);
        this.attribution = parseAttribution(root, path);
        this.countries = parseCountries(root, path);
        log("loaded " + path.toAbsolutePath() + ": attribution for " + attribution.size()
                + " address(es), countries for " + countries.size() + " address(es)");
    }

    /**
     * Binds 127.0.0.1 only. Port 0 picks any free port.
     *
     * @return the port actually bound
     */
    public synchronized int start(int port) {
        if (server != null) {
            throw new IllegalStateException("StubApiServer already running on port " + this.port);
        }
        final HttpServer httpServer;
        try {
            InetAddress loopback = InetAddress.getByAddress(HOST, new byte[] {127, 0, 0, 1});
            httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException("StubApiServer could not bind " + HOST + ":" + port, e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(new DaemonThreadFactory());
        httpServer.setExecutor(pool);
        httpServer.createContext("/", this::handle);
        startDispatcherAsDaemon(httpServer);

        this.server = httpServer;
        this.executor = pool;
        this.port = httpServer.getAddress().getPort();
        log("listening on " + getBaseUrl());
        return this.port;
    }

    /** "http://127.0.0.1:<port>"; only while running. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("StubApiServer is not running");
        }
        return "http://" + HOST + ":" + port;
    }

    /** Gameplay hits received since this instance was created. */
    public int getGameplayHits() {
        return gameplayHits.get();
    }

    /** Stops at once; does nothing when not running. The server may be started again. */
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        log("stopped on port " + port + " after " + gameplayHits.get() + " gameplay hit(s)");
        server = null;
        executor = null;
        port = -1;
    }

    // ---- request handling ------------------------------------------------------------------

    private void handle(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String request = method + " " + path + " from " + address;
        try {
            if (!"GET".equals(method)) {
                respond(exchange, 404, null, null);
                log(request + " -> 404");
                return;
            }
            String[] parts = path.split("/", -1);
            if (parts.length == 4 && parts[0].isEmpty() && "read".equals(parts[1])
                    && !parts[2].isEmpty() && parts[3].endsWith(".android")
                    && parts[3].length() > ".android".length()) {
                handleRead(exchange, request, address, parts[2]);
            } else if ("/geo".equals(path)) {
                handleGeo(exchange, request, address);
            } else if (parts.length == 5 && parts[0].isEmpty() && "play".equals(parts[1])
                    && "hit".equals(parts[2]) && !parts[3].isEmpty() && !parts[4].isEmpty()) {
                handleHit(exchange, request, parts[3], parts[4]);
            } else {
                respond(exchange, 404, null, null);
                log(request + " -> 404");
            }
        } catch (IOException | RuntimeException e) {
            // HttpServer drops handler exceptions silently, so say what went wrong.
            log(request + " -> failed: " + e);
            try {
                respond(exchange, 500, null, null);
            } catch (IOException | RuntimeException ignored) {
                // Headers were already sent or the client went away.
            }
        } finally {
            exchange.close();
        }
    }

    private void handleRead(HttpExchange exchange, String request, String address, String screenSize)
            throws IOException {
        Map<String, String> bySize = attribution.get(address);
        String id = bySize == null ? null : bySize.get(screenSize);
        respond(exchange, 200, "text/plain; charset=utf-8", id == null ? "" : id);
        log(request + " -> 200 attribution " + (id == null ? "(none)" : "\"" + id + "\""));
    }

    private void handleGeo(HttpExchange exchange, String request, String address) throws IOException {
        String country = countries.getOrDefault(address, UNKNOWN_COUNTRY);
        JsonObject body = new JsonObject();
        body.addProperty("countryCode", country);
        String json = body.toString();
        respond(exchange, 200, "application/json; charset=utf-8", json);
        log(request + " -> 200 " + json);
    }

    private void handleHit(HttpExchange exchange, String request, String uuid, String aid)
            throws IOException {
        int count = gameplayHits.incrementAndGet();
        respond(exchange, 200, null, null);
        log(request + " -> 200 gameplay hit #" + count + " (uuid=" + uuid + ", aid=" + aid + ")");
    }

    /** A null or empty body sends no body at all (Content-Length 0). */
    private static void respond(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- data file -------------------------------------------------------------------------

    private static JsonObject readData(Path path) {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                throw new IllegalArgumentException("StubApiServer data file " + path
                        + " must hold a JSON object");
            }
            return root.getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("StubApiServer could not read data file "
                    + path.toAbsolutePath(), e);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("StubApiServer data file " + path
                    + " is not valid JSON", e);
        }
    }

    private static Map<String, Map<String, String>> parseAttribution(JsonObject root, Path path) {
        JsonObject section = section(root, "attribution", path);
        Map<String, Map<String, String>> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> byAddress : section.entrySet()) {
            if (!byAddress.getValue().isJsonObject()) {
                throw new IllegalArgumentException("StubApiServer data file " + path
                        + ": attribution." + byAddress.getKey() + " must be an object");
            }
            Map<String, String> bySize = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry
                    : byAddress.getValue().getAsJsonObject().entrySet()) {
                bySize.put(entry.getKey(), string(entry.getValue(), path,
                        "attribution." + byAddress.getKey() + "." + entry.getKey()));
            }
            result.put(byAddress.getKey(), Collections.unmodifiableMap(bySize));
        }
        return Collections.unmodifiableMap(result);
    }

    private static Map<String, String> parseCountries(JsonObject root, Path path) {
        JsonObject section = section(root, "countries", path);
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : section.entrySet()) {
            result.put(entry.getKey(), string(entry.getValue(), path, "countries." + entry.getKey()));
        }
        return Collections.unmodifiableMap(result);
    }

    /** A missing or null section counts as empty. */
    private static JsonObject section(JsonObject root, String name, Path path) {
        JsonElement element = root.get(name);
        if (element == null || element.isJsonNull()) {
            return new JsonObject();
        }
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("StubApiServer data file " + path + ": " + name
                    + " must be an object");
        }
        return element.getAsJsonObject();
    }

    private static String string(JsonElement element, Path path, String where) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("StubApiServer data file " + path + ": " + where
                    + " must be a string");
        }
        return element.getAsString();
    }

    // ---- threads and logging ---------------------------------------------------------------

    /**
     * HttpServer's dispatcher thread takes its daemon flag from the thread that calls start(), so
     * start it from a daemon thread: a server that is never stopped then doesn't keep the JVM
     * alive.
     */
    private static void startDispatcherAsDaemon(HttpServer httpServer) {
        RuntimeException[] failure = new RuntimeException[1];
        Thread starter = new Thread(() -> {
            try {
                httpServer.start();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        }, "StubApiServer-start");
        starter.setDaemon(true);
        starter.start();
        boolean interrupted = false;
        while (true) {
            try {
                starter.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            httpServer.stop(0);
            throw failure[0];
        }
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "StubApiServer-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    private static void log(String message) {
        System.out.println(LOG_PREFIX + message);
    }
}
