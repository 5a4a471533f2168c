/*
 * Moves accounts from the plain account repository into encrypted storage and records, for each
 * account, whether the move worked. migrateAccounts copies each stored account into an
 * EncryptedAccountRepository. It then builds an AccountContainer from the keys, token and settings
 * held by the ControllerBackedAccountStore, saves it through a TokenDefinitionAccountStore, and
 * writes a boolean flag under MIGRATED_KEY_PREFIX plus the account key in plain persistence.
 * needsMigration and allAccountsMigrated read those same flags, so the check and the migration
 * share state through persistence. Last, every account in the encrypted repository goes to
 * DetectID.updateGlobalConfig.
 */
package com.selrelix.didm_auth.common.migration;

import android.content.Context;
import android.os.Build;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.account.usecases.AccountRepository;
import com.selrelix.didm_auth.common.account.usecases.ControllerBackedAccountStore;
import com.selrelix.didm_auth.common.account.usecases.EncryptedAccountRepository;
import com.selrelix.didm_auth.common.account.usecases.PersistedAccountStore;
import com.selrelix.didm_auth.common.account.usecases.TokenDefinitionAccountStore;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.didm_auth.common.registration.payload.response.Definition;
import com.selrelix.didm_auth.common.registration.payload.response.SeedHashModel;
import com.selrelix.didm_auth.common.registration.payload.response.ServiceDefinition;
import com.selrelix.didm_auth.common.registration.payload.response.TimeStep;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.dependencyinjection.components.DidmAuthComponent;
import com.selrelix.didm_auth.remote.RemoteApi;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.tokens.api.TokensControllerCore;
import api.constants.CommonConstants;
import app.core.AccountKeys;
import app.di.holder.DidmComponentHolder;
import app.version.VersionTriple;
import crypto.facade.CryptoFacade;
import renlevo.AuthenticationFactor;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class AccountMigrator implements MigrationHelper {

    /**
     * Prefix of the per-account flag in plain persistence. The full key is this prefix followed by
     * AccountKeys.accountKey(account), and isMigrated reads a missing flag as false.
     */
    public static final String MIGRATED_KEY_PREFIX = "Is-Migrated-" ;
    /**
     * Status strings that toStatusName writes into each AdditionalDefinition.
     */
    private static final String ACTIVE_STATUS = "ACTIVE" ;
    private static final String INACTIVE_STATUS = "INACTIVE" ;
    private final Persistence persistence;
    private final CryptoFacade encryptor;
    private final DeviceRecognition deviceRecognition;
    private final ControllerBackedAccountStore accountKeyProvider;
    private final AccountRepository accountStorage ;
    private final Context context ;
    private final RemoteApi remoteApi ;

    /**
     * All collaborators come from the DidmAuthComponent for this context. The account repository
     * and the key store are built once here and reused by every later call.
     */
    public AccountMigrator(Context context,  RemoteApi remoteApi) {
        this.context = context ;
        this.remoteApi = remoteApi;
        DidmAuthComponent didmAuthComponent = DidmComponentHolder.getComponent(context);
        persistence = didmAuthComponent.persistence();
        encryptor = didmAuthComponent.serviceProvider();
        deviceRecognition = didmAuthComponent.deviceRecognition();
        TokensControllerCore tokensController =  didmAuthComponent.tokensController();
        accountStorage = new AccountRepository(context, persistence, encryptor, deviceRecognition);

        accountKeyProvider = new ControllerBackedAccountStore(deviceRecognition, encryptor, persistence, tokensController);
    }

    private AdditionalDefinition createAdditionalDefinition(int id, String name, String status, Definition definition) {
        AdditionalDefinition additionalDefinition = new AdditionalDefinition();
        additionalDefinition.setId(id);
        additionalDefinition.setName(name);
        additionalDefinition.setStatus(status);
        additionalDefinition.setDefinition(definition);
        return additionalDefinition;
    }
    private String toStatusName(boolean value)  {
        return value ? ACTIVE_STATUS : INACTIVE_STATUS ;
    }
    /**
     * An account with no stored flag counts as not migrated, so a fresh install reports every
     * existing account as pending.
     */
    private boolean isMigrated(String accountKey)  {
        return persistence.get(MIGRATED_KEY_PREFIX + accountKey, false) ;
    }


      /**
       * Package-private. Returns null when the key store holds no device keys for the account key;
       * migrateAccounts then skips saving and leaves the flag unset. Otherwise it gathers the DID
       * public key, token, device key pair and URL, and packs them with the factor definitions
       * into one container.
       */
      AccountContainer buildAccountContainer(Account account,
                                             String accountKey,
                                             ControllerBackedAccountStore keyStore) {

        //Only accounts with stored device keys can be migrated, otherwise null is returned
        if (keyStore.hasDeviceKeys(accountKey)) {
            //Load DID Keys
            PublicKey serviceKey = keyStore.getDidPublicKey(accountKey);
            Token token = keyStore.getToken(account);
            PublicKey devicePubKey = keyStore.getDevicePublicKey(accountKey);
            PrivateKey devicePrivKey = keyStore.getDevicePrivateKey(accountKey);
            String url = keyStore.getAccountUrl(accountKey);

            List<AdditionalDefinition> pushFactors = new ArrayList<>();
            List<AdditionalDefinition> authFactors = new ArrayList<>();
            Definition definition = new Definition(null, 0);

            // Converts the Token into a SeedHashModel by serializing it to JSON and reading it
            // back, so only fields whose JSON names match carry over.
            SeedHashModel mobileToken = GsonUtil.fromJson(GsonUtil.toJson(token), SeedHashModel.class);
            definition.setSeedHash(mobileToken);

            VersionTriple challengeTokenParameter;
            try {
                challengeTokenParameter = keyStore.getChallengeOtpParameter(account);
                // Parsed here, so parameters that were never stored (empty text) also fall back.
                challengeTokenParameter.getMajor();
                challengeTokenParameter.getMinor();
            } catch (Exception exception) {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "ChallengeTokenSettings",
                        exception.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);

                //Fall back to default challenge token settings
                challengeTokenParameter = new VersionTriple("4",
                        "SECONDS",
                        "1");
            }

            // pushFactors collects four factors: push, QR, mobile token and mobile challenge
            // token. Each status comes from the matching account flag through toStatusName.
            AuthenticationFactor authenticationFactorPush = AuthenticationFactor.PUSH;
            pushFactors.add(
                    createAdditionalDefinition(authenticationFactorPush.getCode(), authenticationFactorPush.getValue(), toStatusName(account.isActiveVeldeNor()), null)
            );
            AuthenticationFactor authenticationFactorQR = AuthenticationFactor.QR_CODE;
            pushFactors.add(
                    createAdditionalDefinition(authenticationFactorQR.getCode(), authenticationFactorQR.getValue(), toStatusName(account.isActiveQRAuth()), null)
            );
            AuthenticationFactor authenticationFactorMobileToken = AuthenticationFactor.MOBILE_TOKEN;
            // Only the mobile token factor carries the seed-hash definition built above. Push and
            // QR get a null definition.
            pushFactors.add(
                    createAdditionalDefinition(authenticationFactorMobileToken.getCode(), authenticationFactorMobileToken.getValue(), toStatusName(account.isActiveOTPAuth()), definition)
            );
            //Mobile challenge token is always active
            AuthenticationFactor authenticationFactorMobileChallengeToken = AuthenticationFactor.MOBILE_CHALLENGE_TOKEN;
            // The challenge definition builds its TimeStep from the triple's minor value and
            // label, and passes the major value as the Definition's second argument.
            pushFactors.add(
                    createAdditionalDefinition(authenticationFactorMobileChallengeToken.getCode(), authenticationFactorMobileChallengeToken.getValue(), toStatusName(true), new Definition(new TimeStep(challengeTokenParameter.getMinor(), challengeTokenParameter.getLabel()), challengeTokenParameter.getMajor()))
            );
            AuthenticationFactor authenticationFactorPushAlert = AuthenticationFactor.PUSH_ALERT;
            authFactors.add(
                    createAdditionalDefinition(authenticationFactorPushAlert.getCode(), authenticationFactorPushAlert.getValue(), toStatusName(account.isActivePushAlert()), null)
            );

            // The list named pushFactors becomes the authentication factors, and the list named
            // authFactors, which holds only push alert, becomes the additional definitions.
            ServiceDefinition serviceDefinition = new ServiceDefinition();
            serviceDefinition.setAuthenticationFactors(pushFactors);
            serviceDefinition.setAdditionalDefinitions(authFactors);
            serviceDefinition.setOrganizationName(account.getOrganizationName());

            // Both public keys and the private key are cast to RSA types. Keys of another type
            // throw ClassCastException, which is not caught here and leaves migrateAccounts.
            AccountPairKey accountPublicKey = KeyPairUtils.toAccountPairKey((RSAPublicKey) serviceKey);
            AccountPairKey accountKeys = KeyPairUtils.toAccountPairKey((RSAPublicKey) devicePubKey,
                    (RSAPrivateKey) devicePrivKey);

            return new AccountContainer(account, accountPublicKey, accountKeys, serviceDefinition, url);

        } else {
            //No device keys stored for this account key
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName,
                    CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return null;
    }

    @Override
    public void migrateAccounts(DetectID detectID) {

        DidmAuthComponent didmAuthComponent = DidmComponentHolder.getComponent(context);

        PersistenceEncrypted encryptedSharedPreferences = didmAuthComponent.encryptedPersistence();

        PersistedAccountStore accountStore = new TokenDefinitionAccountStore(encryptedSharedPreferences);

        EncryptedAccountRepository encryptedAccountRepository = new EncryptedAccountRepository(encryptedSharedPreferences, didmAuthComponent.deviceRecognition());

        // Each account in the plain repository is handled on its own. Building one container does
        // not depend on the result for any other account.
        for (Account account : accountStorage.getAccounts()) {
            String accountKey = AccountKeys.accountKey(account);
            // The account goes into the encrypted repository before its container is built, so
            // accounts without device keys are copied too, even though they never get a migrated
            // flag.
            encryptedAccountRepository.addAccount(account);
            AccountContainer container = buildAccountContainer(account, accountKey, accountKeyProvider);
            if (container != null) {
                accountStore.saveContainer(container);
                // The flag is true only if the account can be found again in the encrypted
                // repository by organization name and registration date. If it is not found, false
                // is written and needsMigration keeps reporting work.
                Account accountSSE = encryptedAccountRepository.findAccount(account.getOrganizationName(), account.getRegistrationDate());
                setMigrated(accountKey, accountSSE != null);
            }
        }

        // This iterates the encrypted repository as a whole, so accounts that were already there
        // before this run also reach updateGlobalConfig.
        for (Account accountSSE : encryptedAccountRepository.getAccounts()) {
            detectID.updateGlobalConfig(accountSSE);
        }
    }

    /**
     * Package-private. It writes under the same key that isMigrated reads, so a false value and a
     * missing value both count as not migrated.
     */
    void setMigrated(String accountKey, boolean migratedFlag) {
        persistence.put(MIGRATED_KEY_PREFIX + accountKey, migratedFlag);
    }

    @Override
    public boolean needsMigration() {
        // Needs API level 23 (M) or higher, at least one account in the plain repository, and at
        // least one account without a true flag. The repository is read twice, once for each
        // check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !accountStorage.getAccounts().isEmpty() && !allAccountsMigrated(accountStorage.getAccounts());
    }

    /**
     * An empty list returns true. The loop stops at the first account whose flag is missing or
     * false.
     */
    public boolean allAccountsMigrated(List<Account> accounts) {
        for (Account account : accounts) {
            String accountKey = AccountKeys.accountKey(account);
            if (!isMigrated(accountKey)) {
                return false;
            }
        }
        return true;
    }
}
