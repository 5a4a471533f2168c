package codec;

import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import crypto.facade.CryptoFacade;

/**
 * The hybrid RSA/AES envelope exchanged with the authentication server. Encoding serializes the
 * object to JSON, encrypts it with a fresh AES key ("m"), encrypts that key's hexadecimal text with
 * the peer's RSA public key ("k") and signs the JSON with the own RSA private key ("s"). Decoding
 * reverses it with the own private key and checks the signature with the peer's public key. The
 * peer pair needs only its public half, the own pair only its private half.
 */
public class RequestCodecImpl {

    private static final int AES_KEY_BYTES = 32;

    private final CryptoFacade cryptoFacade;
    private final AccountPairKey peerKeys;
    private final AccountPairKey ownKeys;

    public RequestCodecImpl(CryptoFacade cryptoFacade, AccountPairKey peerKeys, AccountPairKey ownKeys) {
        this.cryptoFacade = cryptoFacade;
        this.peerKeys = peerKeys;
        this.ownKeys = ownKeys;
    }

    private RSAPublicKey peerPublicKey() throws SDKException {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(peerKeys.pblKey);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SDKException("Invalid peer public key: " + e.getMessage());
        }
    }

    private RSAPrivateKey ownPrivateKey() throws SDKException {
        try {
            return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(ownKeys.prvKey);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SDKException("Invalid own private key: " + e.getMessage());
        }
    }

    /**
     * The flag is passed on by every caller; the envelope is always signed.
     */
    public BusinessRequest encodeRequest(Object payload, boolean signed) throws SDKException {
        String json = GsonUtil.toJson(payload);
        byte[] keyBytes = new byte[AES_KEY_BYTES];
        new SecureRandom().nextBytes(keyBytes);
        String hexKey = ShaUtils.byteArrayToHexadecimalString(keyBytes);
        Key aesKey = AESKeysGenerator.getAesKeyFromHexaString(hexKey);

        BusinessRequest request = new BusinessRequest();
        request.setM(new String(cryptoFacade.getSymmetricalEncryptor().encrypt(json.getBytes(StandardCharsets.UTF_8), aesKey), StandardCharsets.UTF_8));
        request.setK(new String(cryptoFacade.getAsymmetricalEncryptor().encrypt(hexKey.getBytes(StandardCharsets.UTF_8), peerPublicKey()), StandardCharsets.UTF_8));
        String signature = cryptoFacade.signData(json, ownPrivateKey());
        if (signature == null) {
            throw new SDKException("Request could not be signed");
        }
        request.setS(signature);
        return request;
    }

    /**
     * Throws SDKException for a missing envelope, a key or message that does not decrypt, or a
     * signature that does not match.
     */
    public <T> T decodeRequest(BusinessRequest request, Class<T> clazz) throws SDKException {
        if (request == null || request.getM() == null || request.getK() == null) {
            throw new SDKException("Empty envelope");
        }
        byte[] hexKey = cryptoFacade.getAsymmetricalEncryptor().decrypt(request.getK().getBytes(StandardCharsets.UTF_8), ownPrivateKey());
        Key aesKey = AESKeysGenerator.getAesKeyFromHexaString(new String(hexKey, StandardCharsets.UTF_8));
        String json = new String(cryptoFacade.getSymmetricalEncryptor().decrypt(request.getM().getBytes(StandardCharsets.UTF_8), aesKey), StandardCharsets.UTF_8);
        if (request.getS() == null || !cryptoFacade.verifySignature(request.getS(), json, peerPublicKey())) {
            throw new SDKException("Invalid signature check");
        }
        return GsonUtil.fromJson(json, clazz);
    }
}
