/*
 * Starts the DetectID SDK against a local authentication server with time step 30. It checks that
 * every feature API is built and that the same SDK instance comes back, that accounts can be
 * registered, renamed and removed, and that the device ids have the expected 64-hex form. It also
 * checks that registration sends the application name and an instance id whose SHA-256 equals the
 * masked id, and that the mobile id is kept out of the preferences in plain text and survives an
 * SDK reset.
 */
package com.selrelix.didm_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import authserver.AuthServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DetectIdStartTest {

    private Application app;
    private AuthServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The SDK is reset first, so no accounts or ids from an earlier test are present.
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Acme Bank", 30).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sdkBuildsEveryFeatureApiOnce() {
        DetectID sdk = DetectID.sdk(app);

        assertNotNull(sdk.getOtpApi());
        assertNotNull(sdk.getChallengeOtpApi());
        assertNotNull(sdk.getPushApi());
        assertNotNull(sdk.getQrApi());
        assertNotNull(sdk.getInboxApi());
        assertNotNull(sdk.getFaceApi());
        assertNotNull(sdk.getOfflineApi());
        // A second sdk call with the same application returns the very same instance.
        assertSame(sdk, DetectID.sdk(app));
        assertFalse(sdk.existAccounts());
    }

    @Test
    public void accountsCanBeListedRenamedAndRemoved() {
        DetectID sdk = DetectID.sdk(app);
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        // The result handler records success or the failure, and the asserts read it right after
        // the call returns.
        sdk.didRegistration(server.newActivationUrl(), result);
        assertTrue(result.success);

        List<Account> accounts = sdk.getAccounts();
        assertEquals(1, accounts.size());
        assertTrue(sdk.existAccounts());
        sdk.setAccountUsername(accounts.get(0), "alice");
        assertEquals("alice", sdk.getAccounts().get(0).getUsername());

        // The account is fetched again, so removal runs on the renamed account the SDK now holds.
        sdk.removeAccount(sdk.getAccounts().get(0));
        assertFalse(sdk.existAccounts());
        assertTrue(sdk.getAccounts().isEmpty());
    }

    @Test
    public void deviceIdsAndApplicationName() throws Exception {
        DetectID sdk = DetectID.sdk(app);

        String masked = sdk.getMaskedAppInstanceID();
        // 64 lowercase hex characters is the length of a SHA-256 digest written in hex.
        assertTrue(masked, masked.matches("[0-9a-f]{64}"));
        assertEquals(masked, sdk.getDeviceID());
        assertNotNull(sdk.getMobileID());
        assertNotNull(sdk.getBadgeNumberCalculation());

        sdk.setApplicationName("Acme Wallet");
        // The application name is set before didInit and registration, so the device info sent to
        // the server already carries it.
        sdk.didInit();
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        sdk.didRegistration(server.newActivationUrl(), result);
        assertTrue(result.success);
        // The registration sends the stored application name and the instance id whose SHA-256
        // is the masked id.
        JsonObject deviceInfo = server.deviceInfos().get(0);
        assertEquals("Acme Wallet", deviceInfo.get("applicationName").getAsString());
        // The server received the raw instance id, and hashing it with SHA-256 gives the masked id
        // the SDK reported.
        assertEquals(masked, ShaUtils.stringToSHA256(deviceInfo.get("appInstanceID").getAsString()));
        // The mobile id is kept encrypted and stays the same when the SDK starts again.
        String mobileId = sdk.getMobileID();
        assertTrue(mobileId, mobileId.matches("[0-9a-f]{64}"));
        // The id text must not appear in any value of preferences_encrypted, so a plain-text copy
        // there fails the test.
        assertFalse(app.getSharedPreferences("preferences_encrypted", 0).getAll().toString().contains(mobileId));
        SdkTestSupport.resetSdk();
        // After a reset the SDK is built again from storage and must return the same mobile id.
        assertEquals(mobileId, DetectID.sdk(app).getMobileID());
    }
}
