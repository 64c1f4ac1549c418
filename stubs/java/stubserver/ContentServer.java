package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's content servers (splash list, categories, wallpapers, rings, videos,
 * music charts, remote config, weather). It listens on a free loopback port and sets the system
 * property "edge.server" to its base address, which the native-library stand-in (stubs/jni) and
 * the settings of the written hosts hand to the app. Each area registers its routes in
 * {@link #ROUTES}; a route answers from the data files under stubs/data, filtered by what the
 * request carries. Requests that no route claims are served as files from stubs/data/files.
 */
public class ContentServer {

    /** A route: answers one request, or returns false to leave it to the next. */
    public interface Route {
        boolean handle(Request request) throws IOException;
    }

    /** One request, with its path, decoded query parameters and the exchange to answer on. */
    public static class Request {
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final HttpExchange exchange;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }

        public void reply(int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        public void json(String body) throws IOException {
            reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The routes of every area, tried in order. */
    static final Route[] ROUTES = {
            new WeatherRoutes(),
            new SplashRoutes(),
            new RemoteConfigRoutes(),
            new SuggestRoutes(),
            new MusicRoutes(),
            new MediaRoutes(),
            new StoreRoutes(),
    };

    public static final File DATA = new File(System.getProperty("edge.data", "stubs/data"));

    private static HttpServer server;

    /** The paths asked for, in order, with their query (for the tests that check what was fetched). */
    public static final java.util.List<String> REQUESTS = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Starts the server once, on a free loopback port, and returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ContentServer::serve);
            server.start();
            System.setProperty("edge.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty("edge.server");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String read(String relative) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, relative).toPath()), StandardCharsets.UTF_8);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        REQUESTS.add(exchange.getRequestURI().toString());
        try {
            for (Route route : ROUTES) {
                if (route.handle(request)) {
                    return;
                }
            }
            File file = new File(new File(DATA, "files"), request.path.substring(request.path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                String name = file.getName();
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                request.reply(200, type, Files.readAllBytes(file.toPath()));
            } else {
                request.reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            request.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
    }
}
