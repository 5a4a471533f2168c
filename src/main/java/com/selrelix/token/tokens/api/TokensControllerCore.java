/*
 * Core token contract: read an account's Token, register one from a seed and a label, and save
 * tokens and per-account challenge OTP settings.
 */
package com.selrelix.token.tokens.api;

import com.selrelix.didm_auth.common.account.entities.Account;

public interface TokensControllerCore {
    Token getTokenByAccount(Account account);

    Token registerTokenBySeed(long seed, String label);

    void saveChallengeOtpTokenParameter(ChallengeOtpSettings parameter, String accountUuid);

    void saveToken(Token token, String otpSeed, long timeStampOfEncryption);
}
