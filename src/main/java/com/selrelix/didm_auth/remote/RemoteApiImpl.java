/*
 * Reads OTP challenge and time-step settings out of a challenge-response JSON string, and unwraps
 * a request body that is encrypted and signed. The constructor takes both encryptors from the
 * CryptoFacade. decryptAndVerify then uses them together with the same facade's signature check.
 * parseChallenge relies on isValidChallengeToken to choose between real settings and
 * ChallengeSettings.EMPTY, so callers of parseChallenge never receive null or an exception.
 */
package com.selrelix.didm_auth.remote;

import com.selrelix.selrelix_sdk.data.remote.api.DIDRequestBody;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.didm_auth.remote.model.ChallengeResponse;
import com.selrelix.didm_auth.remote.model.ChallengeSettings;
import com.selrelix.didm_auth.remote.model.OtpSettings;
import com.selrelix.token.otp.OtpException;
import com.google.gson.Gson;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RemoteApiImpl implements RemoteApi {

    private final CryptoFacade signer;
    private final SymmetricalEncryptor symmetricEncryptor;
    private final AsymmetricalEncryptor asymmetricEncryptor;
    private final AccountUseCases callbackHandler;

    public RemoteApiImpl(CryptoFacade signer, AccountUseCases callbackHandler) {
        this.signer = signer;
        symmetricEncryptor = signer.getSymmetricalEncryptor();
        asymmetricEncryptor = signer.getAsymmetricalEncryptor();
        this.callbackHandler = callbackHandler;
    }

    @Override
    public Integer parseTimeStepSize(String jsonString) {
        // Nothing here guards the chain: a null factors or tokens object makes the getters throw
        // NullPointerException straight to the caller, unlike parseChallenge.
        ChallengeResponse response = GsonUtil.fromJson(jsonString, ChallengeResponse.class);
        return response.getFactors().getTokens().getTimeStepSize();
    }

    @Override
    public ChallengeSettings parseChallenge(String jsonString) {
        // Any exception, including the NullPointerException from dereferencing the null result
        // Gson returns for empty input, is swallowed so the method falls through to EMPTY.
        try {
            Gson gson = new Gson();
            ChallengeResponse response = gson.fromJson(jsonString, ChallengeResponse.class);
            if (response.getFactors() != null && response.getFactors().getChallengeToken() != null) {
                OtpSettings otpSettings = response.getFactors().getChallengeToken();
                if (isValidChallengeToken(otpSettings)) {
                    // For example, otpLength 6 with a time-step value of 30 yields the strings
                    // "6", the type as given, and "30" through the three-argument constructor.
                    return new ChallengeSettings(
                            String.valueOf(otpSettings.getOtpLength()),
                            otpSettings.getTimeStep().getType(),
                            String.valueOf(otpSettings.getTimeStep().getValue()));
                }
            }
        } catch (Exception ignored){
        }
        // Reached when factors or the challenge token is absent, validation fails, or parsing
        // threw; callers test isEmpty() instead of null.
        return ChallengeSettings.EMPTY;
    }

    @Override
    public Boolean isValidChallengeToken(OtpSettings otpSettings) {
        // The null checks sit before each getter so short-circuit && stops before any dereference;
        // a length or step value of 0 or less, or an empty type string, returns false.
        return otpSettings != null &&
                otpSettings.getOtpLength() > 0 &&
                otpSettings.getTimeStep() != null &&
                otpSettings.getTimeStep().getType() != null &&
                !otpSettings.getTimeStep().getType().isEmpty() &&
                otpSettings.getTimeStep().getValue() > 0;
    }

    String decryptAndVerify(RSAPrivateKey rsaPrivateKey,
                            RSAPublicKey rsaPublicKey,
                            DIDRequestBody body) {

        try {
            String encryptedSymmetricalKey = body.getKey();
            String encryptedMessage = body.getMessage();
            // The key field is RSA-decrypted with the private key, and the resulting bytes are
            // read as a hex string from which the AES key is built.
            byte[] symmetricalKey = asymmetricEncryptor.decrypt(encryptedSymmetricalKey.getBytes(), rsaPrivateKey);
            Key aesKey = AESKeysGenerator.getAesKeyFromHexaString(new String(symmetricalKey));
            String decryptedMessage = new String(symmetricEncryptor.decrypt(encryptedMessage.getBytes(), aesKey));
            // The signature is checked against the decrypted plaintext, so decryption has to
            // succeed first; a failed check throws.
            if (signer.verifySignature(body.getSignature(), decryptedMessage, rsaPublicKey)) {
                return decryptedMessage;
            }
            throw new OtpException("Invalid signature check");
        } catch (Exception e) {
            // Every failure, including the invalid-signature exception just above, is rethrown as
            // a new OtpException carrying only the message, so the original exception type and
            // stack trace are lost.
            throw new OtpException(e.getMessage());
        }
    }
}
