/*
 * Checks that an account saved in the unencrypted stores moves into encrypted storage when the SDK
 * starts. setUp resets the SDK statics and starts a local auth server for "Legacy Bank" with a
 * 30-second step. storePlainAccount writes the account through both the account store and the
 * repository. The test then builds DetectID.sdk and checks the migration flag, the account list,
 * the token seed and the key presence. tearDown waits for background device updates before
 * stopping the server.
 */
package com.selrelix.didm_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.account.usecases.AccountRepository;
import com.selrelix.didm_auth.common.account.usecases.ControllerBackedAccountStore;
import com.selrelix.didm_auth.common.registration.payload.response.ServiceDefinition;
import com.selrelix.didm_auth.dependencyinjection.components.DidmAuthComponent;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.di.holder.DidmComponentHolder;
import authserver.AuthServerStandIn;
import crypto.facade.CryptoFacade;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    private Application app;
    private AuthServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The reset has to run before the application is fetched and any component is built, so
        // that DidmComponentHolder creates its component for this test's application.
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Legacy Bank", 30).start();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting first lets in-flight device updates reach the server while it is still running.
        SdkTestSupport.awaitBackgroundWork();
        server.stop();
    }

    /**
     * An account kept by the plain-persistence stores (account list, key files, token) as an older
     * SDK left it.
     */
    private Account storePlainAccount(DidmAuthComponent component) {
        CryptoFacade crypto = component.serviceProvider();
        // Two separate RSA pairs are made. The server pair's public modulus and exponent go into
        // the JSON service definition, and the other pair is kept as the device keys, with both
        // pairs stored in the AccountContainer.
        AccountPairKey serverKeys = crypto.getRsaPairKey(2048);
        AccountPairKey device = crypto.getRsaPairKey(2048);
        // The JSON follows the ServiceDefinition shape that Gson maps: one ACTIVE TOTP factor with
        // 6 digits and a 30-second step, and the server public key as the decimal strings of its
        // BigInteger parts.
        String json = "{\"organizationName\":\"Legacy Bank\","
                + "\"securityDefinition\":{\"serverSecurityDefinition\":{\"rsaPublicKeyEntity\":{\"modulus\":\""
                + serverKeys.pblKey.getModulus() + "\",\"exponent\":\"" + serverKeys.pblKey.getPublicExponent() + "\"}}},"
                + "\"authenticationFactors\":[{\"id\":3,\"status\":\"ACTIVE\",\"definition\":{\"otpLength\":6,"
                + "\"timeStep\":{\"type\":\"SECONDS\",\"value\":30},\"seedHash\":{\"authenticationType\":\"TOTP\","
                + "\"clientName\":\"Legacy Bank\",\"seed\":\"3132333435363738393031323334353637383930\",\"serial\":\"7\","
                + "\"size\":6,\"timeStepSize\":30}}}],\"additionalDefinitions\":[]}";
        ServiceDefinition definition = new Gson().fromJson(json, ServiceDefinition.class);
        Account account = new Account();
        account.setOrganizationName("Legacy Bank");
        // This fixed date is joined to the organization name with a hyphen to form the key name
        // checked at the end, "Legacy Bank-1700000000000".
        account.setRegistrationDate(1700000000000L);
        account.setActiveOTPAuth(true);
        // The store writes keys, definition and token through the persistence and tokens
        // controllers, and the repository adds the account to the account list. Together these lay
        // down the data that isMigrationNeeded then reports.
        new ControllerBackedAccountStore(component.deviceRecognition(), crypto, component.persistence(), component.tokensController())
                .saveAccount(new AccountContainer(account, serverKeys, device, definition, server.registrationPrefix() + "LEGACY"));
        new AccountRepository(app, component.persistence(), crypto, component.deviceRecognition()).addAccount(account);
        return account;
    }

    @Test
    public void plainAccountsMoveToEncryptedStorageAtStartUp() throws Exception {
        DidmAuthComponent component = DidmComponentHolder.getComponent(app);
        assertNotNull("encrypted persistence is available", component.encryptedPersistence());
        storePlainAccount(component);
        assertTrue(component.migration().isMigrationNeeded());

        // Building the SDK is what runs the migration, so the flag reads false right after this
        // call.
        DetectID sdk = DetectID.sdk(app);

        assertFalse(component.migration().isMigrationNeeded());
        assertEquals(1, sdk.getAccounts().size());
        Account migrated = sdk.getAccounts().get(0);
        assertEquals("Legacy Bank", migrated.getOrganizationName());
        // The token seed read back after migration must equal the hex seed written in the JSON,
        // which shows the token was moved intact.
        assertEquals("3132333435363738393031323334353637383930",
                component.apiClient().getSessionUseCase().getToken(migrated).getSeed());
        assertTrue(component.apiClient().getSessionUseCase().hasKeys("Legacy Bank-1700000000000"));
    }
}
