/*
 * Keeps accounts in an encrypted key-value store. A JSON list under "names_accounts" holds one
 * storage key per account, and each key maps to a JSON AccountContainer that wraps the Account
 * together with a pending-to-update flag. Reads load the key list, then fetch and Gson-parse each
 * container; the fingerprint key that the base class passes in is not used here. Each setter loads
 * the container, changes one field and writes it back with putObject, and does nothing if no
 * container is stored. removeAccount deletes the entry and rewrites the key list without it.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import app.core.AccountKeys;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;

import java.util.ArrayList;
import java.util.List;

public class EncryptedAccountRepository extends BaseAccountRepository implements AccountOperations {

    /**
     * Kept as its own field because the base class holds the same store privately, and this class
     * needs it as PersistenceEncrypted.
     */
    private final PersistenceEncrypted encryptedStore;

    public EncryptedAccountRepository(PersistenceEncrypted encryptedStore, DeviceRecognition deviceRecognition) {
        super(encryptedStore, deviceRecognition);
        this.encryptedStore = encryptedStore;
    }

    private ArrayList<String> readAccountKeys() {
        return GsonUtil.fromJsonToList(this.encryptedStore.get("names_accounts", null));
    }

    /**
     * With filterByPendingToUpdate false, every stored container is returned. With true, only
     * containers whose pending flag is set are returned. Keys whose stored value parses to null
     * are skipped in both cases.
     */
    private List<Account> readAccounts(boolean filterByPendingToUpdate) {
        ArrayList<String> accounts = readAccountKeys();
        ArrayList<Account> updatedAccounts = new ArrayList<>();
        for (String name : accounts) {
            String strAccount = encryptedStore.get(name, null);
            AccountContainer accountContainer = GsonUtil.fromJson(strAccount, AccountContainer.class);
            if (accountContainer != null) {
                // Example: three keys where only the second container is flagged pending give
                // three accounts for false and one for true.
                if (!filterByPendingToUpdate || accountContainer.isPendingToUpdate()) {
                    updatedAccounts.add(accountContainer.getAccount());
                }
            }
        }
        return updatedAccounts;
    }

    @Override
    List<Account> getPendingAccounts(String deviceFingerPrintKey) {
        return readAccounts(true);
    }

    @Override
    public void setFaceAuthActive(Account account, boolean value) {
        String strAccount = encryptedStore.get(AccountKeys.accountKey(account), null);
        AccountContainer container = GsonUtil.fromJson(strAccount, AccountContainer.class);
        if (container != null) {
            container.getAccount().setActiveFaceAuth(value);
            encryptedStore.putObject(AccountKeys.accountKey(account), container);
        }
    }

    @Override
    public void setPendingToUpdate2(Account account, boolean value) {
        String strAccount = encryptedStore.get(AccountKeys.accountKey(account), null);
        AccountContainer container = GsonUtil.fromJson(strAccount, AccountContainer.class);
        if (container != null) {
            container.setPendingToUpdate(value);
            encryptedStore.putObject(AccountKeys.accountKey(account), container);
        }
    }

    @Override
    public Account findAccount(String organizationName, long registrationDate) {
        for (Account account : getAccounts()) {
            if (account.getRegistrationDate() == registrationDate) {
                if (account.getOrganizationName().equals(organizationName)) {
                    return account;
                }
            }
        }
        return null;
    }

    @Override
    List<Account> getAllAccounts(String deviceFingerPrintKey) {
        return readAccounts(false);
    }

    @Override
    void addAccountKey(Account account, String deviceFingerPrintKey) {
        List<String> accountKeys = readAccountKeys();
        if (accountKeys != null) {
            accountKeys.add(AccountKeys.accountKey(account));
            encryptedStore.putObject("names_accounts", accountKeys);
        }
    }

    @Override
    public void setPushAlertActive(Account account, boolean value) {
        String strAccount = encryptedStore.get(AccountKeys.accountKey(account), null);
        AccountContainer container = GsonUtil.fromJson(strAccount, AccountContainer.class);
        if (container != null) {
            container.getAccount().setActivePushAlert(value);
            encryptedStore.putObject(AccountKeys.accountKey(account), container);
        }
    }

    @Override
    public void removeAccount(Account account) {
        String strAccountKey = AccountKeys.accountKey(account);
        encryptedStore.remove(strAccountKey);
        List<String> accountKeysFormated = new ArrayList<>();
        for (String accountKey : readAccountKeys()) {
            if (!accountKey.equals(strAccountKey)) {
                accountKeysFormated.add(accountKey);
            }
        }
        encryptedStore.putObject("names_accounts", accountKeysFormated);
    }

    @Override
    public void setAccountUsername(Account account, String username) {
        String strAccount = encryptedStore.get(AccountKeys.accountKey(account), null);
        AccountContainer container = GsonUtil.fromJson(strAccount, AccountContainer.class);
        if (container != null) {
            container.getAccount().setUsername(username);
            encryptedStore.putObject(AccountKeys.accountKey(account), container);
        }
    }

}
