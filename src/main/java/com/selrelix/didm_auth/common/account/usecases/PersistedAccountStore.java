/*
 * Keeps each account's whole AccountContainer as one object in encrypted persistence under the
 * account key, and serves the URL and RSA keys by reading that container back. Keys are rebuilt on
 * each call from the stored modulus and exponent of the SDK pair key or of the server public key,
 * so every read parses the container again. Token operations are left empty here, and a subclass
 * keeps tokens inside the stored factor definitions.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import com.selrelix.token.tokens.api.Token;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import app.core.AccountKeys;

public class PersistedAccountStore extends AuthenticationFactorBase implements AccountKeyUseCase {

    private final PersistenceEncrypted encryptedPersistence;

    public PersistedAccountStore(PersistenceEncrypted encryptedPersistence) {

        this.encryptedPersistence = encryptedPersistence;

    }

    /**
     * Builds a public key from the pair's public spec; RSAPublicKeySpec takes the modulus first,
     * then the exponent. Algorithm or spec errors are logged and give null.
     */
    private PublicKey toPublicKey(AccountPairKey keys) {
        try {

            BigInteger exp = keys.pblKey.getPublicExponent();
            BigInteger mod = keys.pblKey.getModulus();

            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(new RSAPublicKeySpec(mod, exp));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return null;
    }

    /**
     * Same for the private half, using the modulus and private exponent, so the private key lives
     * inside the stored container rather than in a key file.
     */
    private PrivateKey toPrivateKey(AccountPairKey keys) {
        try {

            BigInteger exp = keys.prvKey.getPrivateExponent();
            BigInteger mod = keys.prvKey.getModulus();

            KeyFactory kf = KeyFactory.getInstance("RSA");

            return kf.generatePrivate(new RSAPrivateKeySpec(mod, exp));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return null;
    }

    @Override
    public PublicKey getDevicePublicKey(String accountKey) {
        AccountContainer container = findContainer(accountKey);
        if (container != null) return toPublicKey(container.getSdkPairKey());

        return null;
    }

    @Override
    public PrivateKey getDevicePrivateKey(String accountKey) {
        AccountContainer container = findContainer(accountKey);
        if (container != null) return toPrivateKey(container.getSdkPairKey());

        return null;
    }

    @Override
    public PublicKey getDidPublicKey(String accountKey) {
        AccountContainer container = findContainer(accountKey);
        if (container != null) return toPublicKey(container.getPublicServerKey());

        return null;
    }

    /**
     * Every caller gets a fresh object parsed from the stored JSON, so changes to it are kept only
     * if saveAccount writes it back.
     */
    protected AccountContainer findContainer(String accountKey) {

        return GsonUtil.fromJson(encryptedPersistence.get(accountKey, null), AccountContainer.class);

    }


    @Override
    public boolean hasKeys(String accountKey) {


        // Only checks that a container is stored; unlike the device-key store, the keys themselves
        // are not converted here.
        return (findContainer(accountKey) != null);
    }

    @Override
    public Token getToken(Account account) {
        // No token is kept by this store, so this returns null.
        return null;
    }


    @Override
    public RSAPublicKeySpec getDevicePublicKeySpec(String accountKey) {
        AccountContainer container = findContainer(accountKey);
        // Returns the stored public spec object directly, without the KeyFactory round trip used
        // by getDevicePublicKey.
        if (container != null) return container.getSdkPairKey().pblKey;

        return null;
    }

    /**
     * Does nothing in this store; TokenDefinitionAccountStore overrides it to update the stored
     * container.
     */
    @Override
    public void setTimeStepSize(int timeStepSize, Account account) {
    }

    @Override
    public void saveAccount(AccountContainer container) {
        // Overwrites any container already stored under the same account key.
        encryptedPersistence.putObject(AccountKeys.accountKey(container.getAccount()), container);
    }

    /**
     * Does nothing in this store; TokenDefinitionAccountStore overrides it to store the settings
     * in the container.
     */
    @Override
    public void saveChallengeOtpSettings(ChallengeOtpSettings challengeOtpSettings, Account account) {


    }

    @Override
    public String getAccountUrl(String accountKey) {

        AccountContainer container = findContainer(accountKey);
        if (container != null) return container.getAccountURL();

        // When no container is stored, this returns "" rather than null, the same result the
        // device-key store gives for a missing URL.
        return "";


    }

}
