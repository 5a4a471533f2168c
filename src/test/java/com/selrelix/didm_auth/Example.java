/*
 * Two examples that print what the SDKs return instead of asserting. run registers with the
 * DetectID SDK three times against a local authentication server, by activation URL, by QR content
 * and by a URL without a code, then refreshes the global config of each stored account and prints
 * its details. dsb initialises the DSB SDK, waits up to about ten seconds for the init callback,
 * then sends login data and prints the device id, root and hosts-file answers and the number of
 * events the server received.
 */
package com.selrelix.didm_auth;

import android.app.Application;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import authserver.AuthServerStandIn;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * The README's example, run under Robolectric (mvn test -Dtest=Example): it plays the host app,
 * starts the authentication SDK, registers the device with the authentication-server stand-in by
 * activation URL and by QR content, and prints what the SDK returns.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Builds a handler that prints the given label with "registered", or with the failure's code
     * and message.
     */
    private static EnrollmentResultHandler print(String what) {
        return new EnrollmentResultHandler() {
            @Override
            public void onSuccess() {
                System.out.println(what + ": registered");
            }

            @Override
            public void onFailure(SDKException exception) {
                System.out.println(what + ": failed, code " + exception.getCode() + " (" + exception.getMessage() + ")");
            }
        };
    }

    @Test
    public void run() throws Exception {
        // The key store provider is installed before the SDK is first created.
        AndroidKeyStoreProvider.install();
        AuthServerStandIn server = new AuthServerStandIn("Acme Bank", 30).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DetectID sdk = DetectID.sdk(app);
            sdk.setApplicationName("Example App");
            // The ids are printed before any registration, so they do not depend on an account
            // existing.
            System.out.println("masked app instance id: " + sdk.getMaskedAppInstanceID());
            System.out.println("mobile id: " + sdk.getMobileID() + ", badge: " + sdk.getBadgeNumberCalculation());

            sdk.didRegistration(server.newActivationUrl(), print("activation URL"));
            String code = server.newActivationCode();
            sdk.didRegistrationByQRCode("{\"u\":\"" + code + "\",\"l\":" + code.length() + "}", server.registrationPrefix(), print("QR content"));
            // This URL carries no code, so this call shows the failure path;
            // DeviceRegistrationTest shows the same request failing with ERROR_URL.
            sdk.didRegistration(server.baseUrl() + AuthServerStandIn.REGISTRATION_PATH, print("URL without code"));

            // Each account's global config is refreshed before its details are printed.
            for (Account account : sdk.getAccounts()) {
                sdk.updateGlobalConfig(account);
                System.out.println("account: " + account.getOrganizationName() + " registered " + account.getRegistrationDate()
                        + " (method " + account.getRegistrationMethod() + ", OTP " + account.isActiveOTPAuth() + ")");
            }
            // The two counts can be compared: failed registrations add an account neither on the
            // device nor on the server.
            System.out.println("accounts exist: " + sdk.existAccounts() + ", devices on server: " + server.registeredDevices());
        } finally {
            server.stop();
        }
    }

    /** The device-security SDK: init against the DSB server stand-in (which refuses every key), then its jobs. */
    @Test
    public void dsb() throws Exception {
        AndroidKeyStoreProvider.install();
        dsbserver.DsbServerStandIn server = dsbserver.DsbServerStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            net.teldalix.dsb.DSB dsb = net.teldalix.dsb.DSB.sdk(app);
            // Either callback counts the latch down, so the wait below ends on success or on
            // failure.
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            dsb.init("EXAMPLE-KEY", server.domain(), new net.teldalix.dsb.licensing.InitializationResultHandler() {
                @Override
                public void onSuccess() {
                    System.out.println("DSB init: licensed");
                    done.countDown();
                }

                @Override
                public void onFailure(net.teldalix.dsb.application.exceptions.DSBException e) {
                    System.out.println("DSB init: " + e.getClass().getSimpleName() + " (" + e.getMessage() + ")");
                    done.countDown();
                }
            });
            // The loop waits up to 200 times 50 ms, about 10 seconds, and idles the main looper
            // each round so callbacks posted there can run.
            for (int i = 0; i < 200 && done.getCount() > 0; i++) {
                Thread.sleep(50);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // Login data is sent after the wait whatever the init outcome was.
            dsb.sendLoginData(java.util.Collections.singletonMap("user", "alice"));
            System.out.println("DSB device id: '" + dsb.getDeviceID() + "', rooted: " + dsb.DEVICE_PROTECTOR_API.isDeviceRooted()
                    + ", hosts infected: " + dsb.DEVICE_PROTECTOR_API.isDeviceHostsFileInfected()
                    + ", events received by the stand-in: " + server.events().size());
        } finally {
            // The server is stopped in finally, even if init or the calls above throw.
            server.stop();
        }
    }
}
