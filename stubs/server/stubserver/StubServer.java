/* Stand-in for the app's own server (base_url, discussion_url, ce_url and json_url of constants/URL): a small working replacement on com.sun.net.httpserver, bound to 127.0.0.1, with its data in memory, seeded from stubs/server/seed.json. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server the app reaches at http://127.0.0.1:PORT/ for all of its base URLs. Requests are
 * form-encoded POSTs; the last path segment names the endpoint (so any base-URL path prefix is
 * ignored), the form fields are URL-decoded as UTF-8, and the handler's result is answered as JSON
 * with 200. An unknown endpoint answers 404. A GET of uploads/NAME answers the picture kept under
 * that name (the seed's placeholder, or one the app sent), or 404.
 *
 * <p>Start it with {@code mvn exec:exec@server} or {@code java -Dstub.port=8765 stubserver.StubServer}
 * (port from the system property "stub.port", default 8765; seed file from "stub.seed", default
 * stubs/server/seed.json under the working directory or one of its parents). Tests call
 * {@link #start(int)} with 0 for a free port, once per JVM, and reach the data through
 * {@link #store()}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String SEED = "stubs/server/seed.json";
    /** The picture beside the seed file that every seeded picture URL names, under uploads/. */
    public static final String PLACEHOLDER = "placeholder.jpg";

    private static HttpServer server;
    private static Store store;
    private static int port = -1;
    private static final Map<String, Endpoint> routes = new HashMap<>();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int p = Integer.parseInt(System.getProperty("stub.port", String.valueOf(DEFAULT_PORT)).trim());
        int bound = start(p);
        System.out.println("stub server on http://127.0.0.1:" + bound + "/");
        // The server's threads are daemons (so tests can end); the command-line server runs until
        // it is stopped.
        new java.util.concurrent.CountDownLatch(1).await();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port. Idempotent
     * per JVM: a second call returns the running server's port.
     */
    public static synchronized int start(int requestedPort) throws IOException {
        if (server != null) {
            return port;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        Path seed = seedFile();
        Store loaded = Store.load(seed, "http://127.0.0.1:" + s.getAddress().getPort() + "/");
        loaded.putPicture(PLACEHOLDER, Files.readAllBytes(seed.resolveSibling(PLACEHOLDER)));
        Map<String, Endpoint> table = new HashMap<>();
        SyncEndpoints.register(table, loaded);
        StartEndpoints.register(table, loaded);
        ExamEndpoints.register(table, loaded);
        CareerEndpoints.register(table, loaded);
        ContentEndpoints.register(table, loaded);
        DiscussionEndpoints.register(table, loaded);
        InstituteEndpoints.register(table, loaded);

        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.createContext("/", StubServer::serve);
        routes.clear();
        routes.putAll(table);
        store = loaded;
        s.start();
        server = s;
        port = s.getAddress().getPort();
        return port;
    }

    /** The running server's data; null before start. */
    public static synchronized Store store() {
        return store;
    }

    /** "http://127.0.0.1:PORT/", the base URL for every URL key of the app. */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    static Path seedFile() throws IOException {
        String configured = System.getProperty("stub.seed");
        if (configured != null && !configured.trim().isEmpty()) {
            Path p = Paths.get(configured.trim());
            if (!Files.isRegularFile(p)) {
                throw new IOException("stub.seed names no file: " + p.toAbsolutePath());
            }
            return p;
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve(SEED);
            if (Files.isRegularFile(p)) {
                return p;
            }
            dir = dir.getParent();
        }
        throw new IOException("no " + SEED + " under " + Paths.get("").toAbsolutePath() + " or its parents");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String trimmed = path.replaceAll("/+$", "");
            String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
            if (path.startsWith("/uploads/")) {
                byte[] picture = store().picture(name);
                if (picture == null) {
                    send(exchange, 404, "{\"error\":\"no picture\"}");
                } else {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(name), picture);
                }
                return;
            }

            Map<String, String> form = new LinkedHashMap<>();
            Forms.parse(exchange.getRequestURI().getRawQuery(), form);
            Forms.parse(readBody(exchange.getRequestBody()), form);

            Endpoint endpoint;
            synchronized (StubServer.class) {
                endpoint = routes.get(name);
            }
            if (endpoint == null) {
                send(exchange, 404, "{\"error\":\"no endpoint " + name.replace("\"", "") + "\"}");
                return;
            }
            Object result = endpoint.handle(form);
            send(exchange, 200, gson.toJson(result));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, gson.toJson(java.util.Collections.singletonMap("error", String.valueOf(e))));
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
