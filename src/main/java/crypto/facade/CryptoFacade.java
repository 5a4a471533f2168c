/*
 * Gathers RSA key storage, RSA signing, symmetric encryption and AES-GCM encryption behind one
 * interface, so callers pass strings, byte arrays and Key objects instead of handling the separate
 * encryptor types. Stored RSA keys are addressed by an account ID and an app ID. Several
 * operations come in two forms: one uses a key derived from the device, the other takes a
 * caller-supplied hex key. In CryptoFacadeImpl, only the methods declaring SDKException or
 * EncryptionException raise failures; the others report them as null, empty or false results.
 */
package crypto.facade;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.EncryptionException;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.SecretKey;

public interface CryptoFacade {

    AccountPairKey getRsaPairKey(int index);

    /**
     * In CryptoFacadeImpl, the key guarding the stored pair is derived from the device fingerprint
     * rather than passed in.
     */
    void createRsaPairKey(boolean areKeysDeterministic, AccountPairKey pairKey, String publicPath, String privatePath, String iv) throws EncryptionException;

    boolean removeKey(String accountID, String appId);

    void saveRsaKey(String accountID, String iv, String privatePath, String data);

    AsymmetricalEncryptor getAsymmetricalEncryptor();

    SymmetricalEncryptor getSymmetricalEncryptor();

    RSAPrivateKey readPrivateKey(String accountID, String appId);

    RSAPrivateKey readPrivateKeyWithHexKey(String accountID, String appId, String hexKey);

    RSAPublicKey readPublicKey(String accountID, String appId);

    RSAPublicKey readPublicKeyWithHexKey(String accountID, String appId, String hexKey);

    String decryptWithKey(String data, Key publicOrPrivateKey);

    String encryptWithKey(String data, Key publicOrPrivateKey);

    String signData(String data, RSAPrivateKey privateKey);

    byte[] signBytes(byte[] data, RSAPrivateKey privateKey);

    /**
     * In CryptoFacadeImpl, false covers both a signature that does not match and a verification
     * that failed to run.
     */
    boolean verifySignature(String data, String sign, RSAPublicKey publicKey);

    String encryptWithDeviceKey(String data);

    String decryptWithDeviceKey(String data);

    String encryptWithHexKey(String data, String hexKey) throws SDKException;

    String decryptWithHexKey(String data, String hexKey);

    DataCryptoModel encryptWithAesGcm(String data, Key publicKey) throws SDKException;

    DataCryptoModel encryptWithIv(String data, Key publicKey, byte[] iv) throws SDKException;

    DataCryptoModel encryptBytesWithAesGcm(byte[] data, Key publicKey) throws SDKException;

    String decryptModel(DataCryptoModel data, Key privateKey) throws SDKException;

    /**
     * Takes raw AES key bytes instead of a Key and converts them before decrypting the model.
     */
    String decryptModelWithBytesKey(DataCryptoModel data, byte [] key) throws SDKException;

    SecretKey generateAesKey();

    String generateAesKeyHash();

}
