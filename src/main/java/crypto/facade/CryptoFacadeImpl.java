/*
 * Implements CryptoFacade by delegating to the collaborators passed to the public constructor: a
 * device recognizer, a symmetric encryptor, an asymmetric encryptor that also acts as RSA key
 * manager and signer, and an AES-GCM encryptor. Each method that uses the device key derives it
 * anew on every call, through getDeviceKey and then generatorKey, so no key material is cached
 * between calls. Most string and boolean operations catch SDKException, log a warning and return
 * null, an empty value or false. encryptWithHexKey and the AES-GCM methods let SDKException reach
 * the caller. No field is reassigned after construction.
 */
package crypto.facade;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.RsaKeysManager;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.RsaSigner;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.EncryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;
import com.selrelix.didm_auth.utils.ByteUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

public class CryptoFacadeImpl implements CryptoFacade {

    /**
     * Supplies the fingerprint string that getDeviceKey returns and that generatorKey parses as a
     * hex AES key.
     */
    private DeviceRecognition deviceRecognition;
    private SymmetricalEncryptor symmetricalEncryptor;
    private AsymmetricalEncryptor asymmetricalEncryptor;
    /**
     * rsaKeysManager and rsaSigner hold the same object as asymmetricalEncryptor; the constructor
     * casts it to each.
     */
    private RsaKeysManager rsaKeysManager;
    private RsaSigner rsaSigner;
    private AesGcmEncryptor aesGcmEncryptor;

    /**
     * Private, so callers must supply the collaborators; an instance built through it would have
     * every field null.
     */
    @SuppressWarnings("unused")
    private CryptoFacadeImpl() {
    }

    public CryptoFacadeImpl(DeviceRecognition recognition,
                            SymmetricalEncryptor symmetricalEncryptor,
                            AsymmetricalEncryptor asymmetricalEncryptor,
                            AesGcmEncryptor aesGcmEncryptor) {

        this.deviceRecognition = recognition;
        this.symmetricalEncryptor = symmetricalEncryptor;
        this.asymmetricalEncryptor = asymmetricalEncryptor;
        // These casts require the asymmetric encryptor to also implement RsaKeysManager and
        // RsaSigner; any other implementation makes the constructor throw ClassCastException.
        rsaKeysManager = (RsaKeysManager) asymmetricalEncryptor;
        rsaSigner = (RsaSigner) asymmetricalEncryptor;
        this.aesGcmEncryptor = aesGcmEncryptor;
    }

    @Override
    public AccountPairKey getRsaPairKey(int numBits) {
        // The int goes straight to the key manager as numBits.
        return rsaKeysManager.getRSAPairKey(numBits);
    }

    @Override
    public void createRsaPairKey(boolean areKeysDeterministic, AccountPairKey accountPairKey,
                                 String accountID, String appId, String deviceIDStorage) throws EncryptionException {
        try {
            // The device-derived key is handed to createRSAPairKey together with the storage
            // identifiers. readPrivateKey and readPublicKey derive the same key, so pairs created
            // here are read back with the variants that take no hex key.
            Key secretKey = generatorKey(getDeviceKey());
            rsaKeysManager.createRSAPairKey(accountPairKey, accountID, appId, deviceIDStorage, secretKey);
        } catch (InvalidKeyException nsae) {
            throw new EncryptionException(nsae.getMessage());
        }
    }

    @Override
    public boolean removeKey(String accountID, String appId) {
        return rsaKeysManager.removeKey(accountID, appId);
    }

    @Override
    public void saveRsaKey(String accountID, String appId, String secretKeyStorage, String data) {
        rsaKeysManager.saveRSAKey(accountID, appId, secretKeyStorage, data);
    }

    @Override
    public RSAPrivateKey readPrivateKey(String accountID, String appId) {
        // Reads with the device-derived key; readPrivateKeyWithHexKey is the path for keys held by
        // the caller as hex.
        Key secretKey = generatorKey(getDeviceKey());
        return rsaKeysManager.readRSAPrivateKeyFromFile(accountID, appId, secretKey);
    }

    @Override
    public RSAPrivateKey readPrivateKeyWithHexKey(String accountID, String appId, String keyHex) {
        Key secretKey = generatorKey(keyHex);
        return rsaKeysManager.readRSAPrivateKeyFromFile(accountID, appId, secretKey);
    }

    @Override
    public RSAPublicKey readPublicKey(String accountID, String appId) {
        Key secretKey = generatorKey(getDeviceKey());
        return rsaKeysManager.readRSAPublicKeyFromFile(accountID, appId, secretKey);
    }

    @Override
    public RSAPublicKey readPublicKeyWithHexKey(String accountID, String appId, String keyHex) {
        Key secretKey = generatorKey(keyHex);
        return rsaKeysManager.readRSAPublicKeyFromFile(accountID, appId, secretKey);
    }

