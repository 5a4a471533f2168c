package net.teldalix.dsb.connection_protector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.pinning.PinExtractor;
import app.pinning2.PinStore;
import app.pinning2.PinValidator;
import deviceid.ServerUrls;
import lanrotro.RiskRulesManager;
import loopback.HttpsStandIn;
import net.teldalix.dsb.DSB;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.application.exceptions.SDKNotInitializedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Connection protector: certificate pinning of a URL (licence-gated; behind the gate the pin
 * check the API builds), risk rules downloaded from the DSB server stand-in deciding the device
 * state, and the blocking-connection listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionProtectorTest {

    private HttpsStandIn dsbServer;
    private HttpsStandIn site;
    private HttpsStandIn untrustedSite;
    private Application app;
    private final List<Map<String, Boolean>> risks = new ArrayList<>();
    private int certificateFailures;
    private final BlockingConnectionResponseListener listener = new BlockingConnectionResponseListener() {
        @Override
        public void onCertificateFailingResponse() {
            certificateFailures++;
        }

        @Override
        public void onRiskBlockingConnectionResponse(Map<String, Boolean> mapRisk) {
            risks.add(mapRisk);
        }
    };

    @Before
    public void setUp() throws Exception {
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        dsbServer = HttpsStandIn.start();
        site = HttpsStandIn.start();
        untrustedSite = HttpsStandIn.start();
        HttpsStandIn.trust(dsbServer, site);
        ServerUrls.setDomain(dsbServer.domain());
    }

    @After
    public void tearDown() {
        ServerUrls.resetBaseUrl();
        dsbServer.stop();
        site.stop();
        untrustedSite.stop();
    }

    private static List<String> pins(HttpsStandIn server) throws Exception {
        return new PinExtractor().extractPins(new Certificate[]{server.certificate()});
    }

    @Test
    public void certificatePinningIsLicenceGatedAndComparesThePinsBehindTheGate() throws Exception {
        LanroTroAPI api = DSB.sdk(app).CONNECTION_PROTECTOR_API;
        api.setBlockingConnectionResponseListener(listener);

        // The licence was never granted: the synchronous check throws, the asynchronous one fails.
        assertThrows(SDKNotInitializedException.class, () -> api.isSecureCertificate(site.url("/")));
        final DSBException[] failure = new DSBException[1];
        api.isSecureCertificate(site.url("/"), new SecureCertificateResultHandler() {
            @Override
            public void onSuccess(boolean isSecure) {
            }

            @Override
            public void onFailure(DSBException dsbException) {
                failure[0] = dsbException;
            }
        });
        ProtectorTestSupport.idleUntil(() -> failure[0] != null);
        assertTrue(String.valueOf(failure[0]), failure[0] instanceof SDKNotInitializedException);
        assertEquals(0, certificateFailures);

        // Behind the gate: a trusted site whose pin the SDK holds passes, a site whose certificate
        // no CA vouches for fails, and a trusted site with unknown pins needs the DSB server's pins,
        // which again need the licence.
        PinStore.getInstance(app).setSdkPins(pins(site));
        assertTrue(new PinValidator(app).validateCertificatePinning(site.url("/")));
        assertFalse(new PinValidator(app).validateCertificatePinning(untrustedSite.url("/")));
        assertThrows(LicensingErrorException.class, () -> new PinValidator(app).validateCertificatePinning(dsbServer.url("/")));
    }

    @Test
    public void riskRulesFromTheDsbServerDecideTheDeviceStateAndReachTheListener() throws Exception {
        dsbServer.answer("/dsbserver/rest/v3/mob/risk/", 200,
                "{\"rule\":{\"analyticsRules\":[{\"operation\":\"OR\",\"data\":[{\"type\":\"debugModeEnable\",\"value\":true}]}]}}");
        // The DSB server's pins arrive with the licence configuration; the download (queued by
        // SdkController once the licence is granted) checks the server against them.
        PinStore.getInstance(app).setServerPins(pins(dsbServer));
        RiskRulesManager rules = new RiskRulesManager(app);
        rules.setRiskRulesUrl("licence-key");
        rules.createDownloadTask().run();
        assertTrue(dsbServer.requests.get(0), dsbServer.requests.get(0).startsWith("GET /dsbserver/rest/v3/mob/risk/licence-key/Android/rules?version="));

        LanroTroAPI api = DSB.sdk(app).CONNECTION_PROTECTOR_API;
        api.setBlockingConnectionResponseListener(listener);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        assertTrue(api.isSecureByRiskRules());
        assertTrue(risks.isEmpty());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // Android answers Secure reads of this moved setting from Global; Robolectric keeps the
        // tables apart, so the test sets both.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertFalse(api.isSecureByRiskRules());
        assertEquals(Collections.singletonList(Collections.singletonMap("debugModeEnable", true)), risks);
        assertFalse(api.getRiskRulesStatus().isSecureByRiskRules());
    }
}
