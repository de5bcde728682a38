// Stand-in for the app's content server: a small HTTP server on loopback that serves a folder of
// sample content (category feeds, music.json, template zips and icons, online music files) by path,
// and answers the like and download-count posts under public_html/android_ads/ with {"success":1}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    private final HttpServer http;
    private final ExecutorService executor;

    private ContentServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    /**
     * Serves root on 127.0.0.1 at a free port.
     */
    public static ContentServer start(File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        http.createContext("/", exchange -> serve(root, exchange));
        http.setExecutor(executor);
        http.start();
        return new ContentServer(http, executor);
    }

    /**
     * "http://127.0.0.1:PORT/", the value for the content.server setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        try {
            // The request line as sent: it may start with "//" (base URL + "/public_html/..."),
            // which URI would read as a host. %20 and the like are decoded, '+' is kept.
            String path = exchange.getRequestURI().toString().split("\\?")[0];
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
            if (path.contains("/public_html/android_ads/")) {
                send(exchange, 200, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(root, path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
