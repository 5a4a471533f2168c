/*
 * Supplies the token seed and time-step value for a given account.
 */
package app.token.account;

import com.selrelix.didm_auth.common.account.entities.Account;

public interface AccountTokenSource {
    int getTokenTimeStepValue(Account account);

    String getTokenSeed(Account account);
}
