/*
 * Fetches the certificate chain a server presents for an HTTPS URL and, where the platform allows,
 * narrows it to the chain the default trust store accepts for that host. getServerCertificates
 * connects once with the builder's connection as configured, then passes the raw chain to
 * X509TrustManagerExtensions built from the default keystore. If the handshake is rejected and the
 * caller allows fallback, a second connection is opened that accepts any certificate and any
 * hostname, so the chain can still be read. The usedFallback field records whether the returned
 * chain went unchecked, and the caller reads it from the same instance after the fetch.
 */
package app.pinning2;

import android.content.Context;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import app.http.connect.UrlConnectionBuilder;

import device.DebugLogger;
import device.StackUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.teldalix.dsb.application.exceptions.CannotGetCertificatesFromURL;
import net.teldalix.dsb.application.exceptions.MalformedURL;

public class CertificateFetcher {

    /**
     * Refers to this instance and is only passed to DebugLogger with each log entry.
     */
    private final Object lock = this;
    private final Context context;
    /**
     * Set to false only on the verified path, and to true when the chain is returned unchecked or
     * when an unverified fetch is attempted; exception paths that throw without trying the
     * fallback leave it unchanged.
     */
    private boolean usedFallback;


    public CertificateFetcher(Context context) {
        this.context = context;
    }

    /**
     * Creates TrustManagerFactory for the default keystore.
     */
    private TrustManagerFactory createTrustManagerFactory() throws NoSuchAlgorithmException, KeyStoreException {
        // Passing a null KeyStore to init makes the factory use the platform's default trust
        // anchors.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory;
    }

    /**
     * Creates an SSLContext that trusts all certificates.
     */
    private SSLContext createTrustAllSslContext() throws NoSuchAlgorithmException, KeyManagementException {
        // Both check methods return without throwing, so every chain and auth type is accepted;
        // getAcceptedIssuers returns null.
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        }};
        SSLContext sslContext = SSLContext.getInstance("SSL");
        // A null key manager array means no client certificate is offered; the trust-all manager
        // above replaces normal server checks.
        sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
        return sslContext;
    }

    /**
     * Creates a HostnameVerifier that allows all hostnames.
     */
    private HostnameVerifier createAllowAllHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }

    /**
     * Fetches the server certificates without certificate or hostname verification.
     */
    private Certificate[] fetchCertificatesUnverified(String urlString) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URL url = new URL(urlString);
        HttpsURLConnection unverifiedConnection = (HttpsURLConnection) new UrlConnectionBuilder(url, context).build();
        SSLContext sslContext = createTrustAllSslContext();
        // The socket factory and hostname verifier must be set before connect(), because
        // HttpsURLConnection rejects these setters once connected.
        unverifiedConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        unverifiedConnection.setHostnameVerifier(createAllowAllHostnameVerifier());
        unverifiedConnection.connect();
        // The chain is only available after connect(), and it is read before disconnect() releases
        // the connection.
        Certificate[] certificates = unverifiedConnection.getServerCertificates();
        unverifiedConnection.disconnect();
        return certificates;
    }

    /**
     * Only meaningful after getServerCertificates has run on this instance; before that it holds
     * the field's default of false.
     */
    public boolean getUsedFallback() {
        return usedFallback;
    }

    /**
     * Fetches the server certificates from the given URL. If certificate verification fails and
     * allowFallback is true, it will attempt to fetch certificates without verification.
     */
    public Certificate[] getServerCertificates(String urlString, boolean allowFallback)
            throws CannotGetCertificatesFromURL, MalformedURL {
        DebugLogger.getInstance().log(lock, "DSB", "COMMON", StackUtils.getCallerMethodName(1),
                "Init getServerCertificates " + urlString, true);
        try {
            URL url = new URL(urlString);
            // This first connection keeps whatever trust settings the builder gives it, so a
            // rejected handshake surfaces as the SSLHandshakeException handled below.
            HttpsURLConnection urlConnection = (HttpsURLConnection) new UrlConnectionBuilder(url, context).build();
            urlConnection.connect();
            Certificate[] certificates = urlConnection.getServerCertificates();
            urlConnection.disconnect();

            TrustManagerFactory trustManagerFactory = createTrustManagerFactory();
            // Only the first trust manager from the default-keystore factory is used for the
            // platform check.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // X509TrustManagerExtensions needs API 17 (JELLY_BEAN_MR1); on older devices, or with
            // no trust manager, the raw chain is returned unchecked and flagged as fallback.
            if (x509TrustManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                usedFallback = false;
                // Re-types the Certificate array as X509Certificate[], which checkServerTrusted
                // requires.
                X509Certificate[] x509Certificates = Arrays.copyOf(certificates, certificates.length, X509Certificate[].class);
                // Returns the chain the platform builds to a trusted anchor for the given host,
                // which can differ from the presented chain; an untrusted chain throws
                // CertificateException, caught in the last handler.
                List<X509Certificate> trustedCertificates = new X509TrustManagerExtensions(x509TrustManager)
                        .checkServerTrusted(x509Certificates, "RSA", urlString);
                DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
                        StackUtils.getCallerMethodName(1), "Get Trusted Certificates", true);
                return trustedCertificates.toArray(new Certificate[trustedCertificates.size()]);
            } else {
                DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
                        StackUtils.getCallerMethodName(1), "Cannot get Trusted Certificates", true);
                usedFallback = true;
                return certificates;
            }
        } catch (MalformedURLException e) {
          DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
            StackUtils.getCallerMethodName(1), "Error getting certificates: " + e.getMessage(), true);
            // MalformedURLException and SSLHandshakeException both extend IOException, so their
            // handlers must precede the multi-catch below or the code would not compile.
            throw new MalformedURL(e.getMessage());
        } catch (SSLHandshakeException e) {
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
                    StackUtils.getCallerMethodName(1), "Error getting certificates: " + e.getMessage(), true);            if (allowFallback) {
                // Set before the unverified attempt, so it stays true even if that attempt throws.
                usedFallback = true;
                try {
                    // Opens a second, separate connection; the chain returned here has had no
                    // certificate or hostname check.
                    return fetchCertificatesUnverified(urlString);
                } catch (IOException | NoSuchAlgorithmException | KeyManagementException ex) {
DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
                            StackUtils.getCallerMethodName(1), "Error getting certificates: " + ex.getMessage(), true);                    throw new CannotGetCertificatesFromURL(ex.getMessage());
                }
            } else {
                // Without fallback a handshake failure becomes CannotGetCertificatesFromURL
                // carrying the original message.
                throw new CannotGetCertificatesFromURL(e.getMessage());
            }
        } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | IOException | IllegalArgumentException e) {
            // Any failure from the trust check, keystore setup or I/O, or an
            // IllegalArgumentException, is logged and rethrown as CannotGetCertificatesFromURL.
            DebugLogger.getInstance().log(lock, "DSB", "CONNECTION_PROTECTOR",
                    StackUtils.getCallerMethodName(1), "Error getting certificates: " + e.getMessage(), true);            throw new CannotGetCertificatesFromURL(e.getMessage());
        }
    }
}
