/*
 * Adds reading of an account's challenge OTP parameters, as a VersionTriple, to the account key
 * use case.
 */
package com.selrelix.didm_auth.common.account.usecases;

import com.selrelix.didm_auth.common.account.entities.Account;

import app.version.VersionTriple;

public interface ChallengeOtpParameterProvider extends AccountKeyUseCase {


    VersionTriple getChallengeOtpParameter(Account account);

}
