/*
 * Drives AppIntegrityChecker against a local HTTPS server that is trusted, set as the SDK domain
 * and pinned, after signing the app with chosen certificates and answering each fingerprint
 * request with a set verdict. One test checks that a MALICIOUS verdict is fetched from the
 * expected path, cached so that a new checker sees it, and reported as a repackaged-app event. The
 * other checks that, with two signatures, UNKNOWN outranks SECURE, is not cached and yields only
 * the suspicious-certificate event. Events are detected through the DSB_EVENT log tag.
 */
package app.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.pinning.PinExtractor;
import app.pinning2.PinStore;
import device.info.CommonUtils;
import deviceid.ServerUrls;
import loopback.HttpsStandIn;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;
import net.teldalix.dsb.connection_protector.app_integrity.entities.AppIntegrity;
import net.teldalix.dsb.connection_protector.app_integrity.entities.StateAppIntegrityEnum;

/**
 * App integrity (repackaging) check. It runs only after a granted licence (SdkController.finishInit),
 * which the licence stand-in never grants, so the checker is driven the way SdkController and
 * RiskRulesManager drive it: key as server URL, fetch on a cache miss, then the state task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppIntegrityCheckerTest {

    private Application app;
    private HttpsStandIn server;
    /**
     * Request paths in the order they arrived. The server handler appends and the tests read, and
     * a copy-on-write list lets both touch it without extra locking.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = HttpsStandIn.start();
        // The server must be trusted, made the SDK's domain and pinned before a checker is built,
        // so that the checker's HTTPS calls reach it and pass the pin check.
        HttpsStandIn.trust(server);
        ServerUrls.setDomain(server.domain());
        PinStore.getInstance(app).setServerPins(new PinExtractor().extractPins(new Certificate[]{server.certificate()}));
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting the base URL after stopping keeps later tests from aiming at this closed
        // server.
        ServerUrls.resetBaseUrl();
    }

    /** Signs this app with the given certificates; the verdict service answers per fingerprint. */
    private String[] signWith(X509Certificate... certificates) throws Exception {
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Clearing signingInfo leaves the signatures array below as the only signing data on the
        // package.
        own.signingInfo = null;
        own.signatures = new Signature[certificates.length];
        String[] fingerprints = new String[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            own.signatures[i] = new Signature(certificates[i].getEncoded());
            // Each fingerprint is the SHA-1 of the certificate's encoded bytes, in hex, which is
            // the form the verdict service matches against request paths.
            fingerprints[i] = CommonUtils.toHex(MessageDigest.getInstance("SHA-1").digest(certificates[i].getEncoded()));
        }
        return fingerprints;
    }

    /**
     * Arguments come in pairs: fingerprint, then result. For example, with (A, UNKNOWN, B,
     * SECURE), a path containing B is answered SECURE. A path that matches no pair gets UNKNOWN,
     * and if several pairs match, the last one wins. Every answer allows caching for 3600 seconds.
     */
    private void verdicts(String... fingerprintAndResult) {
        server.handle("/poodle/v1/certificates/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String result = "UNKNOWN";
            for (int i = 0; i < fingerprintAndResult.length; i += 2) {
                if (path.contains(fingerprintAndResult[i])) {
                    result = fingerprintAndResult[i + 1];
                }
            }
            byte[] body = ("{\"result\":\"" + result + "\",\"maxCacheSeconds\":3600}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * An event counts as sent when any DSB_EVENT log message contains "Sending event: " followed
     * by its type.
     */
    private boolean eventLogged(String type) {
        return ShadowLog.getLogsForTag("DSB_EVENT").stream().anyMatch(log -> log.msg.contains("Sending event: " + type));
    }

    @Test
    public void repackagedAppIsFetchedCachedAndReported() throws Exception {
        // The server's own certificate serves as the app's single signature, and its fingerprint
        // is mapped to MALICIOUS.
        String fingerprint = signWith(server.certificate())[0];
        verdicts(fingerprint, "MALICIOUS");
        AppIntegrityChecker checker = new AppIntegrityChecker(app);
        checker.setServerUrl("KEY-123");

        // Before the first fetch nothing is cached, which is what sends SdkController and
        // RiskRulesManager to the fetch task.
        assertFalse(checker.isCacheValid());
        AppIntegrity verdict = checker.createFetchTask().call();
        assertEquals(StateAppIntegrityEnum.MALICIOUS, verdict.getResult());
        // The request path is the fingerprint, then the key passed to setServerUrl, then the
        // platform and version segments.
        assertEquals("/poodle/v1/certificates/" + fingerprint + "/KEY-123/Android/7.1.3", asked.get(0));

        // The verdict is cached for the risk rules' own checker.
        AppIntegrityChecker later = new AppIntegrityChecker(app);
        // A second checker built afterwards finds the verdict in the cache without any further
        // request.
        assertTrue(later.isCacheValid());
        assertEquals(StateAppIntegrityEnum.MALICIOUS, later.getState());
        assertTrue(later.isMalicious());

        // The state task takes the fetched result and logs the repackaged-app event for MALICIOUS.
        checker.createStateTask(verdict.getResult()).run();
        assertTrue(eventLogged("REPACKAGED_APP"));
        assertFalse(eventLogged("SUSPICIOUS_CERTIFICATE_APP"));
    }

    @Test
    public void unknownVerdictOutranksSecureAndIsNotCached() throws Exception {
        // A second server is started and stopped straight away only to get another certificate to
        // sign with.
        HttpsStandIn other = HttpsStandIn.start();
        other.stop();
        String[] fingerprints = signWith(server.certificate(), other.certificate());
        verdicts(fingerprints[0], "UNKNOWN", fingerprints[1], "SECURE");
        AppIntegrityChecker checker = new AppIntegrityChecker(app);
        checker.setServerUrl("KEY-123");

        AppIntegrity verdict = checker.createFetchTask().call();
        // One request is made per signature, so two certificates give two paths.
        assertEquals(2, asked.size());
        assertEquals(StateAppIntegrityEnum.UNKNOWN, verdict.getResult());
        // An UNKNOWN result is not cached, so the cache stays invalid and the state reads NO_STATE
        // instead of UNKNOWN.
        assertFalse(checker.isCacheValid());
        assertEquals(StateAppIntegrityEnum.NO_STATE, checker.getState());
        assertFalse(checker.isMalicious());

        // Without a licence config unknown does not count as malicious: only the suspicious event.
        checker.createStateTask(verdict.getResult()).run();
        assertTrue(eventLogged("SUSPICIOUS_CERTIFICATE_APP"));
        assertFalse(eventLogged("REPACKAGED_APP"));
    }
}
