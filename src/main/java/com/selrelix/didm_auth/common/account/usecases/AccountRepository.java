/*
 * Keeps the list of accounts as one persisted string under "push_accounts". Each account in it is
 * serialized to JSON, encrypted and joined to the others with "|". Readers split that string,
 * decrypt each entry with the given alias and drop entries that fail to map. Writers read the
 * current accounts, change the matching one and rewrite the whole string, so every update
 * re-encrypts all entries. Per-account side data (pending-to-update flag, migration flag,
 * challenge OTP settings and key files) lives under separate keys built by AccountKeys, and
 * removeAccount clears it together.
 */
package com.selrelix.didm_auth.common.account.usecases;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.didm_auth.application.FingerprintAccountHelper;
import com.selrelix.didm_auth.common.account.entities.Account;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountKeys;
import app.core.AccountJsonMapper;
import crypto.facade.CryptoFacade;

public class AccountRepository extends BaseAccountRepository implements AccountOperations{

    /**
     * Joins an existing entry list and one new entry. Applied repeatedly, entries A, B and C build
     * "A|B" and then "A|B|C", which getAccountsForOrganization splits again on "|".
     */
    private static final String ACCOUNT_ENTRY_FORMAT = "%s|%s";

    private final Context context;
    private final Persistence persistence;
    private final CryptoFacade keyManager;
    private final DeviceRecognition deviceRecognition2;

    public AccountRepository(Context context,
                             Persistence persistence,
                             CryptoFacade keyManager,
                             DeviceRecognition deviceRecognition2){

        super(persistence, deviceRecognition2);

        this.context = context;
        this.persistence = persistence;
        this.keyManager = keyManager;
        this.deviceRecognition2 = deviceRecognition2;

    }

    /**
     * The flag is stored per account under "Account-PendingToUpdate-" plus the account key.
     * isPendingToUpdate reads it back with false as the default, and removeMigrationState deletes
     * it.
     */
    private void setPendingToUpdate(Account account, boolean pendingToUpdate) {
        String key = AccountKeys.accountKey(account);
        persistence.put("Account-PendingToUpdate-" + key, pendingToUpdate);
    }


    private void removeChallengeOtpSettings(String accountKey) {

        persistence.remove("ChallengeOtp-length-" + accountKey);
        persistence.remove("ChallengeOtp-timeStepType-" + accountKey);
        persistence.remove("ChallengeOtp-timeStepValue-" + accountKey);
        persistence.remove("ChallengeOtp-timeStepValue-" + accountKey);

    }


    /**
     * Reading the list first makes sure "fingerprint_valid" exists, creating it through
     * FingerprintAccountHelper on the first read; removeAccount sets it to null again when the
     * last account goes. Returns null when no list was ever saved.
     */
    private String getPushAccounts() {

        if (!persistence.contains("fingerprint_valid"))
            new FingerprintAccountHelper(context, persistence, deviceRecognition2,keyManager).markFingerprintValid();

        return persistence.get("push_accounts", null);

    }

    private boolean isPendingToUpdate(Account account) {
        String key = AccountKeys.accountKey(account);
        return persistence.get("Account-PendingToUpdate-" + key, false);
    }

    private void removeAccountData(Account account) {
        String key = AccountKeys.tokenAccountKey(account);

        persistence.put(key, null);
        persistence.remove(key);
    }

    private void removeMigrationState(String accountKey) {
        persistence.remove("Is-Migrated-" + accountKey);
        persistence.remove("Account-PendingToUpdate-" + accountKey);
    }

    private void removeKeys(String accountKey) {
        keyManager.removeKey(accountKey, "DevicePrivateKeyFileName");
        keyManager.removeKey(accountKey, "DevicePublicKeyFileName");
        keyManager.removeKey(accountKey, "DIDPublicKeyFileName");
    }

