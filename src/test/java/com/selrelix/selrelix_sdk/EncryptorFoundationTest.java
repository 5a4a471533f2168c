package com.selrelix.selrelix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceFactory;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.symmetric.AesGcmBuilder;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.EncryptorFactory;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandlerImpl;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import crypto.facade.CryptoFacade;
import crypto.facade.CryptoFacadeImpl;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * The device recognition and crypto facade built as the DI graph's AppModule builds them.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorFoundationTest {

    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    private Persistence persistence() {
        return PersistenceFactory.getNewPersistenceInstance(preferences(), context);
    }

    private CryptoFacade facade(DeviceRecognition recognition) {
        Key fingerPrint = AESKeysGenerator.getAesKeyFromHexaString(recognition.getDeviceFingerprintKey());
        SymmetricalEncryptor symmetricalEncryptor = EncryptorFactory.getSymmetricEncryptor(fingerPrint);
        AsymmetricalEncryptor asymmetricalEncryptor = EncryptorFactory.getAsymmetricEncryptor(context, symmetricalEncryptor, new FilesHandlerImpl(context));
        return new CryptoFacadeImpl(recognition, symmetricalEncryptor, asymmetricalEncryptor, AesGcmBuilder.getNewAesGcmManagerInstance());
    }

    @Test
    public void deviceIdIsKeptEncryptedAndStaysTheSame() {
        DeviceRecognition recognition = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence());
        String deviceId = recognition.getUuidDeviceFingerprint();

        assertTrue(deviceId.matches("[0-9a-f]{8}-[0-9a-f]{4}-3[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
        String stored = preferences().getString("uuid_fingerprint", null);
        assertNotNull(stored);
        assertFalse(stored.contains(deviceId));
        assertEquals(32, recognition.getDeviceFingerprintKey().length());

        // a new graph over the same preferences (the start-up check passes) reads the same id
        DeviceRecognition again = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence());
        assertEquals(deviceId, again.getUuidDeviceFingerprint());
        assertEquals(recognition.getDeviceFingerprintKey(), again.getDeviceFingerprintKey());
    }

    @Test
    public void facadeRoundTripsWithDeviceKeyRsaAndAesGcm() throws Exception {
        DeviceRecognition recognition = DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence());
        CryptoFacade facade = facade(recognition);

        String cipherText = facade.encryptWithDeviceKey("secret data");
        assertTrue(cipherText.matches("[0-9a-f]+"));
        assertEquals("secret data", facade.decryptWithDeviceKey(cipherText));

        AccountPairKey pair = facade.getRsaPairKey(2048);
        facade.createRsaPairKey(false, pair, "account", "private_key", "public_key");
        RSAPrivateKey privateKey = facade.readPrivateKey("account", "private_key");
        RSAPublicKey publicKey = facade.readPublicKey("account", "public_key");
        assertEquals(pair.prvKey.getPrivateExponent(), privateKey.getPrivateExponent());
        assertEquals(pair.pblKey.getModulus(), publicKey.getModulus());
        assertEquals("hello", facade.decryptWithKey(facade.encryptWithKey("hello", publicKey), privateKey));
        String signature = facade.signData("message", privateKey);
        assertTrue(facade.verifySignature(signature, "message", publicKey));
        assertFalse(facade.verifySignature(signature, "other message", publicKey));

        Key aesKey = facade.generateAesKey();
        DataCryptoModel model = facade.encryptWithAesGcm("gcm text", aesKey);
        assertEquals(12, model.getIv().length);
        assertEquals("gcm text", facade.decryptModel(model, aesKey));
        assertEquals("gcm text", facade.decryptModelWithBytesKey(model, aesKey.getEncoded()));
    }

    @Test
    public void corruptOrTamperedDataDoesNotDecrypt() throws Exception {
        CryptoFacade facade = facade(DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence()));
        String cipherText = facade.encryptWithDeviceKey("secret data");

        // a cut cipher text is no whole number of AES blocks
        assertNull(facade.decryptWithDeviceKey(cipherText.substring(0, cipherText.length() - 2)));

        Key aesKey = facade.generateAesKey();
        DataCryptoModel model = facade.encryptWithAesGcm("gcm text", aesKey);
        byte[] tampered = model.getCipherText().clone();
        tampered[0] ^= 1;
        try {
            facade.decryptModel(new DataCryptoModel(tampered, model.getIv(), model.getTypeEncrypt()), aesKey);
            throw new AssertionError("tampered cipher text was accepted");
        } catch (com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException expected) {
            // GCM tag check fails
        }
    }
}
