/*
 * Stores and loads per-account OTP tokens and challenge OTP settings in a persistence store,
 * encrypting each value before it is written and decrypting it after it is read. Reads and writes
 * through the store use the key from getEncryptionKey, which is derived from the device
 * fingerprint. registerTokenBySeed first decrypts the incoming seed with a separate fixed AES key,
 * then hands the token to saveToken. Tokens pass through TokenJsonConverter as JSON. An
 * SDKException is logged and swallowed, so callers get null or nothing stored rather than an
 * exception.
 */
package com.selrelix.token.tokens;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.tokens.api.TokensControllerCore;

import app.core.AccountKeys;
import app.token.json.TokenJsonConverter;

import java.security.Key;

public class AbstractTokensController implements TokensControllerCore {

    private static final String TAG = "YSeBOy";
    private static final String TOKEN_KEY_FORMAT = "%s-%s-%s";

    protected final Persistence persistence;
    protected final SymmetricalEncryptor encryptor;
    protected final DeviceRecognition deviceRecognition;

    public AbstractTokensController(Persistence durablePersistence, SymmetricalEncryptor encryptor, DeviceRecognition deviceRecognition) {
        this.persistence = durablePersistence;
        this.encryptor = encryptor;
        this.deviceRecognition = deviceRecognition;
    }

    /**
     * Gets the Selrelix Token to generate OTPs
     *
     * @param account The user's account
     * @return OTP Token
     */
    @Override
    public Token getTokenByAccount(Account account) {
        Token token = null;
        String tokenKey = AccountKeys.tokenAccountKey(account);
        // The null default means a missing entry skips decryption and the method returns null.
        String encryptedToken = persistence.get(tokenKey, null);
        if (encryptedToken != null) {
            try {
                Key key = getEncryptionKey();
                // The stored string's bytes are decrypted and the resulting JSON is parsed back
                // into a Token; if decryption fails, the warning is logged and null is returned.
                String tokenJson = new String(encryptor.decrypt(encryptedToken.getBytes(), key));
                token = TokenJsonConverter.fromJson(tokenJson);
            } catch (SDKException e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return token;
    }

    protected Key getEncryptionKey() {
        // The key is rebuilt from the device fingerprint hex string on every call, so anything
        // written here is read back with the same fingerprint-derived key.
        return AESKeysGenerator.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey());
    }

    /**
     * All three settings must be non-null and non-empty strings. A failure throws
     * IllegalArgumentException, which is not caught here, so saveChallengeOtpTokenParameter stops
     * before any encryption or write.
     */
    protected void validateChallengeOtpSettings(ChallengeOtpSettings settings) {

        if (settings.getTimeStepValue()==null || settings.getTimeStepValue().length()==0){
            throw new IllegalArgumentException("Invalid otp challenge time step value");
        }

        if (settings.getTimeStepType()==null || settings.getTimeStepType().length()==0){
            throw new IllegalArgumentException("Invalid otp challenge time step type");
        }

        if (settings.getOtpLength()==null || settings.getOtpLength().length()==0){
            throw new IllegalArgumentException("Invalid otp challenge length");
        }
    }

    /**
     * Registers an Selrelix Token from an encrypted seed for the account
     *
     * @param accountId The user's account
     * @param seed Contains a token seed
     */
    @Override
    public Token registerTokenBySeed(long accountId, String seed) {
        Key key;
        String jsonToken;
        if (seed != null) {
            try {
                key = AESKeysGenerator.getAesKeyFromHexaString("REPLACE_WITH_SEED_AES_KEY_HEX");
                jsonToken = new String(encryptor.decrypt(seed.getBytes(), key));
                // Only decrypted text containing the substring "seed" is treated as a token; any
                // other text falls through and the method returns null.
                if (jsonToken.contains("seed")) {
                    Token token = TokenJsonConverter.fromJson(jsonToken);
                    // The token's client name becomes the tokenId part of the storage key built in
                    // saveToken.
                    saveToken(token, token.getClientName(), accountId);
                    return token;
                }
            } catch (SDKException e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }

        }
        return null;
    }

    /**
     * Save challenge OTP token parameters
     *
     * @param challengeOtpParams Challenge OTP Settings like length and time step
     * @param accountKey         Account key
     */
    @Override
    public void saveChallengeOtpTokenParameter(ChallengeOtpSettings challengeOtpParams, String accountKey) {

        validateChallengeOtpSettings(challengeOtpParams);

        String encryptedLength = null;
        String encryptedTimeStepType = null;
        String encryptedValue = null;
        // Each prefix plus the account key forms a storage key.
        // DefaultTokensController.getChallengeOtpTokenParameter reads with the same three
        // prefixes, so they must stay in step.
        String lengthParam = "ChallengeOtp-length-";
        String timeStepUnitParam = "ChallengeOtp-timeStepType-";
        String valParam = "ChallengeOtp-timeStepValue-";

        Key key = getEncryptionKey();
        try {
            encryptedLength = new String(encryptor.encrypt(challengeOtpParams.getOtpLength().getBytes(), key));
            encryptedTimeStepType = new String(encryptor.encrypt(challengeOtpParams.getTimeStepType().getBytes(), key));
            encryptedValue = new String(encryptor.encrypt(challengeOtpParams.getTimeStepValue().getBytes(), key));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // Returning here means none of the three values is written if any encryption fails, so
            // this call never leaves a partial set in the store.
            return;
        }

        persistence.put(lengthParam + accountKey, encryptedLength);
        persistence.put(timeStepUnitParam + accountKey, encryptedTimeStepType);
        persistence.put(valParam + accountKey, encryptedValue);
    }

    @Override
    public void saveToken(Token token, String tokenId, long accountId) {
        // The storage key is tokenId, accountId and a fixed suffix joined by hyphens; for example,
        // tokenId "abc" with accountId 7 gives "abc-7-token_account".
        String tokenKey = String.format(TOKEN_KEY_FORMAT, tokenId, accountId, "token_account");
        String jsonEncoded = TokenJsonConverter.toJson(token);
        Key key = getEncryptionKey();
        String encrypted = null;
        try {
            encrypted = new String(encryptor.encrypt(jsonEncoded.getBytes(), key));
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // On failure nothing is written, so any token already stored under this key stays as
            // it was.
            return;
        }
        persistence.put(tokenKey, encrypted);
    }
}
