package com.selrelix.didm_auth.otp_auth;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.otp_auth.totp.TokenView;

/**
 * Time based OTP of a registered account: its current value, its time step and a view showing it.
 */
public interface OTPAuthenticationAPI {

    int getTokenTimeStepValue(Account account);

    String getTokenValue(Account account);

    TokenView getTokenView(Account account);

    void setTokenViewProperties(TokenViewProperties properties);
}
