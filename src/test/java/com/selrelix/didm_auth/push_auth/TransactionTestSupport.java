/*
 * Builds a fixture with a freshly reset SDK and a started AuthServerStandIn, with the device
 * registered through an activation URL. It then records the new account and the app instance id
 * that the server received. Tests call registered() in setup and must stop the server themselves
 * afterwards.
 */
package com.selrelix.didm_auth.push_auth;

import android.app.Application;

import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.SdkTestSupport;
import com.selrelix.didm_auth.common.account.entities.Account;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Comparator;

import authserver.AuthServerStandIn;

/**
 * Test helper: a fresh SDK with one account registered at the authentication server stand-in.
 */
public final class TransactionTestSupport {

    public final Application app;
    public final AuthServerStandIn server;
    public final DetectID sdk;
    public final Account account;
    public final String appInstanceId;

    private TransactionTestSupport() throws Exception {
        // The reset runs first so that state left by an earlier test cannot leak into this
        // registration.
        SdkTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Acme Bank", 30).start();
        sdk = DetectID.sdk(app);
        SdkTestSupport.Result result = new SdkTestSupport.Result();
        sdk.didRegistration(server.newActivationUrl(), result);
        // Registration reports through the Result listener, and a recorded failure is rethrown so
        // the test fails at setup instead of at a later assertion.
        if (result.failure != null) {
            throw result.failure;
        }
        // the account just registered is the newest
        account = Collections.max(sdk.getAccounts(), Comparator.comparingLong(Account::getRegistrationDate));
        // The first device record on a server started in this constructor is the one this
        // registration produced.
        appInstanceId = server.deviceInfos().get(0).get("appInstanceID").getAsString();
    }

    public static TransactionTestSupport registered() throws Exception {
        return new TransactionTestSupport();
    }
}
