/*
 * Implements challenge OTP by passing the account, the parameters and both error listeners
 * unchanged to ChallengeOtpApi2 and returning its string. Nothing is validated or caught here, so
 * the three checked exceptions reach the caller exactly as ChallengeOtpApi2 throws them, after it
 * has used the listeners.
 */
package com.selrelix.didm_auth.otp_auth.ocra;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.challenge.otp.api.ChallengeOtpParameters;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;

import app.otp3.ChallengeOtpApi2;
import network.protection.AccountUseCases;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Hands every request to the ChallengeOtpApi2 it was built with.
 */
public class ChallengeOtpApiImpl implements ChallengeOtpApi {

    private final AccountUseCases accountUseCases;
    private final ChallengeOtpApi2 challengeOtpApi;

    public ChallengeOtpApiImpl(AccountUseCases accountUseCases, ChallengeOtpApi2 challengeOtpApi) {
        this.accountUseCases = accountUseCases;
        this.challengeOtpApi = challengeOtpApi;
    }

    @Override
    public String getChallengeOtp(Account account,
                                  ChallengeOtpParameters parameters,
                                  OnServerParametersErrors onServerParametersErrors,
                                  OnClientArgumentsErrors onClientArgumentsErrors)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        // The result is returned as produced; any InvalidKeyException or other listed exception
        // passes through untouched.
        return challengeOtpApi.generateChallengeOtp(account, parameters, onServerParametersErrors, onClientArgumentsErrors);
    }
}
