package challenge2;

import app.otp2.OtpAccount;

import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;

import java.security.GeneralSecurityException;

/**
 * Computes an OCRA response for one account. The error listeners are optional. When a rule is
 * broken, an implementation may notify them before it throws.
 */
public interface ChallengeResponder {

    /**
     * Given a set of arguments compute the related Ocra
     * @param key - Secret key
     * @param account - {@link OtpAccount}
     * @param serverErrors - {@link OnServerParametersErrors} Optional
     * @param clientErrors - {@link OnClientArgumentsErrors} Optional
     * @return String - the generated OCRA
     * @throws GeneralSecurityException - if the key or the data input are not valid or the OCRA cannot be computed.
     */
    String computeResponse(
            final String key,
            final OtpAccount account,
            final OnServerParametersErrors serverErrors,
            final OnClientArgumentsErrors clientErrors) throws GeneralSecurityException;

}
