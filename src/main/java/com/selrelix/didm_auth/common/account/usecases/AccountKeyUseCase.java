/*
 * Ten abstract methods form the core, and seventeen default methods are aliases that each forward
 * unchanged to one of them. An implementation therefore decides every behaviour in the core, and
 * two aliases never differ. Every method except getToken and the three that take an Account looks
 * the account up by the string key.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import com.selrelix.token.tokens.api.Token;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * Per-account keys, URL, token and settings, implemented by DeviceKeyAccountStore (key files) and
 * PersistedAccountStore (one container in encrypted persistence). The account key is
 * AccountKeys.accountKey(account). The server's key is the DID public key; the device (app) key
 * pair is the one registration generated.
 */
public interface AccountKeyUseCase {

    PublicKey getDevicePublicKey(String accountKey);

    PrivateKey getDevicePrivateKey(String accountKey);

    PublicKey getDidPublicKey(String accountKey);

    boolean hasKeys(String accountKey);

    /**
     * Takes the Account rather than the key string, so the implementation derives the key itself.
     */
    Token getToken(Account account);

    RSAPublicKeySpec getDevicePublicKeySpec(String accountKey);

    /**
     * The value is passed through unchanged; its unit is fixed by the implementation.
     */
    void setTimeStepSize(int timeStepSize, Account account);

    void saveAccount(AccountContainer container);

    void saveChallengeOtpSettings(ChallengeOtpSettings challengeOtpSettings, Account account);

    String getAccountUrl(String accountKey);

    /**
     * getPublicKey, getSecondaryPublicKey and getServerPublicKey all return the server's DID key.
     * A "secondary" key is therefore the same key, not another one.
     */
    default PublicKey getPublicKey(String accountKey) {
        return getDidPublicKey(accountKey);
    }

    default PublicKey getSecondaryPublicKey(String accountKey) {
        return getDidPublicKey(accountKey);
    }

    default PublicKey getServerPublicKey(String accountKey) {
        return getDidPublicKey(accountKey);
    }

    /**
     * getPrivateKey and getAppPrivateKey both give the device private key from registration.
     */
    default PrivateKey getPrivateKey(String accountKey) {
        return getDevicePrivateKey(accountKey);
    }

    default PrivateKey getAppPrivateKey(String accountKey) {
        return getDevicePrivateKey(accountKey);
    }

    /**
     * getAppPublicKey, getAccountPublicKey and getStoredPublicKey all give the device public key.
     */
    default PublicKey getAppPublicKey(String accountKey) {
        return getDevicePublicKey(accountKey);
    }

    default PublicKey getAccountPublicKey(String accountKey) {
        return getDevicePublicKey(accountKey);
    }

    default PublicKey getStoredPublicKey(String accountKey) {
        return getDevicePublicKey(accountKey);
    }

    default RSAPublicKeySpec getPublicKeySpec(String accountKey) {
        return getDevicePublicKeySpec(accountKey);
    }

    default boolean hasDeviceKeys(String accountKey) {
        return hasKeys(accountKey);
    }

    /**
     * saveContainer and save both reach saveAccount, so replacement and duplicate handling are
     * whatever saveAccount does.
     */
    default void saveContainer(AccountContainer container) {
        saveAccount(container);
    }

    /**
     * hasAccount, hasSession and isAccountValid only call hasKeys. An account whose keys are
     * stored counts as existing, in session and valid, with no further check.
     */
    default boolean hasAccount(String accountKey) {
        return hasKeys(accountKey);
    }

    default boolean hasSession(String accountKey) {
        return hasKeys(accountKey);
    }

    default boolean isAccountValid(String accountKey) {
        return hasKeys(accountKey);
    }

    default void save(AccountContainer container) {
        saveAccount(container);
    }

    /**
     * updateTokenLifetime and updateChallengeSettings are renames of setTimeStepSize and
     * saveChallengeOtpSettings.
     */
    default void updateTokenLifetime(int timeStepSize, Account account) {
        setTimeStepSize(timeStepSize, account);
    }

    default void updateChallengeSettings(ChallengeOtpSettings challengeOtpSettings, Account account) {
        saveChallengeOtpSettings(challengeOtpSettings, account);
    }
}
