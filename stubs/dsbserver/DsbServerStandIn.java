/*
 * Stand-in for the DSB server (licence check, device id, event reports), on loopback HTTPS
 * (loopback.HttpsStandIn: free port, certificate made by keytool for this run). The SDK reaches it
 * through DSB.init(key, standIn.domain(), handler).
 * - Licence: every key is refused (404 "License not found"); this stand-in issues no licence.
 * - Device id: refused (404); an id is only valid in a payload signed with the server's key.
 * - Event endpoint: the gzip JSON body is unpacked and kept (events()), answered 200; the report
 *   endpoint answers 200.
 */
package dsbserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import loopback.HttpsStandIn;

public class DsbServerStandIn {

    private final HttpsStandIn server;
    /** Licence keys asked for, in order. */
    public final List<String> licenceRequests = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private DsbServerStandIn(HttpsStandIn server) {
        this.server = server;
    }

    /** Starts the stand-in and makes its certificate trusted by this JVM. */
    public static DsbServerStandIn start() throws Exception {
        HttpsStandIn https = HttpsStandIn.start();
        HttpsStandIn.trust(https);
        DsbServerStandIn standIn = new DsbServerStandIn(https);
        https.handle("/dsbserver/rest/v1/sdkconfiguration/license/", standIn::refuseLicence);
        https.handle("/dsbserver/rest/v1/sdkconfiguration/deviceid", exchange -> reply(exchange, 404, ""));
        https.handle("/dsbserver/v3/event/report", standIn::store);
        https.handle("/mobile/v1/event/report", exchange -> reply(exchange, 200, "{}"));
        https.handle("/", exchange -> reply(exchange, 404, ""));
        return standIn;
    }

    private void refuseLicence(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        licenceRequests.add(path.substring(path.lastIndexOf('/') + 1));
        reply(exchange, 404, "License not found");
    }

    private void store(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        InputStream in = new ByteArrayInputStream(body);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        events.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        reply(exchange, 200, "{}");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /** Event envelopes received (JSON). */
    public List<String> events() {
        return events;
    }

    /** "127.0.0.1:port", the domain DSB.init takes. */
    public String domain() {
        return server.domain();
    }

    public void stop() {
        server.stop();
    }
}
