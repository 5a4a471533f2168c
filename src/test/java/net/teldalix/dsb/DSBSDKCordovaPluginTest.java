/*
 * Drives the Cordova plugin of the device-security SDK through CordovaTestHost as the JavaScript
 * bridge would, with a licence server and an HTTPS server started per test. send posts one action
 * and returns every result its callback has had so far, and await waits for actions that answer
 * asynchronously. Listener actions answer NO_RESULT with keepCallback set, so later SDK events,
 * such as a broken risk rule, reach the same callback. The single test runs in a fixed order
 * because later steps rely on earlier state: no granted licence, a pinned certificate and
 * downloaded risk rules.
 */
package net.teldalix.dsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import java.security.cert.Certificate;
import java.util.List;

import app.pinning.PinExtractor;
import app.pinning2.PinStore;
import deviceid.ServerUrls;
import dsbserver.DsbServerStandIn;
import lanrotro.RiskRulesManager;
import loopback.HttpsStandIn;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;

import org.apache.cordova.CordovaTestHost;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Cordova plugin of the device-security SDK: every action answers through its callback with
 * the SDK's result; listener actions keep their callback open and a later SDK event reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DSBSDKCordovaPluginTest {

    /**
     * Statuses are compared as ordinals because PluginResult.getStatus returns an int.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();
    private static final int NO_RESULT = PluginResult.Status.NO_RESULT.ordinal();

    private DsbServerStandIn licenceServer;
    private HttpsStandIn dsbServer;
    private CordovaTestHost host;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset so that SDK state from an earlier test cannot carry over.
        ProtectorTestSupport.resetSingletons();
        licenceServer = DsbServerStandIn.start();
        dsbServer = HttpsStandIn.start();
        // Debugging is on: the risk rule below breaks on it. (A device answers Secure reads of this
        // Global key from Global; Robolectric keeps the two apart, so both are set.)
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new CordovaTestHost(activity);
    }

    @After
    public void tearDown() {
        ServerUrls.resetBaseUrl();
        licenceServer.stop();
        dsbServer.stop();
    }

    /** Sends one action as the JavaScript bridge would and returns what came back so far. */
    private List<PluginResult> send(String action, String args) {
        // The action name doubles as the callback id, so results are looked up by action, and
        // repeating an action appends to the same list.
        host.pluginManager.exec("DSBSDKCordovaPlugin", action, action, args);
        return host.results(action);
    }

    private List<PluginResult> await(String action, int count) throws InterruptedException {
        // Waits until at least count results have arrived for the action.
        ProtectorTestSupport.idleUntil(() -> host.results(action).size() >= count);
        return host.results(action);
    }

    /**
     * keep is the keepCallback flag, and true means the callback stays open for further results.
     */
    private static void assertResult(List<PluginResult> results, int index, int status, boolean keep) {
        assertEquals(status, results.get(index).getStatus());
        assertEquals(keep, results.get(index).getKeepCallback());
    }

    @Test
    public void everyActionAnswersAndListenersStayOpen() throws Exception {
        // init: pending, then the licence stand-in's refusal as {"exception", "description"}.
        send("init", "[{\"licenseKey\":\"key-1\",\"domain\":\"" + licenceServer.domain() + "\"}]");
        List<PluginResult> init = await("init", 2);
        assertResult(init, 0, NO_RESULT, true);
        assertResult(init, 1, ERROR, false);
        JSONObject refusal = new JSONObject(init.get(1).getMessage());
        assertEquals("LicensingErrorException", refusal.getString("exception"));
        assertEquals("License not found", refusal.getString("description"));
        assertEquals("key-1", licenceServer.licenceRequests.get(0));

        assertResult(send("sendLoginData", "[{\"args\":[{\"user\":\"ana\"},{\"channel\":\"app\"}]}]"), 0, OK, false);
        assertResult(send("isDeviceHostsFileInfected", "[]"), 0, OK, false);
        assertResult(send("getDeviceHostsFileInfections", "[]"), 0, OK, false);
        assertResult(send("restoreDeviceHosts", "[]"), 0, OK, false);
        // The rooted check answers with a boolean as text, which is false in this environment.
        assertEquals("false", send("isDeviceRooted", "[]").get(0).getMessage());
        assertResult(send("startOverlappingProtection", "[]"), 0, OK, false);
        assertResult(send("setOverlayListener", "[]"), 0, NO_RESULT, true);
        assertResult(send("configureOverlappingMalwareGUINotification",
                "[{\"drawableName\":\"none\",\"title\":\"Alert\",\"message\":\"Overlay\"}]"), 0, OK, false);
        assertResult(send("configureOverlappingMalwareToastNotification", "[{\"message\":\"Overlay\"}]"), 0, OK, false);
        assertResult(send("setOverlayGUINotificationEnable", "[{\"enabled\":true}]"), 0, OK, false);
        assertResult(send("setOverlayToastNotificationEnable", "[{\"enabled\":false}]"), 0, OK, false);
        assertResult(send("setCertificateFailingListener", "[]"), 0, NO_RESULT, true);
        // The plugin's answer must equal the id the SDK reports directly for the same activity.
        assertEquals(DSB.sdk(host.cordova.getActivity()).getDeviceID(), send("getDeviceID", "[]").get(0).getStrMessage());

        // Certificate check without a granted licence: pending, then the SDK's failure.
        send("isSecureCertificate", "[{\"url\":\"" + dsbServer.url("/") + "\"}]");
        List<PluginResult> certificate = await("isSecureCertificate", 2);
        assertResult(certificate, 0, NO_RESULT, true);
        assertResult(certificate, 1, ERROR, false);
        assertEquals("LicensingErrorException", new JSONObject(certificate.get(1).getMessage()).getString("exception"));

        send("startMessageMonitoring", "[]");
        // Only the arrival of one result is checked here, not its status or keepCallback.
        assertEquals(1, await("startMessageMonitoring", 1).size());

        // The HTTPS server's certificate is trusted and the SDK is pointed at its domain before
        // the risk rules are downloaded from it.
        HttpsStandIn.trust(dsbServer);
        ServerUrls.setDomain(dsbServer.domain());
        // Risk rules from the DSB server stand-in; a broken rule reaches the open listener callback.
        dsbServer.answer("/dsbserver/rest/v3/mob/risk/", 200,
                "{\"rule\":{\"analyticsRules\":[{\"operation\":\"OR\",\"data\":[{\"type\":\"debugModeEnable\",\"value\":true}]}]}}");
        PinStore.getInstance(host.cordova.getActivity().getApplicationContext()).setServerPins(new PinExtractor().extractPins(new Certificate[]{dsbServer.certificate()}));
        RiskRulesManager rules = new RiskRulesManager(host.cordova.getActivity().getApplicationContext());
        rules.setRiskRulesUrl("key-1");
        // The download task is run directly on the test thread, so the rules are in place before
        // the next actions.
        rules.createDownloadTask().run();

        // The listener is opened before the check, so the rule broken during isSecureByRiskRules
        // reaches it.
        assertResult(send("setRiskBlockingConnectionListener", "[]"), 0, NO_RESULT, true);
        send("isSecureByRiskRules", "[]");
        List<PluginResult> secure = await("isSecureByRiskRules", 2);
        // The check answers false as text, while the listener receives a JSON object keyed by rule
        // type and keeps its callback open.
        assertResult(secure, 1, OK, false);
        assertEquals("false", secure.get(1).getMessage());
        List<PluginResult> risks = await("setRiskBlockingConnectionListener", 2);
        assertResult(risks, 1, OK, true);
        assertTrue(new JSONObject(risks.get(1).getMessage()).getBoolean("debugModeEnable"));
        assertFalse(new JSONObject(send("getRiskRulesStatus", "[]").get(0).getMessage()).getBoolean("isSecureByRiskRules"));

        // Unknown action, a login value that is no string, no login values, and a missing argument.
        assertEquals("not supported methos", send("wipeDevice", "[]").get(0).getStrMessage());
        // These failures sit at indices 1 and 2 because the earlier successful sendLoginData
        // shares the same callback id.
        assertResult(send("sendLoginData", "[{\"args\":[{\"user\":7}]}]"), 1, ERROR, false);
        assertResult(send("sendLoginData", "[{\"args\":[]}]"), 2, ERROR, false);
        // A separate callback id keeps this JSON error apart from the earlier isSecureCertificate
        // results, and the empty object lacks url.
        host.pluginManager.exec("DSBSDKCordovaPlugin", "isSecureCertificate", "x", "[{}]");
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), host.results("x").get(0).getStatus());
    }
}
