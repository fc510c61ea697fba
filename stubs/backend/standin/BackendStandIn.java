// Stand-in for the mobile backend, an HTTP server that can't be had here (see README): tests and the
// example start it on the loopback address in their own JVM.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Knows one backend id and anonymous key, and answers 401 to a request that lacks either.
 * /mobile/custom/... answers any method with the request's method, path and body as JSON;
 * /mobile/platform/appconfig/client answers with the settings that the server was started with.
 */
public final class BackendStandIn {

    private BackendStandIn() {
    }

    public static HttpServer start(int port, final String backendId, final String anonymousKey,
                                   final JSONObject appConfig) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (!backendId.equals(headers.getFirst("Oracle-Mobile-Backend-Id"))
                        || !("Basic " + anonymousKey).equals(headers.getFirst("Authorization"))) {
                    answer(exchange, 401, new JSONObject().put("message", "Unauthorized"));
                } else if (path.startsWith("/mobile/custom/")) {
                    answer(exchange, 200, new JSONObject().put("method", exchange.getRequestMethod())
                            .put("path", path).put("body", body));
                } else if (path.equals("/mobile/platform/appconfig/client")) {
                    answer(exchange, 200, appConfig);
                } else {
                    answer(exchange, 404, new JSONObject().put("message", "No such path: " + path));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
