/*
 * Stand-in for the authentication server (not the real service): a small HTTP server on the
 * loopback interface and a free port, for tests and the example. It issues activation codes and
 * speaks the SDK's registration protocol: the first step exchanges RSA public keys, the second
 * step receives the device information in the signed, encrypted envelope and answers with a
 * service definition carrying a TOTP seed it generates; it also answers global config requests
 * and device information updates ("?operation=update", code 1020); transactions: see
 * TransactionEndpoints. The SDK reaches it only
 * through the activation URL (or QR content) it is given.
 */
package authserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuthServerStandIn {

    public static final String REGISTRATION_PATH = "/detect/public/registration/mobileRegistration";
    public static final String GLOBAL_CONFIG_PATH = "/detect/public/rest/mobile/global/config";
    public static final String UPDATED = "1020";
    public static final String SERVICE_ERROR = "99";

    private final String organizationName;
    private final int timeStepSize;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final KeyPair serverKeys;
    private final Map<String, PublicKey> keysByCode = new ConcurrentHashMap<>();
    private final Map<String, Boolean> codes = new ConcurrentHashMap<>();
    final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> deviceInfos = new ConcurrentHashMap<>();
    private final List<JsonObject> updates = new ArrayList<>();
    private final List<String> seeds = new ArrayList<>();
    private HttpServer server;
    private final TransactionEndpoints transactions = new TransactionEndpoints(this);

    public AuthServerStandIn(String organizationName, int timeStepSize) throws GeneralSecurityException {
        this.organizationName = organizationName;
        this.timeStepSize = timeStepSize;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
    }

    public AuthServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(REGISTRATION_PATH, this::handleRegistration);
        server.createContext(GLOBAL_CONFIG_PATH, this::handleGlobalConfig);
        transactions.register(server);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * A new single-use activation code and the activation URL carrying it.
     */
    public String newActivationUrl() {
        return registrationPrefix() + newActivationCode();
    }

    public String newActivationCode() {
        String code = new BigInteger(40, random).toString(36).toUpperCase();
        codes.put(code, Boolean.TRUE);
        return code;
    }

    /**
     * The prefix a QR registration puts before the QR's "u" value.
     */
    public String registrationPrefix() {
        return baseUrl() + REGISTRATION_PATH + "?code=";
    }

    /**
     * Push, QR and face transactions for registered devices and their answers.
     */
    public TransactionEndpoints transactions() {
        return transactions;
    }

    public int registeredDevices() {
        return devices.size();
    }

    public List<JsonObject> deviceInfos() {
        return new ArrayList<>(deviceInfos.values());
    }

    public synchronized List<JsonObject> updates() {
        return new ArrayList<>(updates);
    }

    public synchronized List<String> seeds() {
        return new ArrayList<>(seeds);
    }

    private void handleRegistration(HttpExchange exchange) throws IOException {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            JsonObject body = JsonParser.parseString(read(exchange)).getAsJsonObject();
            if (query != null && query.contains("operation=update")) {
                handleUpdate(exchange, body);
            } else if (body.has("m")) {
                handleSecondStep(exchange, code(query), body);
            } else {
                handleFirstStep(exchange, code(query), body);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 500, "{\"response\":{\"responseCodeType\":\"" + SERVICE_ERROR + "\"}}");
        }
    }

    private static String code(String query) {
        int index = query == null ? -1 : query.indexOf("code=");
        return index < 0 ? "" : query.substring(index + "code=".length());
    }

    private void handleFirstStep(HttpExchange exchange, String code, JsonObject body) throws IOException, GeneralSecurityException {
        if (!Boolean.TRUE.equals(codes.get(code))) {
            send(exchange, 404, "{\"response\":{\"responseCodeType\":\"" + SERVICE_ERROR + "\",\"responseCodeTypeDescription\":\"Unknown activation code\"}}");
            return;
        }
        JsonObject key = body.getAsJsonObject("securityDefinition").getAsJsonObject("clientSecurityDefinition")
                .getAsJsonObject("rsaPublicKeyEntity");
        keysByCode.put(code, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(key.get("modulus").getAsString()), new BigInteger(key.get("exponent").getAsString()))));
        RSAPublicKey serverPublic = (RSAPublicKey) serverKeys.getPublic();
        JsonObject entity = new JsonObject();
        entity.addProperty("modulus", serverPublic.getModulus().toString());
        entity.addProperty("exponent", serverPublic.getPublicExponent().toString());
        JsonObject server = new JsonObject();
        server.add("rsaPublicKeyEntity", entity);
        JsonObject security = new JsonObject();
        security.add("serverSecurityDefinition", server);
        JsonObject reply = new JsonObject();
        reply.add("securityDefinition", security);
        send(exchange, 200, reply.toString());
    }

    private void handleSecondStep(HttpExchange exchange, String code, JsonObject envelope) throws IOException, GeneralSecurityException {
        PublicKey deviceKey = keysByCode.get(code);
        if (deviceKey == null || codes.remove(code) == null) {
            send(exchange, 404, "{\"response\":{\"responseCodeType\":\"" + SERVICE_ERROR + "\"}}");
            return;
        }
        JsonObject deviceInfo = JsonParser.parseString(open(envelope, deviceKey)).getAsJsonObject().getAsJsonObject("deviceInfo");
        String appInstanceId = deviceInfo.get("appInstanceID").getAsString();
        devices.put(appInstanceId, deviceKey);
        deviceInfos.put(appInstanceId, deviceInfo);
        JsonObject reply = new JsonObject();
        reply.add("serviceDefinition", serviceDefinition());
        send(exchange, 200, seal(reply.toString(), deviceKey));
    }

    /**
     * Factors 1 push, 2 QR, 3 TOTP token (with a new seed), 5 challenge OTP; additional definition
     * 4 push alert.
     */
    private JsonObject serviceDefinition() {
        byte[] seedBytes = new byte[20];
        random.nextBytes(seedBytes);
        String seed = hex(seedBytes);
        synchronized (this) {
            seeds.add(seed);
        }
        JsonObject seedHash = new JsonObject();
        seedHash.addProperty("authenticationType", "TOTP");
        seedHash.addProperty("clientName", organizationName);
        seedHash.addProperty("seed", seed);
        seedHash.addProperty("serial", new BigInteger(32, random).toString());
        seedHash.addProperty("size", 6);
        seedHash.addProperty("timeStepSize", timeStepSize);
        JsonArray factors = new JsonArray();
        factors.add(factor(1, null));
        factors.add(factor(2, null));
        factors.add(factor(3, definition(6, "SECONDS", timeStepSize, seedHash)));
        factors.add(factor(5, definition(8, "SECONDS", 30, null)));
        factors.add(factor(20, null));
        JsonArray additional = new JsonArray();
        additional.add(factor(4, null));
        transactions.addInboxUrls(factors, additional);
        JsonObject definition = new JsonObject();
        definition.addProperty("organizationName", organizationName);
        definition.add("authenticationFactors", factors);
        definition.add("additionalDefinitions", additional);
        return definition;
    }

    private static JsonObject factor(int id, JsonObject definition) {
        JsonObject factor = new JsonObject();
        factor.addProperty("id", id);
        factor.addProperty("status", "ACTIVE");
        if (definition != null) {
            factor.add("definition", definition);
        }
        return factor;
    }

    private static JsonObject definition(int otpLength, String type, int value, JsonObject seedHash) {
        JsonObject timeStep = new JsonObject();
        timeStep.addProperty("type", type);
        timeStep.addProperty("value", value);
        JsonObject definition = new JsonObject();
        definition.addProperty("otpLength", otpLength);
        definition.add("timeStep", timeStep);
        if (seedHash != null) {
            definition.add("seedHash", seedHash);
        }
        return definition;
    }

    /**
     * The update carries the device key it is signed with; only a registered device's key counts.
     */
    private void handleUpdate(HttpExchange exchange, JsonObject envelope) throws IOException, GeneralSecurityException {
        String json = decrypt(envelope);
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonObject key = request.getAsJsonObject("securityDefinition").getAsJsonObject("clientSecurityDefinition")
                .getAsJsonObject("rsaPublicKeyEntity");
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(key.get("modulus").getAsString()), new BigInteger(key.get("exponent").getAsString()));
        PublicKey deviceKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        if (!devices.containsValue(deviceKey) || !verify(json, envelope.get("s").getAsString(), deviceKey)) {
            send(exchange, 200, "{\"response\":{\"responseCodeType\":\"" + SERVICE_ERROR + "\"}}");
            return;
        }
        synchronized (this) {
            updates.add(request);
        }
        send(exchange, 200, "{\"response\":{\"responseCodeType\":\"" + UPDATED + "\"}}");
    }

    private void handleGlobalConfig(HttpExchange exchange) throws IOException {
        try {
            JsonObject envelope = JsonParser.parseString(read(exchange)).getAsJsonObject();
            String json = decrypt(envelope);
            String appInstanceId = JsonParser.parseString(json).getAsJsonObject().get("appInstanceID").getAsString();
            PublicKey deviceKey = devices.get(appInstanceId);
            if (deviceKey == null || !verify(json, envelope.get("s").getAsString(), deviceKey)) {
                send(exchange, 403, "{}");
                return;
            }
            JsonObject timeStep = new JsonObject();
            timeStep.addProperty("type", "SECONDS");
            timeStep.addProperty("value", 30);
            JsonObject challenge = new JsonObject();
            challenge.addProperty("otpLength", 8);
            challenge.add("timeStep", timeStep);
            JsonObject tokens = new JsonObject();
            tokens.addProperty("timeStepSize", timeStepSize);
            JsonObject factors = new JsonObject();
            factors.add("mobileTokens", tokens);
            factors.add("mobileChallengeToken", challenge);
            JsonObject reply = new JsonObject();
            reply.add("factors", factors);
            send(exchange, 200, seal(reply.toString(), deviceKey));
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 500, "{}");
        }
    }

    // Envelope: "k" RSA/PKCS1 (Base64) of the AES key's hex text, "m" AES (hex) of the JSON,
    // "s" SHA1withRSA (Base64) of the JSON by the sender.

    String decrypt(JsonObject envelope) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
        String hexKey = new String(rsa.doFinal(Base64.getMimeDecoder().decode(envelope.get("k").getAsString())), StandardCharsets.UTF_8);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(unhex(hexKey), "AES"));
        return new String(aes.doFinal(unhex(envelope.get("m").getAsString())), StandardCharsets.UTF_8);
    }

    private String open(JsonObject envelope, PublicKey senderKey) throws GeneralSecurityException {
        String json = decrypt(envelope);
        if (!verify(json, envelope.get("s").getAsString(), senderKey)) {
            throw new GeneralSecurityException("Bad signature");
        }
        return json;
    }

    boolean verify(String json, String signature, PublicKey key) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        verifier.update(json.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getMimeDecoder().decode(signature));
    }

    String seal(String json, PublicKey recipient) throws GeneralSecurityException {
        byte[] keyBytes = new byte[32];
        random.nextBytes(keyBytes);
        String hexKey = hex(keyBytes);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, recipient);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(serverKeys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        Map<String, String> envelope = new HashMap<>();
        envelope.put("m", hex(aes.doFinal(json.getBytes(StandardCharsets.UTF_8))));
        envelope.put("k", Base64.getEncoder().encodeToString(rsa.doFinal(hexKey.getBytes(StandardCharsets.UTF_8))));
        envelope.put("s", Base64.getEncoder().encodeToString(signer.sign()));
        return gson.toJson(envelope);
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
