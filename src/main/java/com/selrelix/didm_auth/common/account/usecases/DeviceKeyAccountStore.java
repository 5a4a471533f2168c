/*
 * Stores an account's secrets in several places. The account URL goes into persistence, encrypted
 * with the device fingerprint key. The server's DID public key and a generated device RSA key pair
 * become key files held by CryptoFacade under the account key, and the token goes through the
 * tokens controller. saveAccount runs these steps in order; failures in the URL and key-pair steps
 * are logged and do not stop the later steps. Reads go back to the same places, and hasKeys checks
 * that every key file can be read.
 */
package com.selrelix.didm_auth.common.account.usecases;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import app.core.AccountKeys;
import crypto.facade.CryptoFacade;
import renlevo.AuthenticationFactor;

public class DeviceKeyAccountStore extends AuthenticationFactorBase implements AccountKeyUseCase {

    private final static String ACCOUNT_URL_SUFFIX = "-account_url";
    private final CryptoFacade keyManager;
    private final Persistence persistence;
    /**
     * Read once in the constructor. The URL is encrypted and decrypted with this same key, so
     * stored URLs stay readable only while it is unchanged.
     */
    private final String deviceFingerprintKey;
    private final TokensControllerCore tokensController;

    public DeviceKeyAccountStore(DeviceRecognition deviceRecognition2, CryptoFacade keyManager, Persistence persistence, TokensControllerCore tokensController) {

        this.keyManager = keyManager;
        this.persistence = persistence;
        deviceFingerprintKey = deviceRecognition2.getDeviceFingerprintKey();
        this.tokensController =tokensController;
    }

    private void storeAccountUrl(AccountContainer container) {
        try {
            String encryptedUrl = keyManager.encryptWithHexKey(container.getAccountURL(), deviceFingerprintKey);
            // If encryption throws SDKException, the exception is logged and this call stores no
            // URL.
            persistence.put(AccountKeys.accountUrlKey(container.getAccount()), encryptedUrl);
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    private void generateDeviceKeyPair(AccountContainer container, String accountKey) {
        try {
            // The flag and the SDK pair key from the container are passed straight to
            // CryptoFacade. It writes the private and public halves under the two file names that
            // getDevicePrivateKey and getDevicePublicKey read back.
            keyManager.createRsaPairKey(
                    true, container.getSdkPairKey(), accountKey,
                    "DevicePrivateKeyFileName", "DevicePublicKeyFileName");
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    private void registerToken(AccountContainer container) {

        AdditionalDefinition d = findAuthenticationFactor(container, AuthenticationFactor.MOBILE_TOKEN);
        // A token is registered only when the mobile token factor has a definition with a seed
        // hash; otherwise nothing is registered.
        if (d != null && d.getDefinition() != null && d.getDefinition().getSeedHash() != null) {
            String seedHashOrObject = "";

            // The seed hash may arrive as a plain string, used as is, or as an object, which Gson
            // serializes to JSON before registration.
            if (isString(d.getDefinition().getSeedHash()))
                seedHashOrObject = String.valueOf(d.getDefinition().getSeedHash());
            else
                seedHashOrObject = new Gson().toJson(d.getDefinition().getSeedHash());

            tokensController.registerTokenBySeed(container.getAccount().getRegistrationDate(), seedHashOrObject);
        }

    }

    private void storeDidPublicKey(AccountContainer container, String accountKey) {
        // Exponent and modulus of the server RSA key are each encrypted with the device key and
        // saved as the DID public key file. Any exception here is not caught in this class, so
        // saveAccount would stop before the key pair and token steps.
        keyManager.saveRsaKey(
                accountKey,
                "DIDPublicKeyFileName",
                keyManager.encryptWithDeviceKey(container.getServiceDefinition().getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getExponent()),
                keyManager.encryptWithDeviceKey(container.getServiceDefinition().getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getModulus())
        );
    }

    @Override
    public PublicKey getDevicePublicKey(String accountKey) {
        return keyManager.readPublicKey(accountKey, "DevicePublicKeyFileName");
    }

    @Override
    public PrivateKey getDevicePrivateKey(String accountKey) {
        return keyManager.readPrivateKey(accountKey, "DevicePrivateKeyFileName");
    }

    @Override
    public PublicKey getDidPublicKey(String accountKey) {
        return keyManager.readPublicKey(accountKey, "DIDPublicKeyFileName");
    }

    @Override
    public boolean hasKeys(String accountKey) {
        // All four reads must succeed. The spec check converts the device public key again, so a
        // key file that exists but cannot be converted also makes this false.
        return getDidPublicKey(accountKey) != null
                && getDevicePrivateKey(accountKey) != null
                && getDevicePublicKey(accountKey) != null
                && getDevicePublicKeySpec(accountKey) != null;
    }

    @Override
    public Token getToken(Account account) {

        return tokensController.getTokenByAccount(account);
    }


    @Override
    public RSAPublicKeySpec getDevicePublicKeySpec(String accountKey) {

        try {

            // Converts the stored device public key into its RSA modulus and exponent; conversion
            // errors are logged and give null.
            KeyFactory fact = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec pub = fact.getKeySpec(getDevicePublicKey(accountKey), RSAPublicKeySpec.class);
            return pub;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "NoSuchAlgorithmException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return null;

    }

    @Override
    public void setTimeStepSize(int timeStepSize, Account account) {

        Token token = getToken(account);

        // If the account has no token, nothing changes; otherwise the new step size is saved back
        // under the account's organization name and registration date.
        if (token != null) {

            token.setTimeStepSize(timeStepSize);
            tokensController.saveToken(token, account.getOrganizationName(), account.getRegistrationDate());

        }
    }


    @Override
    public void saveAccount(AccountContainer container) {

        // The same account key names the DID key file and the device key pair files, which
        // AccountRepository.removeKeys deletes under the same file names.
        String accountKey = AccountKeys.accountKey(container.getAccount());

        storeAccountUrl(container);

        storeDidPublicKey(container, accountKey);
        generateDeviceKeyPair(container, accountKey);
        registerToken(container);

    }

    @Override
    public void saveChallengeOtpSettings(ChallengeOtpSettings challengeOtpSettings, Account account) {
        tokensController.saveChallengeOtpTokenParameter(challengeOtpSettings, AccountKeys.accountKey(account));
    }

    public boolean isString(Object o) {
        return o instanceof String;
    }

    @Override
    public String getAccountUrl(String accountKey) {


        String encryptedUrl = persistence.get(accountKey + ACCOUNT_URL_SUFFIX, "");

        // A missing or empty stored value returns "" without trying to decrypt; otherwise the
        // value is decrypted with the same device fingerprint key used when it was stored.
        if (!TextUtils.isEmpty(encryptedUrl))
            return keyManager.decryptWithHexKey(encryptedUrl, deviceFingerprintKey);
        else
            return "";


    }
}
