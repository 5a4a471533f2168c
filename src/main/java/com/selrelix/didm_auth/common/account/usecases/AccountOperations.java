/*
 * Account list storage whose defaults rename core methods. Pending-update state is reached through
 * setStatus and getAccountList, which ApiFactory uses.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.didm_auth.common.account.entities.Account;

import java.util.List;

/**
 * Account list operations, implemented by AccountRepository (plain persistence) and
 * EncryptedAccountRepository (encrypted persistence).
 */
public interface AccountOperations {

    List<Account> getAccounts();

    /**
     * Accounts flagged as still pending a device update.
     */
    List<Account> getDevicePendingAccounts();

    void addAccount(Account account);

    Account findAccount(String organizationName, long registrationDate);

    void removeAccount(Account account);

    void setAccountUsername(Account account, String username);

    void setFaceAuthActive(Account account, boolean value);

    void setPushAlertActive(Account account, boolean value);

    /**
     * Written through setStatus; ApiFactory sets it to true for every account when device
     * information changes.
     */
    void setPendingToUpdate2(Account account, boolean value);

    /**
     * Saving is adding, so what happens with an account that already exists depends on addAccount.
     */
    default void save(Account account) {
        addAccount(account);
    }

    /**
     * Despite the name, returns only the accounts pending a device update, not all accounts.
     * ApiFactory.refresh starts the update thread only when this list is non-empty.
     */
    default List<Account> getAccountList() {
        return getDevicePendingAccounts();
    }

    default void setStatus(Account account, boolean pendingToUpdate) {
        setPendingToUpdate2(account, pendingToUpdate);
    }
}
