/*
 * Runs the SIBSamsungPayInAppProvisioning Cordova plugin through a test Cordova host, with the
 * wallet status set on the SamsungPay class. While the wallet is not ready, it checks the status
 * strings, that card listing fails with the reason code, and that add card with too few arguments
 * fails. With a ready wallet, it fetches a card payload from a local bank server through the JVM's
 * HTTP proxy settings, adds the card and finds its last four digits in the card list.
 */
package com.infosys.samsungPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

import bankpayload.SpayPayloadServer;

import org.apache.cordova.CordovaTestHost;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SIBSamsungPayInAppProvisioningTest {

    @After
    public void resetWallet() {
        // The wallet status is static on SamsungPay, so each test's setting is undone here;
        // otherwise a ready wallet would leak into the next test.
        SamsungPay.setStatus(SamsungPay.SPAY_NOT_READY, SamsungPay.ERROR_SPAY_SETUP_NOT_COMPLETED);
    }

    private static final String SERVICE = "SIBSamsungPayInAppProvisioning";

    private static void exec(CordovaTestHost host, String action, String id, String args) {
        // Each call gets its own callback id, so its results can be looked up apart from those of
        // other calls.
        host.pluginManager.exec(SERVICE, action, id, args);
    }

    /**
     * Exactly one result per callback id is required; a second or missing result fails the test
     * here.
     */
    private static PluginResult last(CordovaTestHost host, String id) {
        List<PluginResult> results = host.results(id);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void walletNotSetUpAnswersNotSupportedAndRefusesCards() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);

        exec(host, "REQUEST_GET_SAMSUNG_PAY_STATUS_RESULT", "status", "[]");
        assertEquals("SPAY_NOT_SUPPORTED", last(host, "status").getStrMessage());

        SamsungPay.setStatus(SamsungPay.SPAY_NOT_READY, -5);
        exec(host, "REQUEST_GET_SAMSUNG_PAY_STATUS_RESULT", "reason", "[]");
        assertEquals("SPAY_NOT_SUPPORTED-5", last(host, "reason").getStrMessage());

        exec(host, "REQUEST_GET_ALL_CARDS", "cards", "[]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), last(host, "cards").getStatus());
        // A failed card listing carries the wallet's reason code as its message.
        assertEquals("-5", last(host, "cards").getMessage());

        // A missing argument of add card reaches execute's error path.
        exec(host, "REQUEST_ADD_CARD", "missing", "[\"payload\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), last(host, "missing").getStatus());
    }

    @Test
    public void readyWalletProvisionsACardWithTheBankPayload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);
        SamsungPay.setStatus(SamsungPay.SPAY_READY, 0);

        exec(host, "REQUEST_GET_SAMSUNG_PAY_STATUS_RESULT", "status", "[]");
        assertEquals("SPAY_READY", last(host, "status").getStrMessage());

        exec(host, "REQUEST_WALLET_INFO", "wallet", "[]");
        assertTrue(last(host, "wallet").getStrMessage().startsWith("clientDeviceId :"));

        String payload;
        try (SpayPayloadServer bank = SpayPayloadServer.start()) {
            // The code's fixed bank address is reached through the JVM's proxy setting.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(bank.port()));
            // An empty nonProxyHosts exempts no host, so every plain HTTP request goes through the
            // local proxy port.
            System.setProperty("http.nonProxyHosts", "");
            try {
                payload = ((SIBSamsungPayInAppProvisioning) host.pluginManager.getPlugin(SERVICE)).makeServiceCall("4111111111111234", "12", "2030", "APP", "A Holder");
            } finally {
                // The proxy properties are JVM-wide; clearing them in finally keeps later code
                // from routing through the closed port.
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("http.nonProxyHosts");
            }
            // The bank server must have received the card number in the accountNumber field of the
            // request's JSON body.
            assertEquals("4111111111111234", new JSONObject(bank.received.get(0)).getString("accountNumber"));
        }
        assertNotNull(payload);

        // Add card takes the fetched payload followed by two further arguments, which makes three
        // against the single argument that failed earlier.
        exec(host, "REQUEST_ADD_CARD", "add", new JSONArray().put(payload).put("VI").put("debit").toString());
        assertEquals("SUCCESS", last(host, "add").getStrMessage());

        exec(host, "REQUEST_GET_ALL_CARDS", "cards", "[]");
        JSONArray cards = new JSONArray(last(host, "cards").getMessage());
        // The newly added card is read from the end of the list, and its last four digits match
        // those of the number sent.
        assertEquals("1234", cards.getJSONObject(cards.length() - 1).getString("last4FPan"));
    }
}
