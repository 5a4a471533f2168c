/*
 * Produces a one-time password that answers an alphanumeric challenge for an account.
 * generateChallengeOtp first rejects a request that lacks a question, a timestamp or an account
 * tag. It then reads major, minor and label values for the account from the session use case and
 * takes the seed from the request. Only when all four are usable is OcraController asked for the
 * token; otherwise an empty string comes back.
 */
package app.otp3;

import app.version.VersionTriple;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.usecases.ChallengeOtpParameterProvider;
import com.selrelix.token.challenge.otp.api.ChallengeOtpParameters;
import com.selrelix.token.otp.controller.OcraController;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import network.protection.AccountUseCases;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class DefaultChallengeOtpApi implements ChallengeOtpApi2 {

    private final OcraController otpGenerator;
    private final AccountUseCases accountUseCaseProvider;

    public DefaultChallengeOtpApi(OcraController otpGenerator, AccountUseCases accountUseCaseProvider) {
        this.otpGenerator = otpGenerator;
        this.accountUseCaseProvider = accountUseCaseProvider;
    }

    /**
     * Checks run in a fixed order and the first failure throws IllegalArgumentException, so a
     * request missing both question and timestamp reports only the question. A timestamp of
     * exactly epoch zero counts as missing. The seed is not checked here.
     */
    private void validateParameters(ChallengeOtpParameters parameters) {
        if (parameters.getQuestion() == null || parameters.getQuestion().length() == 0) {
            throw new IllegalArgumentException("Invalid otp challenge question");
        } else if (parameters.getTimestamp() == null || parameters.getTimestamp().getTime() == 0) {
            throw new IllegalArgumentException("Invalid otp challenge timestamp");
        } else if (parameters.getAccountTag() == null || parameters.getAccountTag().length() == 0) {
            throw new IllegalArgumentException("Invalid otp challenge accountTag");
        }
    }

    /**
     * Both integers must be strictly positive and both strings non-empty; for example major 2,
     * label "q", minor 0 and any seed give false.
     */
    private boolean hasValidOtpInputs(int major, String label, int minor, String seed) {
        return major > 0
                && label != null && label.length() > 0
                && minor > 0
                && seed != null && seed.length() > 0;
    }

    @Override
    public String generateChallengeOtp(Account account,
                                       ChallengeOtpParameters parameters,
                                       OnServerParametersErrors onServerParametersErrors,
                                       OnClientArgumentsErrors onClientArgumentsErrors) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {

        validateParameters(parameters);

        // The session use case must also implement ChallengeOtpParameterProvider; if it does not,
        // the cast throws ClassCastException.
        ChallengeOtpParameterProvider challengeOtpParameterProvider = (ChallengeOtpParameterProvider) accountUseCaseProvider.getSessionUseCase();

        VersionTriple vt = challengeOtpParameterProvider.getChallengeOtpParameter(account);
        int major = vt.getMajor();
        String label = vt.getLabel();
        int minor = vt.getMinor();
        String seed = parameters.getSeed();

        if (hasValidOtpInputs(major, label, minor, seed)) {
            // The generator takes label, minor, then major, not the order they are read above;
            // keep this order if the call changes.
            return otpGenerator.generateOtpTokenFromAlphaNumericChallengeQuestion(
                    parameters.getQuestion(),
                    parameters.getTimestamp(),
                    label,
                    minor,
                    major,
                    seed,
                    onServerParametersErrors,
                    onClientArgumentsErrors
            );
        }
        // Callers get an empty string rather than an exception when the account values or the seed
        // are unusable, so they must check for it.
        return "";
    }

}
