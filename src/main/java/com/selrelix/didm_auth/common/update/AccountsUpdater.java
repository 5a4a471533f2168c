package com.selrelix.didm_auth.common.update;

/**
 * Sends the device information to the server for the accounts (DeviceUpdater). The DI code also
 * names it DeviceUpdate, UpdateController and UpdateComponent, the push compatibility code
 * AccountUpdater (update, updateDid).
 */
public interface AccountsUpdater {

    /**
     * Only the accounts flagged as pending a device update.
     */
    void updateEachAccount();

    /**
     * Every stored account.
     */
    void updateAllAccounts();

    default void update() {
        updateAllAccounts();
    }

    default void updateDid() {
        updateEachAccount();
    }
}
