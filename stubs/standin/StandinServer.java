package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to (informers, regions, ...): one small local HTTP
 * server on this machine. Every answer is computed from the request and the data file
 * standin-data.txt beside this class. Endpoints are a map of path to handler: add new ones in
 * {@link #endpoints(StandinData)}; tests may replace one with {@link #put}.
 */
public final class StandinServer {

    private final HttpServer server;
    private final StandinData data;

    private StandinServer(HttpServer server, StandinData data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the port (0 = any free port) with the default data file. */
    public static StandinServer start(int port) throws IOException {
        return start(port, StandinData.load(StandinData.defaultFile()));
    }

    public static StandinServer start(int port, StandinData data) throws IOException {
        HttpServer server = bind(port);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        StandinServer standin = new StandinServer(server, data);
        for (Map.Entry<String, HttpHandler> e : endpoints(data).entrySet()) {
            server.createContext(e.getKey(), e.getValue());
        }
        server.start();
        return standin;
    }

    /** Binds the port; a fixed port that another run holds is retried for up to 30 s. */
    private static HttpServer bind(int port) throws IOException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (java.net.BindException e) {
                if (port == 0 || System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** The endpoints: path to handler. */
    public static Map<String, HttpHandler> endpoints(StandinData data) {
        Map<String, HttpHandler> map = new LinkedHashMap<>();
        map.put("/regions", json(q -> Endpoints.regions(data, q)));
        map.put("/informers", json(q -> Endpoints.informers(data, q)));
        map.put("/pages/", exchange -> {
            try {
                String page = Endpoints.page(data, exchange.getRequestURI().getPath(), parseQuery(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "text/html; charset=utf-8", page);
            } catch (BadRequest e) {
                send(exchange, 404, "text/plain; charset=utf-8", e.getMessage());
            }
        });
        try {
            map.putAll(new SuggestEndpoints(SuggestEndpoints.defaultFile()).endpoints());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return map;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public StandinData getData() {
        return data;
    }

    /** Replaces (or adds) the handler of one path. */
    public void put(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // no handler there yet
        }
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandinServer s = start(port);
        System.out.println("Stand-in server on http://localhost:" + s.getPort());
    }

    /** A handler whose answer is a JSON text computed from the query parameters (and body). */
    interface JsonEndpoint {
        String answer(Map<String, String> query) throws BadRequest;
    }

    static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    static HttpHandler json(JsonEndpoint endpoint) {
        return exchange -> {
            try {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                // the address this server was reached at, for the links in the answers
                query.put("_base", "http://" + exchange.getRequestHeaders().getFirst("Host"));
                String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (form.contains("=")) {
                    for (Map.Entry<String, String> e : parseQuery(form).entrySet()) {
                        query.putIfAbsent(e.getKey(), e.getValue());
                    }
                }
                send(exchange, 200, "application/json; charset=utf-8", endpoint.answer(query));
            } catch (BadRequest e) {
                send(exchange, 400, "text/plain; charset=utf-8", e.getMessage());
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        };
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The records of the data file. */
    public static final class StandinData {
        public final List<String[]> regions = new ArrayList<>();
        public final List<String[]> rates = new ArrayList<>();
        public final List<String> trends = new ArrayList<>();
        public final List<String[]> news = new ArrayList<>();

        /** stubs/standin/standin-data.txt, looked up from the working folder upwards. */
        static File defaultFile() {
            String prop = System.getProperty("standin.data");
            if (prop != null) {
                return new File(prop);
            }
            File dir = new File("").getAbsoluteFile();
            while (dir != null) {
                File f = new File(dir, "stubs/standin/standin-data.txt");
                if (f.isFile()) {
                    return f;
                }
                dir = dir.getParentFile();
            }
            throw new IllegalStateException("stubs/standin/standin-data.txt not found");
        }

        public static StandinData load(File file) throws IOException {
            StandinData data = new StandinData();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                switch (f[0].toLowerCase(Locale.ROOT)) {
                    case "region": data.regions.add(f); break;
                    case "rate": data.rates.add(f); break;
                    case "trend": data.trends.add(f[1]); break;
                    case "news": data.news.add(f); break;
                    default: break;
                }
            }
            return data;
        }
    }
}
