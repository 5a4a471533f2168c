/*
 * Configures an HttpURLConnection for one URL through chained setters and hands it out from build
 * or connect. The connection is opened once and cached. The proxy choice is fixed at that first
 * open, while timeouts, redirects, method and headers are applied again on every build or connect
 * call. For HTTPS, connect adds certificate pinning: it first compares pins from a separately
 * fetched certificate chain with the stored pins, then wraps the connection's hostname verifier so
 * the real handshake is checked against the same pins. build skips pinning entirely.
 */
package app.http.connect;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;

import app.pinning.PinExtractor;
import app.pinning2.CertificateFetcher;
import app.pinning2.PinStore;

import device.DebugLogger;
import device.StackUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;

public class UrlConnectionBuilder implements ConnectionBuilder {
    private String accept;
    private final Context context;
    private String contentType;
    /**
     * Opened once by openConnection and reused by every later build or connect call.
     */
    private HttpURLConnection connection;
    private Boolean followRedirects;
    private final Object lock = this;
    private String method;
    /**
     * Used for both the connect and read timeouts, in milliseconds; defaults to 30000, which is 30
     * seconds.
     */
    private int timeoutMillis;
    /**
     * Read only when the connection is first opened: true uses the default proxy selection, false
     * forces a direct connection.
     */
    private Boolean useSystemProxy;
    private final URL url;

    public UrlConnectionBuilder(URL url, Context context) {
        this.timeoutMillis = 30000;
        this.method = "GET";
        this.useSystemProxy = Boolean.TRUE;
        this.followRedirects = Boolean.FALSE;
        this.context = context;
        this.url = url;
    }

    // Compares the pins of the server's certificates with the stored pins.
    private boolean verifyCertificatePinning() throws DSBServerAuthenticationFailed {
        // If fetching or loading throws, the error is only logged, and the comparison runs on
        // whatever the lists hold, starting from empty.
        List<String> serverPins = new ArrayList<>();
        List<String> storedPins = new ArrayList<>();
        PinExtractor pinExtractor = new PinExtractor();

        try {
            CertificateFetcher fetcher = new CertificateFetcher(this.context);
            serverPins = pinExtractor.extractPins(fetcher.getServerCertificates(this.url.toString(), false));
            storedPins = PinStore.getInstance(this.context).getServerPins();
        } catch (Exception e) {
            DebugLogger.getInstance().log(this.lock, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Connection error:" + e.getMessage(), true);
        }

        // The method never returns false; a pin mismatch is reported only through the exception.
        if (!pinExtractor.hasCommonPin(serverPins, storedPins)) {
            DebugLogger.getInstance().log(this.lock, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), "Invalid Certificate Pinning URL = " + this.url, true);
            throw new DSBServerAuthenticationFailed("Authentication with DSB server failed");
        } else {
            return true;
        }
    }

    /**
     * Returns null if opening throws IOException; the cached field then stays null, so the next
     * call tries again.
     */
    private HttpURLConnection openConnection() {
        if (this.connection == null) {
            try {
                boolean isHttps = this.url.getProtocol().equalsIgnoreCase("https");
                URLConnection urlConnection;
                if (this.useSystemProxy) {
                    urlConnection = this.url.openConnection();
                } else {
                    urlConnection = this.url.openConnection(Proxy.NO_PROXY);
                }

                HttpURLConnection httpConnection;
                if (isHttps) {
                    httpConnection = (HttpsURLConnection) urlConnection;
                } else {
                    httpConnection = (HttpURLConnection) urlConnection;
                }

                this.connection = httpConnection;
                // Turns caching off both for this connection and as the default for URLConnections
                // created afterwards.
                httpConnection.setUseCaches(false);
                this.connection.setDefaultUseCaches(false);
            } catch (IOException e) {
                DebugLogger.getInstance().log(this.lock, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.", true);
            }
        }

        return this.connection;
    }

    private HttpURLConnection prepareConnection() {
        // Method and headers must be set before the connection connects. An unknown method throws
        // ProtocolException, and then no connection is returned.
        if (this.openConnection() != null) {
            try {
                this.connection.setConnectTimeout(this.timeoutMillis);
                this.connection.setReadTimeout(this.timeoutMillis);
                this.connection.setInstanceFollowRedirects(this.followRedirects);
                this.connection.setRequestMethod(this.method);
                String header = this.contentType;
                if (header != null) {
                    this.connection.setRequestProperty("Content-Type", header);
                }

                header = this.accept;
                if (header != null) {
                    this.connection.setRequestProperty("Accept", header);
                }
            } catch (ProtocolException e) {
                DebugLogger.getInstance().log(this.lock, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.", true);
                return null;
            }
        }

        return this.connection;
    }

    @Override
    public HttpURLConnection build() {
        // Returns a configured connection with no pin check, even for HTTPS; connect is the path
        // that adds pinning.
        return this.prepareConnection();
    }

    public HttpURLConnection connect() throws DSBServerAuthenticationFailed {
        boolean isHttps = this.url.getProtocol().equalsIgnoreCase("https");
        // HTTPS checks pins on every call and throws on a mismatch; plain HTTP skips the check. A
        // null result comes only from a failed open or a rejected method.
        HttpURLConnection prepared = isHttps && this.verifyCertificatePinning() || !isHttps ? this.prepareConnection() : null;
        if (isHttps && prepared != null) {
            // The connection that is used checks the same pins on its own handshake, so the check
            // above cannot be passed by one server and the request sent to another.
            final HostnameVerifier hostnameVerifier = ((HttpsURLConnection) prepared).getHostnameVerifier();
            ((HttpsURLConnection) prepared).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    try {
                        // A null KeyStore initialises the factory with the platform's default
                        // trusted CAs, so the peer chain is validated against system trust.
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                        trustManagerFactory.init((KeyStore) null);
                        Certificate[] peerCertificates = session.getPeerCertificates();
                        List<X509Certificate> trustedCertificates = new X509TrustManagerExtensions((X509TrustManager) trustManagerFactory.getTrustManagers()[0])
                                .checkServerTrusted(Arrays.copyOf(peerCertificates, peerCertificates.length, X509Certificate[].class), "RSA", url.toString());
                        PinExtractor pinExtractor = new PinExtractor();
                        return hostnameVerifier.verify(hostname, session) && pinExtractor.hasCommonPin(
                                pinExtractor.extractPins(trustedCertificates.toArray(new Certificate[0])), PinStore.getInstance(context).getServerPins());
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        }
        return prepared;
    }

    public UrlConnectionBuilder setAccept(String accept) {
        this.accept = accept;
        return this;
    }

    public UrlConnectionBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public ConnectionBuilder setFollowRedirects(Boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    /**
     * The method name is checked only when the connection is prepared, where an unsupported name
     * makes build and connect return null.
     */
    public UrlConnectionBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public UrlConnectionBuilder setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * Takes effect only before the first build or connect, because the proxy choice is fixed when
     * the connection is opened.
     */
    public ConnectionBuilder setUseSystemProxy(Boolean useSystemProxy) {
        this.useSystemProxy = useSystemProxy;
        return this;
    }
}
