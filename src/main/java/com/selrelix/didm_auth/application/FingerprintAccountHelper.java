/*
 * Decides whether to store the fingerprint-valid flag, based on the accounts persisted under
 * "push_accounts". markFingerprintValid splits that value into entries, decrypts each with the
 * device key, and hands the plain text to parseAccount, which builds an Account from its JSON. The
 * flag is written as soon as one entry yields an account with an organization name, or at once
 * when nothing is stored.
 */
package com.selrelix.didm_auth.application;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.account.entities.Account;

import crypto.facade.CryptoFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintAccountHelper {
    Context context;
    Persistence persistence;
    DeviceRecognition deviceRecognition;
    private final CryptoFacade encryptor;

    public FingerprintAccountHelper(Context context, Persistence persistence, DeviceRecognition deviceRecognition,
                                    CryptoFacade encryptor) {
        this.context = context;
        this.persistence = persistence;
        this.deviceRecognition = deviceRecognition;
        this.encryptor = encryptor;
    }

    /**
     * Returns null for null input. The Account is created before the required "clientName" and
     * "registrationDate" reads, so a JSONException there is logged and a partly filled account is
     * returned instead of null; if "clientName" was missing, no organization name was set.
     */
    public com.selrelix.didm_auth.common.account.entities.Account parseAccount(String encodedAccountStr){
        com.selrelix.didm_auth.common.account.entities.Account account = null;
        if (encodedAccountStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(encodedAccountStr);

                account = new com.selrelix.didm_auth.common.account.entities.Account();
                account.setOrganizationName(jsonObject.getString("clientName"));
                account.setRegistrationDate(jsonObject.getLong("registrationDate"));

                // Each optional flag is read only when its key text appears somewhere in the raw
                // string, so an entry without these fields keeps whatever the Account holds by
                // default.
                if(encodedAccountStr.contains("username")){
                    account.setUsername(jsonObject.getString("username"));
                }

                if(encodedAccountStr.contains("activeVeldeNor")){
                    account.setActiveVeldeNor(jsonObject.getBoolean("activeVeldeNor"));
                }

                if(encodedAccountStr.contains("activeOTPAuth")){
                    account.setActiveOTPAuth(jsonObject.getBoolean("activeOTPAuth"));
                }

                if(encodedAccountStr.contains("activeQRAuth")){
                    account.setActiveQRAuth(jsonObject.getBoolean("activeQRAuth"));
                }

                if(encodedAccountStr.contains("activePushAlert")){
                    account.setActivePushAlert(jsonObject.getBoolean("activePushAlert"));
                }

            } catch (JSONException e) {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "JSONException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return account;
    }

    public void markFingerprintValid(){
        String encodedAccountsStr = persistence.get("push_accounts", null);
        if (encodedAccountsStr != null) {
            // split takes a regex, so the pipe is escaped; for example "a|b" gives the entries "a"
            // and "b".
            String[] encodedAccounts = encodedAccountsStr.split("\\|");
            for (String encodedAccount : encodedAccounts) {
                String decrypted = encryptor.decryptWithDeviceKey(encodedAccount);

                if(decrypted != null){
                    Account account = parseAccount(decrypted);

                    // Entries that decrypt to null, or parse to an account without an organization
                    // name, are skipped. The first qualifying entry sets the flag and ends the
                    // scan; if none qualifies, the flag stays unwritten.
                    if(account != null && account.getOrganizationName() != null){
                        persistence.put("fingerprint_valid", 1);
                        break;
                    }
                }
            }
        } else {
            // With no stored accounts there is nothing to check, so the flag is set
            // unconditionally.
            persistence.put("fingerprint_valid", 1);
        }
    }
}