    /**
     * Any decryption failure yields "". Entries for which AccountJsonMapper.fromJson then returns
     * null are skipped by the caller.
     */
    private String decryptAccountData(String alias, String data) {
        try {
            return keyManager.decryptWithHexKey(data, alias);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * With ignoreMigrated true, only accounts whose pending-to-update flag is set are returned.
     * With false, every entry that decrypts and maps is returned. A missing list gives an empty
     * list, not null.
     */
    private List<Account> getAccountsForOrganization(String alias, boolean ignoreMigrated) {

        List<Account> accounts = new ArrayList<Account>();
        String accountsData = getPushAccounts();

        if (accountsData != null) {
            // split takes a regular expression, so the pipe is escaped; an unescaped "|" would
            // split between every character.
            for (String item : accountsData.split("\\|")) {

                String data = decryptAccountData(alias, item);
                Account account = AccountJsonMapper.fromJson(data);
                if (account != null && (!ignoreMigrated || isPendingToUpdate(account)))
                    accounts.add(account);
            }
        }

        return accounts;
    }

    private void savePushAccounts(String value) {
        persistence.put("push_accounts", value);
    }


    @Override
    List<Account> getPendingAccounts(String alias) {
        return getAccountsForOrganization(alias, true);
    }

    @Override
    public void setFaceAuthActive(Account account, boolean value) {

        String newAccounts = null;
        String encryptedAccountData;
        String serializedAccountData;

        // Every account is re-serialized and re-encrypted with the device key, not only the
        // changed one. Accounts match on organization name plus registration date. With no stored
        // accounts, null is saved.
        for (Account item : getAccounts()) {

            if (item.getOrganizationName().equals(account.getOrganizationName())
                    && item.getRegistrationDate() == account.getRegistrationDate()) {

                item.setActiveFaceAuth(value);


            }
            serializedAccountData = AccountJsonMapper.toJson(item);
            encryptedAccountData = keyManager.encryptWithDeviceKey(serializedAccountData);

            if (newAccounts != null) {
                newAccounts = String.format(ACCOUNT_ENTRY_FORMAT, newAccounts, encryptedAccountData);
            } else {
                newAccounts = encryptedAccountData;
            }
        }

        savePushAccounts(newAccounts);

    }

    @Override
    public void setPendingToUpdate2(Account account, boolean value) {
        // Only the pending flag keys change; the stored account list is left as it is. Every
        // account matching name and date is flagged, not only the first.
        for (Account item : getAccounts()) {
            if (item.getOrganizationName().equals(account.getOrganizationName())
                    && item.getRegistrationDate() == account.getRegistrationDate()) {
                setPendingToUpdate(item, value);
            }
        }
    }

    @Override
    public Account findAccount(final String organizationName,
                               final long registrationDate) {

        // Returns the first account with the same registration date and organization name, or null
        // when none matches.
        for (Account temp : getAccounts()) {
            if (temp.getRegistrationDate() == registrationDate
                    && temp.getOrganizationName().equals(organizationName)) {
                return temp;
            }
        }

        return null;
    }

    @Override
    List<Account> getAllAccounts(String alias) {
        return getAccountsForOrganization(alias, false);
    }

    @Override
    void addAccountKey(Account account, String organizationName) {

        try {

            // Reads the raw stored list rather than going through getPushAccounts, so adding does
            // not trigger the fingerprint marking. The new entry is encrypted with a key derived
            // from organizationName and appended at the end.
            String accounts = persistence.get("push_accounts", null);
            String data = AccountJsonMapper.toJson(account);
            String encryptedData = keyManager.encryptWithHexKey(data, organizationName);

            savePushAccounts((accounts != null) ? String.format(ACCOUNT_ENTRY_FORMAT, accounts, encryptedData) : encryptedData);
            // Runs only after the save, so a new account starts with its pending flag cleared. An
            // SDKException from encryption skips both the save and this step and is only logged.
            setPendingToUpdate(account, false);

        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    @Override
    public void setPushAlertActive(Account account, boolean value) {

        String accountsData = null;
        Account temp;
        String encryptedAccountData;
        String serializedAccountData;

        // Same whole-list rewrite as setFaceAuthActive, changing the push alert setting of the
        // matching account instead.
        for (Account item : getAccounts()) {

            if (item.getOrganizationName().equals(account.getOrganizationName())
                    && item.getRegistrationDate() == account.getRegistrationDate()) {

                temp = item;
                temp.setActivePushAlert(value);

            }
            serializedAccountData = AccountJsonMapper.toJson(item);
            encryptedAccountData = keyManager.encryptWithDeviceKey(serializedAccountData);

            if (accountsData != null) {
                accountsData = String.format(ACCOUNT_ENTRY_FORMAT, accountsData, encryptedAccountData);
            } else {
                accountsData = encryptedAccountData;
            }
        }

        savePushAccounts(accountsData);

    }

    @Override
    public void removeAccount(Account account) {
        // Matching here uses the full account key from AccountKeys, unlike the name-and-date match
        // of the setters. The same key names the side data cleared below.
        String key = AccountKeys.accountKey(account);
        String encryptedAccounts = null;

        for (Account item : getAccounts()) {
            if (!key.equals(AccountKeys.accountKey(item))) {

                String serializedAccountData = AccountJsonMapper.toJson(item);
                String encryptedAccountData = keyManager.encryptWithDeviceKey(serializedAccountData);

                if (encryptedAccounts != null) {
                    encryptedAccounts = String.format(ACCOUNT_ENTRY_FORMAT, encryptedAccounts, encryptedAccountData);
                } else {
                    encryptedAccounts = encryptedAccountData;
                }
            }
        }

        // When no other account remains, the list is saved as null and the fingerprint flag is
        // reset, so the next getPushAccounts call marks the fingerprint valid again.
        savePushAccounts(encryptedAccounts);

        if (encryptedAccounts == null)
            persistence.put("fingerprint_valid", null);

        // Side data is cleared only after the list is saved: token data under the token account
        // key, then migration flags, challenge OTP settings and the three key files.
        removeAccountData(account);

        removeMigrationState(key);
        removeChallengeOtpSettings(key);

        removeKeys(key);

    }


    @Override
    public void setAccountUsername(Account account, String username) {

        String accountsData = null;
        Account temp;
        String encryptedAccountData;
        String serializedAccountData;

        // Same whole-list rewrite as the other setters. If no account matches, the list is still
        // re-encrypted and saved with unchanged content.
        for (Account item : getAccounts()) {

            if (item.getOrganizationName().equals(account.getOrganizationName())
                    && item.getRegistrationDate() == account.getRegistrationDate()) {
                temp = item;
                temp.setUsername(username);
            }
            serializedAccountData = AccountJsonMapper.toJson(item);
            encryptedAccountData = keyManager.encryptWithDeviceKey(serializedAccountData);

            if (accountsData != null) {
                accountsData = String.format(ACCOUNT_ENTRY_FORMAT, accountsData, encryptedAccountData);
            } else {
                accountsData = encryptedAccountData;
            }
        }

        savePushAccounts(accountsData);
    }

}
