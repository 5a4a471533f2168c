package com.selrelix.didm_auth.otp_auth.ocra;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.challenge.otp.api.ChallengeOtpParameters;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Challenge OTP (OCRA, RFC 6287) of a registered account, answered with the account's challenge
 * OTP settings (length, time step). Bad server parameters or client arguments reach the listeners
 * before the exception is thrown.
 */
public interface ChallengeOtpApi {

    String getChallengeOtp(Account account,
                           ChallengeOtpParameters parameters,
                           OnServerParametersErrors onServerParametersErrors,
                           OnClientArgumentsErrors onClientArgumentsErrors)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException;
}
