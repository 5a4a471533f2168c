package tokenimpl;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.tokens.api.Token;
import com.selrelix.token.totp.TokenTOPT;

import app.token.account.AccountTokenSource;
import network.protection.AccountUseCases;

/**
 * Reads the account's token through the session use case and gives its time step and its current
 * TOTP value (RFC 6238, counter = seconds since the epoch / time step).
 */
public class AccountTokenSourceImpl implements AccountTokenSource {

    private final AccountUseCases accountUseCases;

    public AccountTokenSourceImpl(AccountUseCases accountUseCases) {
        this.accountUseCases = accountUseCases;
    }

    @Override
    public int getTokenTimeStepValue(Account account) {
        return accountUseCases.getSessionUseCase().getToken(account).getTimeStepSize();
    }

    @Override
    public String getTokenSeed(Account account) {
        Token token = accountUseCases.getSessionUseCase().getToken(account);
        long counter = System.currentTimeMillis() / 1000L / token.getTimeStepSize();
        return new TokenTOPT(token.getSeed(), token.getSize()).generateTOPT(counter);
    }
}
