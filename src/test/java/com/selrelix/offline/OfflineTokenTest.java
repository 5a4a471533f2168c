/*
 * Tests how the offline API turns a QR challenge into a token. serverQr encrypts a token with a
 * key derived from this device's fingerprint, and tokenOf passes the content to getTokenValue and
 * captures the listener callback. setUp registers a device so that a fingerprint exists and reads
 * it from the same DI component the SDK uses. The success test checks that the token survives the
 * round trip, and the error test maps each kind of bad input to its error code.
 */
package com.selrelix.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;
import com.selrelix.offline.errors.OfflineErrors;
import com.selrelix.offline.listener.OfflineAuthListener;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.di.holder.DidmComponentHolder;

/** Offline job (getOfflineApi()): the QR challenge, encrypted by the server for this device, gives the token. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTokenTest {

    private TransactionTestSupport registered;
    private DeviceRecognition deviceRecognition;
    private OfflineAuthenticationAPI offlineApi;

    /**
     * Records whichever callback fires. A null code means onError was not called, and the error
     * message is dropped.
     */
    private static final class Result implements OfflineAuthListener {
        String token;
        Integer code;

        @Override
        public void onSuccess(String token) {
            this.token = token;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        registered = TransactionTestSupport.registered();
        offlineApi = registered.sdk.getOfflineApi();
        // the device fingerprint the server learnt at registration
        deviceRecognition = DidmComponentHolder.getComponent(registered.app).getDeviceRecognition();
    }

    @After
    public void tearDown() {
        registered.server.stop();
    }

    /** The server's side: PBKDF2 of the device fingerprint, AES/CBC with the shared IV, Base64, QR JSON. */
    private String serverQr(String token) throws Exception {
        // PBKDF2 with HMAC-SHA1, 65536 iterations and a 128-bit key must match the SDK's own
        // derivation, or the success test gets a different token.
        PBEKeySpec spec = new PBEKeySpec(deviceRecognition.getDeviceFingerprintKeySha256().toCharArray(),
                "SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 65536, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is 16 UTF-8 characters, giving the 16-byte block that AES/CBC requires, and it
        // must be the IV the SDK decrypts with.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec("OA3R2SgbOyQhJu7=".getBytes(StandardCharsets.UTF_8)));
        // The ciphertext goes out in standard Base64 as the sole field, challenge, of a JSON
        // object.
        String challenge = Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)));
        return "{\"challenge\":\"" + challenge + "\"}";
    }

    private Result tokenOf(String qrContent) {
        Result result = new Result();
        // The result is returned right after the call, so the assertions rely on the listener
        // having run before getTokenValue returns.
        offlineApi.getTokenValue(qrContent, result);
        return result;
    }

    @Test
    public void qrChallengeForThisDeviceGivesTheToken() throws Exception {
        Result result = tokenOf(serverQr("48213977"));
        assertNull(result.code);
        assertEquals("48213977", result.token);
    }

    @Test
    public void badQrContentReachesTheErrorListener() {
        // Each input fails at a different stage: an empty string as invalid parameters, non-JSON
        // text and JSON without challenge as an invalid QR code, and a challenge that is not
        // Base64 only as an unknown error.
        assertEquals(OfflineErrors.ERROR_INVALID_PARAMETERS.getCode(), (int) tokenOf("").code);
        assertEquals(OfflineErrors.ERROR_INVALID_QR_CODE.getCode(), (int) tokenOf("not a qr payload").code);
        assertEquals(OfflineErrors.ERROR_INVALID_QR_CODE.getCode(), (int) tokenOf("{\"other\":\"x\"}").code);
        assertEquals(OfflineErrors.ERROR_UNKNOWN_ERROR.getCode(), (int) tokenOf("{\"challenge\":\"%%not-base64%%\"}").code);
    }
}
