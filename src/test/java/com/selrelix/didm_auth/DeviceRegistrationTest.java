/*
 * Registers devices with a local authentication server through the DetectID SDK and checks the
 * results through the SDK and the session use case. It covers registration by activation URL and
 * by QR content, the error codes for a missing code, an unknown code, empty QR content and an
 * unreachable server, a time step restored from the server's global config, and a
 * device-information update that reaches both the server and the listener.
 */
package com.selrelix.didm_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.tokens.api.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.core.AccountKeys;
import app.di.holder.DidmComponentHolder;
import app.protect.ErrorCode;
import authserver.AuthServerStandIn;
import network.protection.AccountUseCases;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private Application app;
    private AuthServerStandIn server;
    private DetectID sdk;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Acme Bank", 30).start();
        sdk = DetectID.sdk(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The use cases come from the same DI component the SDK uses, so they read the tokens and keys
     * the SDK stored.
     */
    private AccountUseCases accountUseCases() {
        return DidmComponentHolder.getComponent(app).apiClient();
    }

    @Test
    public void registrationByActivationUrlStoresAccountKeysAndSeed() {
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        sdk.didRegistration(server.newActivationUrl(), result);

        assertTrue(result.success);
        assertNull(result.failure);
        assertEquals(1, server.registeredDevices());
        Account account = sdk.getAccounts().get(0);
        assertEquals("Acme Bank", account.getOrganizationName());
        assertTrue(account.isActiveOTPAuth());
        assertTrue(account.isActivePushAlert());
        // The account's keys must be stored under the key AccountKeys derives for that account.
        assertTrue(accountUseCases().getSessionUseCase().hasKeys(AccountKeys.accountKey(account)));
        Token token = accountUseCases().getSessionUseCase().getToken(account);
        // The token's seed is the one the server issued for this first registration.
        assertEquals(server.seeds().get(0), token.getSeed());
        // The account URL only has to start with the server's base URL; what follows it is not
        // checked.
        assertEquals(server.baseUrl(), sdk.getAccountURL(account).substring(0, server.baseUrl().length()));
    }

    @Test
    public void registrationByQrContent() {
        String code = server.newActivationCode();
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        // The code is padded with spaces while l gives the bare code length, and registration is
        // still expected to succeed.
        sdk.didRegistrationByQRCode("{\"u\":\" " + code + " \",\"l\":" + code.length() + "}", server.registrationPrefix(), result);

        assertTrue(result.success);
        assertEquals(1, sdk.getAccounts().size());
    }

    @Test
    public void registrationErrorsReachTheHandler() throws Exception {
        SdkTestSupport.Result noCode = new SdkTestSupport.Result();
        // A registration URL with no code fails with ERROR_URL.
        sdk.didRegistration(server.baseUrl() + AuthServerStandIn.REGISTRATION_PATH, noCode);
        assertEquals(ErrorCode.ERROR_URL.getCode(), noCode.failure.getCode());

        SdkTestSupport.Result unknownCode = new SdkTestSupport.Result();
        sdk.didRegistration(server.registrationPrefix() + "NOPE", unknownCode);
        // An unknown code passes the SDK's URL check and fails with the server's 404 as the code.
        assertEquals(404, unknownCode.failure.getCode());

        SdkTestSupport.Result badQr = new SdkTestSupport.Result();
        sdk.didRegistrationByQRCode("{\"u\":\"\",\"l\":0}", server.registrationPrefix(), badQr);
        assertNotNull(badQr.failure);

        // The socket closes when the try block ends, so nothing listens on the port it was given.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SdkTestSupport.Result noServer = new SdkTestSupport.Result();
        sdk.didRegistration("http://127.0.0.1:" + closedPort + AuthServerStandIn.REGISTRATION_PATH + "?code=X", noServer);
        assertNotNull(noServer.failure);

        // None of the failed registrations leaves an account behind.
        assertFalse(sdk.existAccounts());
    }

    @Test
    public void globalConfigStoresTheServersTimeStep() throws Exception {
        server.stop();
        // The server is restarted with time step 45, the value the global config must bring back.
        server = new AuthServerStandIn("Acme Bank", 45).start();
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        sdk.didRegistration(server.newActivationUrl(), result);
        Account account = sdk.getAccounts().get(0);
        // A local time step of 10 is set first, so the later 45 can only come from
        // updateGlobalConfig.
        accountUseCases().getSessionUseCase().setTimeStepSize(10, account);
        assertEquals(10, accountUseCases().getSessionUseCase().getToken(account).getTimeStepSize());

        sdk.updateGlobalConfig(account);

        assertEquals(45, accountUseCases().getSessionUseCase().getToken(account).getTimeStepSize());
    }

    @Test
    public void deviceInformationUpdateReachesServerAndListener() throws Exception {
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        sdk.didRegistration(server.newActivationUrl(), result);
        Account account = sdk.getAccounts().get(0);
        List<String> completed = new ArrayList<>();
        // The listener records each completion as deviceId=code for the assertion below.
        sdk.updateDeviceInformation((deviceId, code) -> completed.add(deviceId + "=" + code));

        // Changing the application name after registration is what triggers the update here.
        sdk.setApplicationName("Renamed App");

        // The completion arrives asynchronously; the loop waits up to 100 times 50 ms, about 5
        // seconds, idling the main looper each round.
        for (int i = 0; i < 100 && completed.isEmpty(); i++) {
            Thread.sleep(50);
            SdkTestSupport.idleMainLooper();
        }
        // The device id reported to the listener is the account key of the registered account.
        assertEquals(AccountKeys.accountKey(account) + "=1020", completed.get(0));
        JsonObject update = server.updates().get(0);
        // The new name travels under deviceInfo.dataToUpdate.applicationName in the update the
        // server received.
        assertEquals("Renamed App", update.getAsJsonObject("deviceInfo").getAsJsonObject("dataToUpdate").get("applicationName").getAsString());
    }
}
