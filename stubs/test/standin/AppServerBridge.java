// Stand-in for the app server's bind-token bridge (a server that can't be had here): a JDK HTTP
// server on 127.0.0.1 that answers POST /api/alibridge/ali.do with td AliGetSCSync by
// {code:0, data:{SCData:{bindtoken}}}, the token a robot registered for the request's sck2 (none
// for an unknown sck2).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServerBridge {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static HttpServer server;

    /**
     * Starts the bridge once and returns its address, the app server's bestUserUrl.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/alibridge/ali.do", AppServerBridge::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void register(String sck2, String token) {
        tokens.put(sck2, token);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private static String answer(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        if (!"AliGetSCSync".equals(request.optString("td"))) {
            return new JSONObject().put("code", 1).put("msg", "unknown td").toString();
        }
        JSONObject scData = new JSONObject();
        String token = tokens.get(request.getJSONObject("data").optString("sck2"));
        if (token != null) {
            scData.put("bindtoken", token);
        }
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("SCData", scData)).toString();
    }
}
