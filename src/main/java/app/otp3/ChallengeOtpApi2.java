/*
 * Declares how a one-time password is produced for an account from challenge parameters, with the
 * caller's server-side and client-side error callbacks passed along.
 */
package app.otp3;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.token.challenge.otp.api.ChallengeOtpParameters;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public interface ChallengeOtpApi2 {

    /**
     * Callers must handle the three checked java.security exceptions for key and algorithm errors.
     */
    String generateChallengeOtp(Account account,
                                ChallengeOtpParameters parameters,
                                OnServerParametersErrors onServerParametersErrors,
                                OnClientArgumentsErrors onClientArgumentsErrors) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException;


}
