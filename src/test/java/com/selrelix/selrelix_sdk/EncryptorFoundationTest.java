/*
 * Builds DeviceRecognition and CryptoFacade through AppModule's provider methods, after installing
 * AndroidKeyStoreProvider. One test checks that the device id is a well-formed UUID, that it is
 * stored only in encrypted form, and that it stays the same when built again. The other checks
 * that truncated ciphertext decrypts to null and that tampered GCM ciphertext throws SDKException.
 */
package com.selrelix.selrelix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrelix.didm_auth.dependencyinjection.modules.AppModule;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Key;

import crypto.facade.CryptoFacade;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Device recognition and crypto facade, each built by the DI graph's own AppModule providers.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorFoundationTest {

    private Context context;
    private AppModule module;

    @Before
    public void setUp() {
        // Installed before the module is created, so every provider built afterwards sees it.
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        module = new AppModule(context);
    }

    private DeviceRecognition recognition() {
        // Each call builds a new instance over the same application preferences, which lets a
        // second build read what the first one stored.
        return module.provideDeviceRecognition(context, module.providePersistence(context));
    }

    private CryptoFacade facade(DeviceRecognition recognition) {
        return module.provideCryptoFacade(context, recognition, module.provideFilesHandler(context),
                module.provideFingerprintKey(recognition), module.provideAesGcmEncryptor());
    }

    @Test
    public void deviceIdIsKeptEncryptedAndStaysTheSame() {
        DeviceRecognition recognition = recognition();
        String deviceId = recognition.getUuidDeviceFingerprint();

        // The version digit must be 3 and all hex must be lowercase.
        assertTrue(deviceId.matches("[0-9a-f]{8}-[0-9a-f]{4}-3[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        String stored = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uuid_fingerprint", null);
        assertNotNull(stored);
        // The stored preference must not contain the plain id, which shows it is kept encrypted.
        assertFalse(stored.contains(deviceId));
        assertEquals(32, recognition.getDeviceFingerprintKey().length());

        // a new graph over the same preferences (the start-up check passes) reads the same id
        DeviceRecognition again = recognition();
        assertEquals(deviceId, again.getUuidDeviceFingerprint());
        // The fingerprint key must also come back unchanged, not just the id.
        assertEquals(recognition.getDeviceFingerprintKey(), again.getDeviceFingerprintKey());
    }

    @Test
    public void corruptOrTamperedDataDoesNotDecrypt() throws Exception {
        CryptoFacade facade = facade(recognition());
        String cipherText = facade.encryptWithDeviceKey("secret data");

        // a cut cipher text is no whole number of AES blocks
        assertNull(facade.decryptWithDeviceKey(cipherText.substring(0, cipherText.length() - 2)));

        Key aesKey = facade.generateAesKey();
        DataCryptoModel model = facade.encryptWithAesGcm("gcm text", aesKey);
        byte[] tampered = model.getCipherText().clone();
        // Flipping one bit of the first ciphertext byte leaves the IV and type intact, so only the
        // GCM tag check can reject it.
        tampered[0] ^= 1;
        try {
            facade.decryptModel(new DataCryptoModel(tampered, model.getIv(), model.getTypeEncrypt()), aesKey);
            // Reached only if decryptModel returns normally; the expected path is the SDKException
            // caught below.
            throw new AssertionError("tampered cipher text was accepted");
        } catch (SDKException expected) {
            // GCM tag check fails
        }
    }
}
