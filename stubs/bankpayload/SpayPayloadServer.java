/*
 * Stand-in for the bank endpoint that makes a Samsung Pay provisioning payload
 * (POST .../custom/spaygeneratepayload with the card fields as JSON). A JDK HttpServer on 127.0.0.1
 * and a free port; it answers with a payload built from the posted card: the card fields plus a
 * payload id. It also serves requests sent to it as an HTTP proxy (absolute request URIs), so the
 * JVM's http.proxyHost/http.proxyPort settings can point the code's fixed address at it.
 */
package bankpayload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpayPayloadServer implements AutoCloseable {

    private final HttpServer server;
    /** Request bodies received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private SpayPayloadServer(HttpServer server) {
        this.server = server;
    }

    public static SpayPayloadServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SpayPayloadServer standIn = new SpayPayloadServer(http);
        http.createContext("/", standIn::handle);
        http.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(body);
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())
                || !exchange.getRequestURI().getPath().endsWith("/spaygeneratepayload")) {
            status = 404;
            answer = "{\"error\":\"not found\"}";
        } else {
            try {
                JSONObject card = new JSONObject(body);
                String account = card.optString("accountNumber", "");
                if (account.length() < 12 || !account.chars().allMatch(Character::isDigit)) {
                    status = 400;
                    answer = "{\"error\":\"invalid accountNumber\"}";
                } else {
                    card.put("payloadId", UUID.randomUUID().toString());
                    status = 200;
                    answer = card.toString();
                }
            } catch (JSONException e) {
                status = 400;
                answer = "{\"error\":\"invalid JSON\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
