package net.teldalix.dsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.auth.client.SdkController;
import app.storage2.EventStore;
import deviceid.ServerUrls;
import dsbserver.DsbServerStandIn;
import loopback.HttpsStandIn;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;
import net.teldalix.dsb.licensing.InitializationResultHandler;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import standin.keystore.AndroidKeyStoreProvider;

/** DSB.sdk(ctx).init against the DSB server stand-in, which refuses every licence key. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DsbStartTest {

    private DsbServerStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = DsbServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // ServerUrls is process-wide, so it is reset here so that later tests do not start from a
        // base URL left by this one.
        ServerUrls.resetBaseUrl();
    }

    private DSBException init(String domain) throws InterruptedException {
        // An AtomicReference is used because the handler may be called off the test thread; the
        // reference is both the result slot and the stop condition for idleUntil.
        AtomicReference<DSBException> failure = new AtomicReference<>();
        DSB.sdk(app).init("KEY-123", domain, new InitializationResultHandler() {
            @Override
            public void onSuccess() {
                // Success is recorded as an exception too, so the wait ends either way and the
                // caller's instanceof assertions then fail plainly.
                failure.set(new DSBException("unexpected success"));
            }

            @Override
            public void onFailure(DSBException dsbException) {
                failure.set(dsbException);
            }
        });
        // idleUntil gives up after about 10 s without throwing, so a handler that is never called
        // leaves null here and the caller's assertions fail.
        ProtectorTestSupport.idleUntil(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void refusedLicenceReachesTheHandler() throws Exception {
        DSBException failure = init(server.domain());

        assertTrue(failure instanceof LicensingErrorException);
        assertEquals("License not found", failure.getMessage());
        // The first recorded request shows that the key passed to init reached the server
        // unchanged.
        assertEquals("KEY-123", server.licenceRequests.get(0));
        assertEquals(DSBLicenseStateEnum.LICENSE_NOT_FOUND, SdkController.getInstance(app).getLicenseState());
        // With no licence, the device ID is the empty string rather than null.
        assertEquals("", DSB.sdk(app).getDeviceID());
    }

    @Test
    public void noServerGivesTheConnectionError() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, and closing the socket right away leaves
        // nothing listening there when init connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DSBException failure = init("127.0.0.1:" + port);

        assertTrue(failure instanceof ConnectionToDSBServerCannotBeEstablished);
        assertEquals(DSBLicenseStateEnum.CONNECTION_ERROR, SdkController.getInstance(app).getLicenseState());
    }

    @Test
    public void licenceNotSignedByTheServerKeyIsRejected() throws Exception {
        HttpsStandIn forger = HttpsStandIn.start();
        // The forger is trusted for TLS, so the handshake succeeds and any rejection must come
        // from checking the licence body.
        HttpsStandIn.trust(forger);
        // The payload claims an active licence for the same key, and the "dg" value was not made
        // with the server's key.
        String payload = Base64.getEncoder().encodeToString(
                "{\"license\":{\"key\":\"KEY-123\",\"active\":true}}".getBytes(StandardCharsets.UTF_8));
        forger.answer("/dsbserver/", 200, "{\"pl\":\"" + payload + "\",\"dg\":\"AAAA\"}");
        try {
            DSBException failure = init(forger.domain());

            // A bad signature is reported as a connection error, not as a licensing error.
            assertTrue(failure instanceof ConnectionToDSBServerCannotBeEstablished);
            assertEquals(DSBLicenseStateEnum.CONNECTION_ERROR, SdkController.getInstance(app).getLicenseState());
            assertFalse(SdkController.getInstance(app).hasLicense());
        } finally {
            forger.stop();
        }
    }

    @Test
    public void loginDataIsNotReportedWithoutALicence() throws Exception {
        init(server.domain());
        Map<String, String> login = new HashMap<>();
        login.put("user", "alice");

        DSB.sdk(app).sendLoginData(login);
        // sendLoginData returns before the event is handled, and the pause gives the background
        // sender time to reach the gate.
        Thread.sleep(500);

        // LoginEventSender stops at the licence gate: nothing is sent or stored.
        assertTrue(ShadowLog.getLogsForTag("DSB_EVENT").stream()
                .anyMatch(log -> log.msg.contains("DESCRIPTION=SDK Not Initialized")));
        assertTrue(server.events().isEmpty());
        // Nothing comes back from the local event store either, so the event was not kept for a
        // later send.
        assertTrue(new EventStore(app).loadRecords(30).isEmpty());
    }
}
