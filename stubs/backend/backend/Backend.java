// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The stand-in server: the JDK's HTTP server on 127.0.0.1 (a free port), scripts under
 * {@code /{folder}/x.php}, a few scripts and pages at the root, and uploaded photos under
 * admin/large/ and admin/thumbnails/. Everything it knows is in {@link State}.
 */
public class Backend {

    /**
     * The endpoint files. Each has a static register(Backend) that adds its scripts with
     * {@link #on} / {@link #onMember} / {@link #onRoot}. A new file adds one line here.
     */
    static final List<Consumer<Backend>> ENDPOINT_FILES = List.of(
            AccountEndpoints::register,
            RegistrationEndpoints::register,
            ProfileEndpoints::register,
            ChatEndpoints::register,
            NotificationEndpoints::register,
            ListEndpoints::register,
            SearchEndpoints::register,
            PhotoEndpoints::register,
            PackageEndpoints::register
    );

    public static final String DEFAULT_FOLDER = "app";

    private final State state;
    private final String folder;
    private final Map<String, Endpoint> scripts = new HashMap<>();
    private final Map<String, Endpoint> rootScripts = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public Backend() {
        this(State.load());
    }

    public Backend(State state) {
        this.state = state;
        this.folder = DEFAULT_FOLDER;
        for (Consumer<Backend> file : ENDPOINT_FILES) {
            file.accept(this);
        }
    }

    /** Adds a script under the folder: /{folder}/{script}. */
    public void on(String script, Endpoint endpoint) {
        scripts.put(script, endpoint);
    }

    /**
     * Adds a script under the folder for a logged-in member: when user_id and user_password name
     * no member it answers the scripts' common "Invalid user" error, else the endpoint gets the member.
     */
    public void onMember(String script, MemberEndpoint endpoint) {
        on(script, r -> {
            JsonObject me = r.member();
            if (me == null) {
                return Replies.error("Invalid user");
            }
            return endpoint.handle(r, me);
        });
    }

    /**
     * Same as {@link #onMember(String, MemberEndpoint)} for a script about another member: when
     * to_user_id names no member it answers unknownOther as the error, else the endpoint gets both.
     */
    public void onMember(String script, String unknownOther, MemberEndpoint.WithOther endpoint) {
        onMember(script, (r, me) -> {
            JsonObject other = r.state.member(r.get("to_user_id"));
            if (other == null) {
                return Replies.error(unknownOther);
            }
            return endpoint.handle(r, me, other);
        });
    }

    /** Adds a script or page at a path from the root, e.g. "get_appfldx.php", "mobile/terms_of_use.php". */
    public void onRoot(String path, Endpoint endpoint) {
        rootScripts.put(path, endpoint);
    }

    public Backend start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::serve);
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String folder() {
        return folder;
    }

    public State state() {
        return state;
    }

    /** The paths requested so far (without the leading slash), oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            // From the raw target: a path starting with "//" would read as a host in URI's parts.
            String target = exchange.getRequestURI().toString();
            String path = (target.contains("?") ? target.substring(0, target.indexOf('?')) : target).replaceAll("/+", "/");
            path = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
            calls.add(path);
            String[] segments = path.split("/");
            if (path.startsWith("admin/large/") || path.startsWith("admin/thumbnails/")) {
                byte[] file = state.photoFile(segments[segments.length - 1]);
                if (file == null) {
                    code = 404;
                    type = "text/plain";
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    body = file;
                }
            } else {
                Endpoint endpoint = rootScripts.get(path);
                String script = path;
                String folderName = null;
                if (endpoint == null && segments.length == 2 && segments[0].equals(folder)) {
                    folderName = segments[0];
                    script = segments[1];
                    endpoint = scripts.get(script);
                }
                if (endpoint == null) {
                    code = 404;
                    body = Replies.error("unknown script " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = new Req(this, exchange.getRequestMethod(), path, folderName, script);
                    readFields(exchange, req);
                    String reply;
                    synchronized (state) {
                        reply = endpoint.handle(req);
                    }
                    type = req.contentType;
                    body = reply.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            body = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readFields(HttpExchange exchange, Req req) throws IOException {
        String target = exchange.getRequestURI().toString();
        addEncoded(req, target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) {
            return;
        }
        if (contentType.startsWith("multipart/")) {
            Multipart.read(req, contentType, body);
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            addEncoded(req, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void addEncoded(Req req, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
