package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * A plain stand-in for the ad server, on 127.0.0.1 only. It keeps and prints every request it
 * receives (reports, tracking URLs) and answers ad requests (path sdk/ad, ServerApi.buildAdUrl)
 * with the entry of the data file named by the query parameter "p", and serves the ad images under
 * img/ from the folder of the data file. Any other path gets {"ec":"0"}. Point ServerApi.baseUrl (system property "ad.server") at baseUrl().
 * Path files/NAME serves a file (an app of a download ad) with Range support: from the map files,
 * else from files/NAME beside the data file; chunkDelayMs slows each 1 KB sent.
 *
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=standin.AdServer -Dexec.classpathScope=compile
 * -Dexec.args="8765 stubs/adserver/ads.json"
 */
public class AdServer {

    public static final String DEFAULT_DATA = "stubs/adserver/ads.json";

    /**
     * One received request; query and body are as sent (the query still URL-encoded).
     */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        public Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        /**
         * The decoded value of a query parameter, or null.
         */
        public String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : "\n  " + body);
        }
    }

    public final HttpServer server;
    public final File dataFile;
    public final List<Request> requests = new ArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile int chunkDelayMs = 0;

    public AdServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // requests are answered at once, so parallel ranges of a download go together
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static AdServer start(int port) throws IOException {
        AdServer adServer = new AdServer(port, new File(DEFAULT_DATA));
        adServer.server.start();
        return adServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Waits until at least count requests have arrived and returns a copy of all of them.
     */
    public List<Request> await(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            while (requests.size() < count && System.currentTimeMillis() < end) {
                requests.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(requests);
        }
    }

    void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Request request = new Request(exchange.getRequestMethod(), path,
                exchange.getRequestURI().getRawQuery(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("[ad server] " + request);
        if (path.startsWith("files/")) {
            serveFile(exchange, path.substring(6));
            return;
        }
        String reply = "{\"ec\":\"0\"}";
        if ("sdk/ad".equals(path)) {
            reply = adList(request.param("p"));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        String type = "application/json;charset=UTF-8";
        int status = 200;
        if (path.startsWith("img/")) {
            // Ad images: the files beside the data file; a missing one is a 404.
            File image = new File(dataFile.getParentFile(), path);
            bytes = image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0];
            type = "image/png";
            status = image.isFile() ? 200 : 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
    }

    /**
     * 200 with the whole file, or 206 with "Range: bytes=a-" / "bytes=a-b"; HEAD sends headers only.
     */
    void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = files.get(name);
        File file = new File(new File(dataFile.getParentFile(), "files"), name);
        if (data == null && file.isFile()) {
            data = Files.readAllBytes(file.toPath());
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        int to = data.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1]));
            }
            if (from > to) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; !head && i <= to; i += 1024) {
                out.write(data, i, Math.min(1024, to + 1 - i));
                out.flush();
                if (chunkDelayMs > 0) {
                    TimeUnit.MILLISECONDS.sleep(chunkDelayMs);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away (a paused download)
        }
        System.out.println("[ad server] " + exchange.getRequestMethod() + " files/" + name + " " + (range == null ? "" : range) + " -> " + code);
    }

    /**
     * The data file maps a position id to the whole answer for it.
     */
    String adList(String positionId) throws IOException {
        try {
            // Links in the data file name this server as 127.0.0.1:8765; they point at the port it has.
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1:8765/", baseUrl()));
            JSONObject list = positionId == null ? null : data.optJSONObject(positionId);
            if (list != null) {
                return list.toString();
            }
            return new JSONObject().put("ec", "1").put("msg", "no ad for position " + positionId).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        AdServer adServer = new AdServer(port, data);
        adServer.server.start();
        System.out.println("[ad server] listening on " + adServer.baseUrl() + ", ad lists from " + data);
        TimeUnit.DAYS.sleep(365);
    }
}
