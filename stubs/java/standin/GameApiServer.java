package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * A plain stand-in for the game's API server (not rebuilt here). It listens on 127.0.0.1 only and
 * reads the signed JSON body as the app sends it with encryption switched off
 * ({"params": {...}, "common": {...}} from SignInterceptor / SignedRequests), and answers every
 * path with {"code": "A0000", "msg": "ok", "data": {"path", "params", "common"}} made from that
 * request. The path config/global, which takes no params, is answered whatever its body with the
 * app's global config as its data, read from GLOBAL_CONFIG at each request. Any other body that is
 * not JSON (e.g. AES-encrypted) gets 400, a request without the Sign2 header 403.
 * <p>
 * The app's host names reach it through stubs/hosts (-Djdk.net.hosts.file). Start:
 * {@code mvn -q compile exec:java -Dexec.mainClass=standin.GameApiServer -Dexec.classpathScope=compile [-Dexec.args=PORT]}
 * (port 80 by default, the api host's http fallback).
 */
public class GameApiServer {
    public static final int DEFAULT_PORT = 80;
    public static final String GLOBAL_CONFIG = "stubs/apiserver/global.json";

    private final HttpServer server;

    public GameApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            String sign2 = exchange.getRequestHeaders().getFirst("Sign2");
            if (sign2 == null || sign2.isEmpty()) {
                status = 403;
                reply.put("code", "403").put("msg", "missing Sign2");
            } else if (exchange.getRequestURI().getPath().equals("/config/global")) {
                String config = new String(Files.readAllBytes(Paths.get(GLOBAL_CONFIG)), StandardCharsets.UTF_8);
                reply.put("code", "A0000").put("msg", "ok").put("data", new JSONObject(config));
            } else {
                JSONObject request;
                try {
                    request = new JSONObject(body);
                } catch (Exception e) {
                    request = null;
                }
                if (request == null) {
                    status = 400;
                    reply.put("code", "400").put("msg", "body is not JSON");
                } else {
                    JSONObject data = new JSONObject();
                    data.put("path", exchange.getRequestURI().getPath());
                    data.put("params", request.opt("params"));
                    data.put("common", request.opt("common"));
                    reply.put("code", "A0000").put("msg", "ok").put("data", data);
                }
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new GameApiServer(port).start();
        System.out.println("game API stand-in listening on http://127.0.0.1:" + port);
    }
}
