package com.selrelix.didm_auth.otp_auth;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import java.lang.reflect.Field;

import app.di.holder.DidmComponentHolder;
import authserver.AuthServerStandIn;
import standin.keystore.AndroidKeyStoreProvider;

/** Test helper: a fresh SDK registered on the auth-server stand-in, and an HMAC for the expected values. */
public final class OtpTestSupport {

    private OtpTestSupport() {
    }

    public static DetectID freshSdk(Application app) throws Exception {
        AndroidKeyStoreProvider.install();
        // the SDK keeps its instance and DI component in statics that outlive one Robolectric application
        clear(DetectID.class, "instance");
        clear(DidmComponentHolder.class, "component");
        return DetectID.sdk(app);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Account register(DetectID sdk, AuthServerStandIn server) {
        final boolean[] done = new boolean[1];
        sdk.didRegistration(server.newActivationUrl(), new EnrollmentResultHandler() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(SDKException exception) {
            }
        });
        assertTrue(done[0]);
        return sdk.getAccounts().get(0);
    }

    /** HOTP dynamic truncation (RFC 4226) of HMAC(key, message), as the given number of digits. */
    public static String truncate(String hmac, byte[] key, byte[] message, int digits) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance(hmac);
        mac.init(new javax.crypto.spec.SecretKeySpec(key, hmac));
        byte[] h = mac.doFinal(message);
        int o = h[h.length - 1] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    public static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
