/*
 * Stand-in for HTTPS servers the DSB SDK talks to (the DSB server, a site whose certificate is
 * checked): a JDK HttpsServer on 127.0.0.1 and a free port, whose certificate keytool makes for
 * this run (no files fetched). Paths answer with what the test gives: a fixed body and status, or
 * a redirect. trust(...) makes the given servers' certificates the JVM's trusted ones, as a
 * device trusts a public site's CA. startPlain() gives the same over plain HTTP (e.g. a URL
 * shortener).
 */
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpsStandIn {

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpServer server;
    private final X509Certificate certificate;
    /** Request bodies received, as "METHOD path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private HttpsStandIn(HttpServer server, X509Certificate certificate) {
        this.server = server;
        this.certificate = certificate;
    }

    /** Starts a plain HTTP server. */
    public static HttpsStandIn startPlain() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return new HttpsStandIn(server, null);
    }

    /** Starts a server with a new self-signed certificate for 127.0.0.1 / localhost. */
    public static HttpsStandIn start() throws Exception {
        File dir = Files.createTempDirectory("https-standin").toFile();
        File keystore = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return new HttpsStandIn(server, (X509Certificate) keyStore.getCertificate("server"));
    }

    /** Makes these servers' certificates the trusted ones for HttpsURLConnection and TrustManagerFactory.init(null). */
    public static void trust(HttpsStandIn... servers) throws Exception {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, PASSWORD);
        for (int i = 0; i < servers.length; i++) {
            trustStore.setCertificateEntry("server" + i, servers[i].certificate);
        }
        File file = File.createTempFile("trust", ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** "127.0.0.1:port", the form ServerUrls.setDomain takes. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return (certificate == null ? "http://" : "https://") + domain() + path;
    }

    public X509Certificate certificate() {
        return certificate;
    }

    /** Answers every request under path with status and body. */
    public void answer(String path, int status, String body) {
        server.createContext(path, exchange -> reply(exchange, status, body, null));
    }

    /** Hands every request under path to handler (a stand-in's own endpoint). */
    public void handle(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Answers every request under path with a 301 to location. */
    public void redirect(String path, String location) {
        server.createContext(path, exchange -> reply(exchange, 301, "", location));
    }

    private void reply(HttpExchange exchange, int status, String body, String location) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean noBody = bytes.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, noBody ? -1 : bytes.length);
        if (!noBody) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
