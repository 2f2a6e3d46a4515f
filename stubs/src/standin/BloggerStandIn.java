/*
 * Answers Blogger API requests on the loopback address from saved JSON files and images, matching
 * each request path against API_PATH and sending back the file or a JSON error.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Blogger API v3, not Google's service: a small server on this machine's loopback
 * for the tests and the start command. It serves only the requests that the app makes, from a data
 * folder laid out as:
 * <pre>
 *   BLOG_ID/pages/PAGE_ID.json   GET .../blogs/BLOG_ID/pages/PAGE_ID?key=...
 *   BLOG_ID/posts/PATH.json      GET .../blogs/BLOG_ID/posts/bypath?path=PATH&amp;key=...
 *   images/NAME                  GET /images/NAME (the blog's image host)
 * </pre>
 * Each JSON file is the page or post as the API gives it; "{{host}}" in it becomes this server's
 * address, so that its images load from here. A request without a key gets 403, and a blog, page
 * or post that the folder does not hold gets 404.
 */
public class BloggerStandIn {

    private static final Pattern API_PATH =
            Pattern.compile(".*/blogs/([^/]+)/(?:pages/([^/]+)|posts/bypath)");

    /** Starts serving data on the loopback port (0 for any free one). */
    public static HttpServer start(int port, final Path data) throws IOException {
        final HttpServer server =
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/images/")) {
                    Path image = data.resolve("images").resolve(path.substring("/images/".length()));
                    if (Files.isRegularFile(image)) {
                        send(exchange, 200, Files.probeContentType(image), Files.readAllBytes(image));
                    } else {
                        sendError(exchange, 404, "Not Found");
                    }
                    return;
                }
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                // Any non-empty key is accepted here, while the Blogger API checks that the key is
                // valid.
                if (query.getOrDefault("key", "").isEmpty()) {
                    sendError(exchange, 403, "The request is missing a valid API key.");
                    return;
                }
                Matcher matcher = API_PATH.matcher(path);
                Path item = null;
                if (matcher.matches()) {
                    Path blog = data.resolve(matcher.group(1));
                    if (matcher.group(2) != null) {
                        item = blog.resolve("pages").resolve(matcher.group(2) + ".json");
                    } else if (query.containsKey("path")) {
                        item = blog.resolve("posts" + query.get("path") + ".json");
                    }
                }
                if (item != null && Files.isRegularFile(item)) {
                    String host = "http://127.0.0.1:" + server.getAddress().getPort();
                    String json = new String(Files.readAllBytes(item), StandardCharsets.UTF_8)
                            .replace("{{host}}", host);
                    send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                } else {
                    sendError(exchange, 404, "Not Found");
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        String json = "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}";
        send(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java BloggerStandIn.java PORT DATA_FOLDER */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Blogger API stand-in at http://127.0.0.1:" + server.getAddress().getPort()
                + "/blogger/v3 serving " + args[1]);
    }
}