    @Override
    public String decryptWithKey(String data, Key publicOrPrivateKey) {
        try {
            // The input string becomes bytes with the platform default charset, and the result is
            // rebuilt with ByteUtils.bytesToString. On SDKException, a warning is logged and null
            // is returned.
            return ByteUtils.bytesToString(asymmetricalEncryptor.decrypt(data.getBytes(), publicOrPrivateKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;
    }

    @Override
    public String encryptWithKey(String data, Key publicOrPrivateKey) {
        try {
            // The ciphertext bytes are wrapped with new String, not with ByteUtils.bytesToString
            // as decryptWithKey uses.
            return new String(asymmetricalEncryptor.encrypt(data.getBytes(), publicOrPrivateKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;
    }

    @Override
    public String signData(String data, RSAPrivateKey privateKey) {
        try {
            // The signature bytes are returned through ByteUtils.bytesToString; a signing failure
            // gives null.
            return ByteUtils.bytesToString(rsaSigner.rsaSigning(data.getBytes(), privateKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;
    }

    @Override
    public byte[] signBytes(byte[] data, RSAPrivateKey privateKey) {
        try {
            return rsaSigner.rsaSigning(data, privateKey);
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        // Failure gives an empty array rather than null, so callers test its length.
        return new byte[0];
    }

    @Override
    public boolean verifySignature(String data, String sign, RSAPublicKey publicKey) {
        try {
            // Exceptions during validation are logged and reported as false, the same result as a
            // signature that does not match.
            return rsaSigner.rsaValidateSigning(data, sign, publicKey);
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return false;
    }

    @Override
    public String encryptWithDeviceKey(String data) {
        try {
            // Failure returns an empty string, while decryptWithDeviceKey returns null, so callers
            // check the two results differently.
            Key secretKey = generatorKey(getDeviceKey());

            return new String(symmetricalEncryptor.encrypt(data.getBytes(), secretKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return "";
    }

    @Override
    public String decryptWithDeviceKey(String data) {
        try {
            Key secretKey = generatorKey(getDeviceKey());

            return new String(symmetricalEncryptor.decrypt(data.getBytes(), secretKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;
    }

    @Override
    public String encryptWithHexKey(String data, String hexKey) throws SDKException {
        // There is no catch here, so SDKException from the symmetric encryptor propagates as the
        // signature declares.
        Key secretKey = generatorKey(hexKey);

        return new String(symmetricalEncryptor.encrypt(data.getBytes(), secretKey));
    }

    @Override
    public String decryptWithHexKey(String data, String hexKey) {
        // Key derivation sits outside the try: only an SDKException from decrypt is logged and
        // turned into null, and anything thrown while building the key reaches the caller.
        Key secretKey = generatorKey(hexKey);
        try {
            return new String(symmetricalEncryptor.decrypt(data.getBytes(), secretKey));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;
    }

    @Override
    public AsymmetricalEncryptor getAsymmetricalEncryptor() {
        return asymmetricalEncryptor;
    }

    @Override
    public SymmetricalEncryptor getSymmetricalEncryptor() {
        return symmetricalEncryptor;
    }

    @Override
    public DataCryptoModel encryptWithAesGcm(String data, Key aesKey) throws SDKException {
        // IV handling is left to AesGcmEncryptor; the returned DataCryptoModel is the input that
        // decryptModel takes later.
        return aesGcmEncryptor.encrypt(data.getBytes(), aesKey);
    }

    @Override
    public DataCryptoModel encryptWithIv(String data, Key aesKey, byte[] iv) throws SDKException {
        // AES-GCM requires that an IV never repeat under the same key, so here the caller is
        // responsible for that.
        return aesGcmEncryptor.encrypt(data.getBytes(), aesKey, iv);
    }

    @Override
    public DataCryptoModel encryptBytesWithAesGcm(byte[] data, Key aesKey) throws SDKException {
        return aesGcmEncryptor.encrypt(data, aesKey);
    }


    @Override
    public String decryptModel(DataCryptoModel data, Key aesKey) throws SDKException {
        // The decrypted bytes are turned back into text with ByteUtils.bytesToString.
        return ByteUtils.bytesToString(aesGcmEncryptor.decrypt(data, aesKey));
    }

    @Override
    public String decryptModelWithBytesKey(DataCryptoModel data, byte[] key) throws SDKException {
        // Converts the raw bytes into a Key and reuses decryptModel, so both decrypt paths decode
        // plaintext the same way.
        Key secretKey = generatorKey(key);
        return decryptModel(data, secretKey);
    }

    @Override
    public SecretKey generateAesKey() {
        try {
            // Returns null if the algorithm is unavailable, after logging the error as important
            // and urgent.
            return AESKeysGenerator.generateRandomAESkey();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Symmetric Key Generation error", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
        }
        return null;
    }

    @Override
    public String generateAesKeyHash() {
        try {
            // Returns an empty string instead of null when the algorithm is unavailable.
            return AESKeysGenerator.generateRandomAESkeyHash();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Symmetric Key Generation error", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
        }
        return "";
    }

    private String getDeviceKey() {
        // Fetched again on every call rather than stored in a field.
        return deviceRecognition.getDeviceFingerprintKey();
    }

    /**
     * The two generatorKey overloads build the AES Key, one from a hex string and one from raw
     * bytes. The hex form serves both the device fingerprint and caller-supplied hex keys.
     */
    private Key generatorKey(String hexKey) {
        return AESKeysGenerator.getAesKeyFromHexaString(hexKey);
    }

    private Key generatorKey(byte[] key) {
        return AESKeysGenerator.getAesKeyFromBytes(key);
    }
}
