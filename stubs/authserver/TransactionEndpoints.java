/*
 * Stand-in for the authentication server's transaction side (not the real service), part of
 * AuthServerStandIn: it makes push, push-alert, QR and face transactions for a registered device
 * (sealed for that device the way the server would), and serves the endpoints the SDK answers
 * them on: the transaction answer / alert acknowledgement (a transaction's "respondTo"), the
 * transaction inbox, the face configuration and the multipart face upload (enrollment and
 * authentication, the face compared with the enrolled one).
 */
package authserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TransactionEndpoints {

    public static final String RESPOND_PATH = "/detect/public/rest/mobile/transaction/respond";
    public static final String INBOX_PATH = "/detect/public/rest/mobile/transaction/inbox";
    public static final String FACE_CONFIG_PATH = "/detect/public/rest/mobile/face/config";
    public static final String FACE_PATH = "/detect/public/rest/mobile/face";

    public static final String PUSH_AUTHENTICATION = "PUSH_AUTHENTICATION";
    public static final String PUSH_ALERT = "PUSH_ALERT";
    public static final String FACE_ENROLLMENT_REQUEST = "FACE_ENROLLMENT_REQUEST";
    public static final String FACE_AUTHENTICATION_REQUEST = "FACE_AUTHENTICATION_REQUEST";

    private static final String SUCCESS = "1020";
    private static final String NO_RECORDS = "1011";
    private static final String NOT_AVAILABLE = "1002";
    private static final String FACE_NOT_MATCHED = "1003";

    /**
     * One transaction made for a device. Status: 1 pending, 2 confirmed, 3 declined.
     */
    private static class Transaction {
        final String id;
        final String deviceId;
        final String classifier;
        final JsonObject registry;
        int status = 1;

        Transaction(String id, String deviceId, String classifier, JsonObject registry) {
            this.id = id;
            this.deviceId = deviceId;
            this.classifier = classifier;
            this.registry = registry;
        }
    }

    private final AuthServerStandIn server;
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final List<Transaction> ordered = new ArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, String> alerts = new ConcurrentHashMap<>();
    private final Map<String, String> enrolledFaces = new ConcurrentHashMap<>();

    TransactionEndpoints(AuthServerStandIn server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext(RESPOND_PATH, this::handleRespond);
        httpServer.createContext(INBOX_PATH, this::handleInbox);
        httpServer.createContext(FACE_CONFIG_PATH, this::handleFaceConfig);
        httpServer.createContext(FACE_PATH + "/", this::handleFace);
    }

    /**
     * The service definition names where each factor's inbox is (1 push, 4 alert, 20 biometric).
     */
    void addInboxUrls(JsonArray factors, JsonArray additionalDefinitions) {
        for (JsonArray definitions : new JsonArray[]{factors, additionalDefinitions}) {
            for (int i = 0; i < definitions.size(); i++) {
                int id = definitions.get(i).getAsJsonObject().get("id").getAsInt();
                if (id == 1 || id == 4 || id == 20) {
                    definitions.get(i).getAsJsonObject().addProperty("inboxUrl", server.baseUrl() + INBOX_PATH);
                }
            }
        }
    }

    /**
     * A new transaction for the device and the push message data that carries it (the "m", "k"
     * and "s" of the envelope, as the push service delivers them).
     */
    public Map<String, String> newPushPayload(String appInstanceId, String classifier, String title, String body) throws GeneralSecurityException {
        JsonObject envelope = newTransaction(appInstanceId, classifier, title, body).registry;
        Map<String, String> data = new HashMap<>();
        for (String key : new String[]{"m", "k", "s"}) {
            data.put(key, envelope.get(key).getAsString());
        }
        return data;
    }

    /**
     * The text of a transaction QR code for the device.
     */
    public String newQrContent(String appInstanceId, String title, String body) throws GeneralSecurityException {
        JsonObject registry = newTransaction(appInstanceId, "QR_AUTHENTICATION", title, body).registry;
        JsonObject envelope = new JsonObject();
        for (String key : new String[]{"m", "k", "s"}) {
            envelope.add(key, registry.get(key));
        }
        return envelope.toString();
    }

    /**
     * A push message sealed with a key no registered device holds.
     */
    public Map<String, String> foreignPushPayload(PublicKey foreignKey) throws GeneralSecurityException {
        JsonObject envelope = JsonParser.parseString(server.seal(message(UUID.randomUUID().toString(), PUSH_AUTHENTICATION, "t", "b").toString(), foreignKey)).getAsJsonObject();
        Map<String, String> data = new HashMap<>();
        for (String key : new String[]{"m", "k", "s"}) {
            data.put(key, envelope.get(key).getAsString());
        }
        return data;
    }

    /**
     * "true" / "false" as the device answered each transaction id.
     */
    public Map<String, String> answers() {
        return new HashMap<>(answers);
    }

    /**
     * The last acknowledged status of each alert id.
     */
    public Map<String, String> alerts() {
        return new HashMap<>(alerts);
    }

    public boolean hasEnrolledFace(String appInstanceId) {
        return enrolledFaces.containsKey(appInstanceId);
    }

    public String lastTransactionId() {
        synchronized (ordered) {
            return ordered.isEmpty() ? null : ordered.get(ordered.size() - 1).id;
        }
    }

    private Transaction newTransaction(String appInstanceId, String classifier, String title, String body) throws GeneralSecurityException {
        PublicKey deviceKey = server.devices.get(appInstanceId);
        if (deviceKey == null) {
            throw new GeneralSecurityException("Unknown device " + appInstanceId);
        }
        String id = UUID.randomUUID().toString();
        JsonObject registry = JsonParser.parseString(server.seal(message(id, classifier, title, body).toString(), deviceKey)).getAsJsonObject();
        registry.addProperty("registrationDate", System.currentTimeMillis());
        registry.addProperty("status", 1);
        Transaction transaction = new Transaction(id, appInstanceId, classifier, registry);
        transactions.put(id, transaction);
        synchronized (ordered) {
            ordered.add(transaction);
        }
        return transaction;
    }

    private JsonObject message(String id, String classifier, String title, String body) {
        boolean face = classifier.startsWith("FACE_");
        JsonObject metadata = new JsonObject();
        metadata.addProperty("id", id);
        metadata.addProperty("classifier", classifier);
        metadata.addProperty("version", 7);
        metadata.addProperty("respondTo", server.baseUrl() + (face ? FACE_PATH + "/" + id : RESPOND_PATH));
        metadata.addProperty("channel", "PUSH");
        if (face) {
            JsonObject config = new JsonObject();
            config.addProperty("url", server.baseUrl() + FACE_CONFIG_PATH);
            metadata.add("config", config);
        }
        JsonObject text = new JsonObject();
        text.addProperty("title", title);
        text.addProperty("body", body);
        JsonObject payLoad = new JsonObject();
        payLoad.add("message", text);
        payLoad.addProperty("offlineCode", id.substring(0, 8));
        JsonObject message = new JsonObject();
        message.add("metadata", metadata);
        message.add("payLoad", payLoad);
        return message;
    }

    private static String response(String code, String description) {
        JsonObject response = new JsonObject();
        response.addProperty("responseCodeType", code);
        response.addProperty("responseCodeTypeDescription", description);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return reply.toString();
    }

    /**
     * The device whose key signed the message, or null.
     */
    private String signer(String json, String signature) throws GeneralSecurityException {
        for (Map.Entry<String, PublicKey> device : server.devices.entrySet()) {
            if (server.verify(json, signature, device.getValue())) {
                return device.getKey();
            }
        }
        return null;
    }

    // Answers (authorized true/false) and alert acknowledgements, signed by the transaction's device.
    private void handleRespond(HttpExchange exchange) throws IOException {
        try {
            JsonObject envelope = JsonParser.parseString(AuthServerStandIn.read(exchange)).getAsJsonObject();
            String json = server.decrypt(envelope);
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            String device = signer(json, envelope.get("s").getAsString());
            String id = request.has("alertMsgId") ? request.get("alertMsgId").getAsString() : request.get("transactionId").getAsString();
            Transaction transaction = transactions.get(id);
            if (device == null || transaction == null || !transaction.deviceId.equals(device)) {
                AuthServerStandIn.send(exchange, 200, response(NOT_AVAILABLE, "Transaction not available"));
                return;
            }
            if (request.has("alertMsgId")) {
                alerts.put(id, request.get("status").getAsString());
            } else {
                if (transaction.status != 1) {
                    AuthServerStandIn.send(exchange, 200, response(NOT_AVAILABLE, "Transaction already answered"));
                    return;
                }
                String authorized = request.get("authorized").getAsString();
                answers.put(id, authorized);
                transaction.status = "true".equals(authorized) ? 2 : 3;
                transaction.registry.addProperty("status", transaction.status);
            }
            AuthServerStandIn.send(exchange, 200, response(SUCCESS, "Successful transaction"));
        } catch (RuntimeException | GeneralSecurityException e) {
            AuthServerStandIn.send(exchange, 500, response(AuthServerStandIn.SERVICE_ERROR, String.valueOf(e.getMessage())));
        }
    }

    // One page of the device's transactions of the requested type; "m" carries the page as text.
    private void handleInbox(HttpExchange exchange) throws IOException {
        try {
            JsonObject envelope = JsonParser.parseString(AuthServerStandIn.read(exchange)).getAsJsonObject();
            String json = server.decrypt(envelope);
            String device = signer(json, envelope.get("s").getAsString());
            if (device == null) {
                AuthServerStandIn.send(exchange, 403, "{}");
                return;
            }
            String factor = JsonParser.parseString(json).getAsJsonObject().get("authenticationFactor").getAsString();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            int page = Integer.parseInt(query.getOrDefault("pageNumber", "1"));
            int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
            String status = query.get("status");
            List<JsonObject> matching = new ArrayList<>();
            synchronized (ordered) {
                for (Transaction transaction : ordered) {
                    if (transaction.deviceId.equals(device) && factor.equals(typeCode(transaction.classifier))
                            && (status == null || status.equals(String.valueOf(transaction.status)))) {
                        matching.add(transaction.registry);
                    }
                }
            }
            JsonObject payload = JsonParser.parseString(response(matching.isEmpty() ? NO_RECORDS : SUCCESS, "Inbox")).getAsJsonObject();
            JsonArray registries = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
                registries.add(matching.get(i));
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("totalPages", (matching.size() + size - 1) / size);
            pagination.addProperty("totalRecords", matching.size());
            payload.add("pagination", pagination);
            payload.add("registries", registries);
            JsonObject reply = new JsonObject();
            reply.addProperty("m", payload.toString());
            AuthServerStandIn.send(exchange, 200, reply.toString());
        } catch (RuntimeException | GeneralSecurityException e) {
            AuthServerStandIn.send(exchange, 500, "{}");
        }
    }

    private static String typeCode(String classifier) {
        if (PUSH_AUTHENTICATION.equals(classifier)) return "1";
        if (PUSH_ALERT.equals(classifier)) return "4";
        if (classifier.startsWith("FACE_")) return "20";
        return "";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) values.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return values;
    }

    // Face configuration for a registered device: one gesture for enrollment and authentication.
    private void handleFaceConfig(HttpExchange exchange) throws IOException {
        try {
            JsonObject envelope = JsonParser.parseString(AuthServerStandIn.read(exchange)).getAsJsonObject();
            String json = server.decrypt(envelope);
            if (signer(json, envelope.get("s").getAsString()) == null) {
                AuthServerStandIn.send(exchange, 403, "{}");
                return;
            }
            JsonObject stage = new JsonObject();
            JsonArray gestures = new JsonArray();
            gestures.add("SMILE");
            stage.add("gestures", gestures);
            stage.addProperty("challengeDuration", 10);
            JsonObject config = new JsonObject();
            config.add("enrollment", stage);
            config.add("authentication", stage);
            AuthServerStandIn.send(exchange, 200, config.toString());
        } catch (RuntimeException | GeneralSecurityException e) {
            AuthServerStandIn.send(exchange, 500, "{}");
        }
    }

    // Multipart: the file part holds the envelope's "m", the JSON_MESSAGE field its "k" and "s".
    private void handleFace(HttpExchange exchange) throws IOException {
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject envelope = null;
            String m = null;
            for (String part : body.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                if (headers.contains("name=\"JSON_MESSAGE\"")) {
                    envelope = JsonParser.parseString(content).getAsJsonObject();
                } else if (headers.contains("filename=")) {
                    m = content;
                }
            }
            if (envelope == null || m == null) {
                AuthServerStandIn.send(exchange, 400, "{}");
                return;
            }
            envelope.addProperty("m", m);
            String json = server.decrypt(envelope);
            String device = signer(json, envelope.get("s").getAsString());
            JsonObject data = JsonParser.parseString(json).getAsJsonObject();
            Transaction transaction = transactions.get(data.getAsJsonObject("transactionRequest").get("transactionId").getAsString());
            if (device == null || transaction == null || !transaction.deviceId.equals(device)) {
                AuthServerStandIn.send(exchange, 200, response(NOT_AVAILABLE, "Transaction not available"));
                return;
            }
            String face = faceImage(data.get("face").getAsString());
            if (FACE_ENROLLMENT_REQUEST.equals(transaction.classifier)) {
                enrolledFaces.put(device, face);
                transaction.status = 2;
                AuthServerStandIn.send(exchange, 200, response(SUCCESS, "Face enrolled"));
            } else {
                boolean matches = face.equals(enrolledFaces.get(device));
                transaction.status = matches ? 2 : 3;
                answers.put(transaction.id, String.valueOf(matches));
                String reply = response(matches ? SUCCESS : FACE_NOT_MATCHED, matches ? "Face matched" : "Face does not match");
                AuthServerStandIn.send(exchange, 200, server.seal(reply, server.devices.get(device)));
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            AuthServerStandIn.send(exchange, 500, response(AuthServerStandIn.SERVICE_ERROR, String.valueOf(e.getMessage())));
        }
    }

    // The capture's first template image inside the uploaded face structure.
    private static String faceImage(String faceBase64) {
        String structure = new String(Base64.getDecoder().decode(faceBase64), StandardCharsets.UTF_8);
        return JsonParser.parseString(structure).getAsJsonObject().getAsJsonArray("faceTemplates")
                .get(0).getAsJsonObject().get("image").getAsString();
    }
}
