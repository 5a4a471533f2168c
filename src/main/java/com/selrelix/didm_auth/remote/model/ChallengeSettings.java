/*
 * Challenge OTP settings that can report whether they are empty: ordinary instances answer false
 * from isEmpty, while the shared EMPTY instance, built with all nulls, answers true. This lets
 * parsers signal failure with a value rather than null.
 */
package com.selrelix.didm_auth.remote.model;

import com.selrelix.token.tokens.api.ChallengeOtpSettings;
import device.checks.Emptyable;

public class ChallengeSettings extends ChallengeOtpSettings implements Emptyable {

    public static final ChallengeSettings  EMPTY = new ChallengeSettings(null, null, null, null){
        @Override
        public boolean isEmpty() {
            return true;
        }
    };

    /**
     * Takes length, type and step size as strings, in the order parseChallenge passes them.
     */
    public ChallengeSettings(String otpLenght, String type, String timeStepSize) {
        super(otpLenght, type, timeStepSize);
    }

    public ChallengeSettings(String clientTimeStamp, String counter, String timezoneOffset, String otpLength) {
        super(clientTimeStamp, counter, timezoneOffset, otpLength);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

}
