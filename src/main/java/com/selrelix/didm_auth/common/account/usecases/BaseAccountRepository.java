/*
 * An abstract account store: each public method reads the device fingerprint key from
 * DeviceRecognition and passes it to an abstract hook that a subclass implements. addAccount first
 * registers the account through addAccountKey, then stores a true flag in Persistence under a key
 * derived from the account. Both registration-date lookups scan the full list from getAccounts and
 * return the first match, or null when nothing matches.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import app.core.AccountKeys;
import com.selrelix.didm_auth.common.account.entities.Account;

import java.util.List;

public abstract class BaseAccountRepository {

    private final Persistence storage;
    private final DeviceRecognition deviceRecognition;

    BaseAccountRepository(Persistence persistence, DeviceRecognition deviceRecognition) {
        this.storage = persistence;
        this.deviceRecognition = deviceRecognition;
    }

    abstract List<Account> getPendingAccounts(String deviceFingerPrintKey);

    public List<Account> getAccounts(){
        return getAllAccounts(deviceRecognition.getDeviceFingerprintKey());
    }

    public List<Account> getDevicePendingAccounts(){
        return getPendingAccounts(deviceRecognition.getDeviceFingerprintKey());
    }

    /**
     * The match needs exact equality of the long registration date; findAccountByRegistration
     * below runs the same scan with the same result.
     */
    public Account getAccountByRegistration(long registrationDate){
        List<Account> accountList = getAccounts();
        for (Account account : accountList) {
            if (account.getRegistrationDate() == registrationDate) {
                return account;
            }
        }
        return null;
    }

    abstract List<Account> getAllAccounts(String deviceFingerPrintKey);

    abstract void addAccountKey(Account account, String deviceFingerPrintKey);

    public void addAccount(Account account){
        addAccountKey(account, deviceRecognition.getDeviceFingerprintKey());
        // The flag is written only after the subclass has recorded the account.
        String key = AccountKeys.updatedAccountTagKey(account);
        storage.put(key, true);
    }

    public Account findAccountByRegistration(long registrationDate){
        List<Account> accountList = getAccounts();
        for (Account account : accountList) {
            if (account.getRegistrationDate() == registrationDate) {
                return account;
            }
        }
        return null;
    }

}
