/*
 * Builds string keys that identify an account by its organization name and registration date
 * joined with '-', in some keys followed by a fixed tag. For name "org" and date 1700,
 * accountUrlKey gives "org-1700-account_url" and accountKey gives "org-1700".
 */
package app.core;

import com.selrelix.didm_auth.common.account.entities.Account;

public class AccountKeys {

    private static final String TAGGED_KEY_FORMAT = "%s-%s-%s";
    private static final String ACCOUNT_KEY_FORMAT = "%s-%s";

    private AccountKeys() {

    }

    public static String accountUrlKey(Account account) {
        return String.format(TAGGED_KEY_FORMAT, account.getOrganizationName(), account.getRegistrationDate(), "account_url");
    }

    public static String tokenAccountKey(Account account) {
        return String.format(TAGGED_KEY_FORMAT, account.getOrganizationName(), account.getRegistrationDate(), "token_account");
    }

    public static String updatedAccountTagKey(Account account) {
        return String.format(TAGGED_KEY_FORMAT, account.getOrganizationName(), account.getRegistrationDate(), "updatedAccountTag");
    }

    public static String accountKey(Account account) {
        return String.format(ACCOUNT_KEY_FORMAT, account.getOrganizationName(), account.getRegistrationDate());
    }

    /**
     * Gives the same key as accountKey for an account whose name and date equal these arguments.
     */
    public static String namedKey(String name, long registrationDate) {
        return String.format(ACCOUNT_KEY_FORMAT, name, registrationDate);
    }
}
