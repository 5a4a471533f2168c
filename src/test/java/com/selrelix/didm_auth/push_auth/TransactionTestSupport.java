package com.selrelix.didm_auth.push_auth;

import android.app.Application;

import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.di.holder.DidmComponentHolder;
import authserver.AuthServerStandIn;
import standin.keystore.AndroidKeyStoreProvider;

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
        AndroidKeyStoreProvider.install();
        clearStatic(DetectID.class, "instance");
        clearStatic(DidmComponentHolder.class, "component");
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Acme Bank", 30).start();
        sdk = DetectID.sdk(app);
        final SDKException[] failure = new SDKException[1];
        sdk.didRegistration(server.newActivationUrl(), new EnrollmentResultHandler() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(SDKException exception) {
                failure[0] = exception;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        account = sdk.getAccounts().get(0);
        appInstanceId = server.deviceInfos().get(0).get("appInstanceID").getAsString();
    }

    public static TransactionTestSupport registered() throws Exception {
        return new TransactionTestSupport();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
