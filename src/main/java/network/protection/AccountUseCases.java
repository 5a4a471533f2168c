/*
 * Holds an account-operations use case and an account-key use case together so they can be passed
 * as one object. Each getter returns the reference given to the constructor.
 */
package network.protection;

import com.selrelix.didm_auth.common.account.usecases.AccountKeyUseCase;
import com.selrelix.didm_auth.common.account.usecases.AccountOperations;

public class AccountUseCases {
    private final AccountOperations accountUseCase;
    private final AccountKeyUseCase sessionUseCase;
    public AccountUseCases(AccountOperations accountUseCase, AccountKeyUseCase sessionUseCase) {
        this.accountUseCase = accountUseCase;
        this.sessionUseCase = sessionUseCase;
    }
    public AccountOperations getAccountUseCase() { return this.accountUseCase; }
    public AccountKeyUseCase getSessionUseCase() { return this.sessionUseCase; }
}
