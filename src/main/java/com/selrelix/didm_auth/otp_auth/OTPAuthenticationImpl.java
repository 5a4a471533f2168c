/*
 * Exposes OTP features for an account mostly by delegation: the time step and token value come
 * from the AccountTokenSource, and each token view is built from the context and AccountUseCases.
 * setTokenViewProperties writes the styling choices to Persistence under fixed keys.
 */
package com.selrelix.didm_auth.otp_auth;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.otp_auth.totp.TokenView;
import com.selrelix.didm_auth.remote.RemoteApi;

import crypto.facade.CryptoFacade;
import app.token.account.AccountTokenSource;
import network.protection.AccountUseCases;

public class OTPAuthenticationImpl implements OTPAuthenticationAPI {


    private final CryptoFacade otpTimerSettings;
    private static final String TAG = "com.selrelix.didm_auth.otp_auth.YSeBOy";
    private final Context context;
    private final AccountTokenSource totpGenerator;
    private final DeviceRecognition deviceRecognition;
    private final RemoteApi remoteAuthService;
    private final AccountUseCases tokenViewConfig;
    private final Persistence persistence;

    public OTPAuthenticationImpl(final Context context,
                                 final AccountUseCases tokenViewConfig,
                                 final Persistence persistence,
                                 final CryptoFacade otpTimerSettings,
                                 final DeviceRecognition deviceRecognition,
                                 final RemoteApi remoteAuthService,
                                 final AccountTokenSource totpGenerator) {
        this.context = context;
        this.tokenViewConfig = tokenViewConfig;
        this.persistence = persistence;
        this.totpGenerator = totpGenerator;
        this.otpTimerSettings = otpTimerSettings;
        this.deviceRecognition = deviceRecognition;
        this.remoteAuthService = remoteAuthService;
    }


    /**
     * Saves the round corners flag of the progress bar, or removes it when not set
     * @param properties token view properties
     */
    private void saveCornerRoundProgressBar(TokenViewProperties properties) {
        if (properties.PROGRESS_BAR_ROUND_CORNERS != null) {
            // Removing the key when the flag is null clears any earlier value instead of storing
            // null.
            persistence.put("cornerRoundProgressBar", properties.PROGRESS_BAR_ROUND_CORNERS);
        } else {
            persistence.remove("cornerRoundProgressBar");
        }
    }

    /**
     * Saves the height of the progress bar, or removes it when not set
     * @param properties token view properties
     */
    private void saveCustomHeightProgressBar(TokenViewProperties properties) {
        if (properties.PROGRESS_BAR_HEIGHT != null) {
            persistence.put("customHeightProgressBar", properties.PROGRESS_BAR_HEIGHT);
        } else {
            persistence.remove("customHeightProgressBar");
        }
    }

    @Override
    public int getTokenTimeStepValue(Account account) {
        return this.totpGenerator.getTokenTimeStepValue(account);
    }

    @Override
    public String getTokenValue(Account  account) {
        // Returns whatever AccountTokenSource.getTokenSeed yields for this account.
        return this.totpGenerator.getTokenSeed(account);
    }

    @Override
    public TokenView getTokenView(Account account) {
        // A new TokenView is created on every call, and it is given the AccountUseCases config
        // rather than a TokenViewProperties object.
        return new TokenView(context, account, this.tokenViewConfig);
    }

    @Override
    public void setTokenViewProperties(TokenViewProperties properties) {

        // The three colors are stored as given, null included, whereas height and round corners
        // are removed when null. All five keys are written on every call, so a value left out
        // replaces the earlier one.
        persistence.put("customColorText", properties.FONT_COLOR);
        persistence.put("customColorProgressBar", properties.PROGRESS_BAR_COLOR);
        persistence.put("customColorBackgroundProgressBar",properties.PROGRES_BAR_BACKGROUND_COLOR);
        saveCustomHeightProgressBar(properties);
        saveCornerRoundProgressBar(properties);

    }

}
