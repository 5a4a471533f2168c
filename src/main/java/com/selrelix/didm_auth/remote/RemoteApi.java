package com.selrelix.didm_auth.remote;

import com.selrelix.didm_auth.remote.model.ChallengeSettings;
import com.selrelix.didm_auth.remote.model.OtpSettings;

/**
 * Reads the settings of a global config reply (RemoteApiImpl): the token time step size and the
 * challenge OTP settings.
 */
public interface RemoteApi {

    Integer parseTimeStepSize(String jsonString);

    ChallengeSettings parseChallenge(String jsonString);

    Boolean isValidChallengeToken(OtpSettings otpSettings);

    default int getSettingsCode(String jsonString) {
        return parseTimeStepSize(jsonString);
    }

    default ChallengeSettings getChallengeSettings(String jsonString) {
        return parseChallenge(jsonString);
    }
}
