/*
 * Computes an OCRA response for an OTP account. computeResponse first stores the two optional
 * error listeners in fields and validates the key, the account and its suite. It then turns each
 * data input into a hex string: the counter, the issuer as the question, the account name as
 * session data, the secret as a hashed password and the created date as a time step. These strings
 * are passed with the suite reference to OCRAUtils.generateOCRA. The listener fields are
 * overwritten on every call and read by the helper methods, and for some range errors a listener
 * is told before the exception is thrown.
 */
package ocra;

import app.otp2.CounterKey;
import app.otp2.OtpAccount;

import challenge2.ChallengeResponder;

import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import com.selrelix.token.challenge.otp.entities.suite.OtpSuiteReference;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfiguration;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfigurationFormat;
import com.selrelix.token.otp.entities.suite.OCRAPasswordHashFunction;
import com.selrelix.token.otp.entities.suite.OCRASessionDataLength;
import com.selrelix.token.otp.entities.suite.OCRASuiteDataInput;
import com.selrelix.token.otp.entities.suite.OCRATimestamp;
import com.selrelix.token.otp.entities.suite.OCRATimestampType;
import com.selrelix.token.otp.utils.OCRAUtils;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class OcraChallengeResponder implements ChallengeResponder {

    private static final int RADIX_DECIMAL = 10;
    private static final int HEX_RADIX = 16;
    /**
     * The challenge upToLength declared by the suite must lie in [4,64].
     */
    private static final int MAX_CHALLENGE_LENGTH = 64;
    private static final int MIN_CHALLENGE_LENGTH = 4;
    /**
     * Limit in hex characters: 256 hex characters are 128 bytes, the figure used in the error
     * message.
     */
    private static final long MAX_QUESTION_LENGTH = 256;
    private static final int MIN_TRUNCATION_DIGITS = 4;
    private static final int MAX_TRUNCATION_DIGITS = 10;
    /**
     * Zero is accepted as a separate case alongside the [4,10] digit range.
     */
    private static final int NO_TRUNCATION = 0;
    private static final int MIN_TIME_STEP = 1;
    private static final int MIN_TIMESTAMP_HOURS = MIN_TIME_STEP;
    /**
     * This upper bound covers both seconds and minutes steps.
     */
    private static final int MAX_TIMESTAMP_SECONDS = 59;
    private static final int MAX_TIMESTAMP_HOURS = 48;

    /**
     * Set at the start of each computeResponse; a null listener means errors are only thrown, not
     * reported.
     */
    private OnServerParametersErrors onServerParametersErrors;
    private OnClientArgumentsErrors onClientArgumentsErrors;

    /**
     * Requires a data input with a challenge configuration and format, then checks upToLength. For
     * example, 3 notifies onInvalidChallengeLength(3, ...) and then throws. This checks only the
     * declared length; the real question length is checked in questionToHex.
     */
    private void validateChallengeLength(OCRASuiteDataInput ocraDataInput) throws InvalidAlgorithmParameterException {

        if (ocraDataInput == null) {
            throw new InvalidAlgorithmParameterException("OCRADataInput can not be null");
        }

        OCRAChallengeConfiguration challengeSpec = ocraDataInput.getChallengeConfiguration();
        if (challengeSpec == null || challengeSpec.getFormat() == null) {
            throw new InvalidAlgorithmParameterException("OCRASuite DataInput MUST have a challenge configuration and its format");
        }

        int upToLength = challengeSpec.getUpToLength();
        if (upToLength < MIN_CHALLENGE_LENGTH || upToLength > MAX_CHALLENGE_LENGTH) {
            if (this.onClientArgumentsErrors != null) {
                this.onClientArgumentsErrors.onInvalidChallengeLength(upToLength, "OCRASuite DataInput upToLength MUST be in the range of [4,64]");
            }
            throw new InvalidAlgorithmParameterException("OCRASuite DataInput upToLength MUST be in the range of [4,64]");
        }

        // Timestamp checks are chained here, so validateSuite covers them through this call.
        validateTimestamp(ocraDataInput);
    }

    /**
     * Returns the counter as lowercase hex, e.g. 255 gives "ff". When useCounter is false it
     * returns "" even if a counter was supplied.
     */
    private String counterToHex(Long counter, OCRASuiteDataInput ocraDataInput) throws InvalidAlgorithmParameterException {

        // Rejects a missing counter before toHexString would unbox null.
        if (ocraDataInput.isUseCounter() && counter == null) {
            throw new InvalidAlgorithmParameterException("If useCounter is set to true the data input MUST have a counter");
        }
        return ocraDataInput.isUseCounter() ? Long.toHexString(counter) : "";
    }

    /**
     * Without a session length it returns "" and ignores any session information. Otherwise the
     * string's bytes are hex encoded and limited to getNumericValue bytes.
     */
    private String sessionToHex(String sessionInformation, OCRASessionDataLength sessionDataLength) throws InvalidAlgorithmParameterException {
        if (sessionDataLength != null && (sessionInformation == null || sessionInformation.isEmpty())) {
            throw new InvalidAlgorithmParameterException("If the sessionDataLength was is set, the data input MUST have a session information");
        }

        String sessionInformationOut = "";

        if (sessionDataLength != null) {
            byte[] arraySession = sessionInformation.getBytes();
            String hexSession = ShaUtils.byteArrayToHexadecimalString(arraySession);
            int sessionMaxLength = sessionDataLength.getNumericValue();
            // The byte limit is doubled to compare hex characters: a limit of 64 allows 128
            // characters, so a 65-byte session (130 characters) is rejected.
            if (hexSession.length() > sessionMaxLength * 2) {
                throw new InvalidAlgorithmParameterException("The session max length you configured was: " + sessionMaxLength + "Bytes but you sent a session information that has: " + hexSession.length() / 2 + "Bytes");
            } else {
                sessionInformationOut = hexSession;
            }
        }
        return sessionInformationOut;
    }

    private String questionToHex(String question, OCRAChallengeConfiguration challengeSpec) throws InvalidAlgorithmParameterException {

        String hexQuestion;

        OCRAChallengeConfigurationFormat challengeFormat = challengeSpec.getFormat();

        // A NUMERIC question is parsed as a decimal integer and rendered as uppercase hex, e.g.
        // "1000" gives "3E8". Non-digit text makes the BigInteger constructor throw
        // NumberFormatException.
        if (challengeFormat.equals(OCRAChallengeConfigurationFormat.NUMERIC)) {
            BigInteger bigNumber = new BigInteger(question, RADIX_DECIMAL);
            String hexQuestionTmp = bigNumber.toString(HEX_RADIX);
            hexQuestion = hexQuestionTmp.toUpperCase();
        } else {
            // Any other format hex encodes the question's bytes.
            byte[] arrayQuestion = question.getBytes();
            hexQuestion = ShaUtils.byteArrayToHexadecimalString(arrayQuestion);
        }

        if (hexQuestion.length() > MAX_QUESTION_LENGTH) {
            String errorMessage = "The max length of the question should not be greater than 128 bytes and it has " + hexQuestion.length() / 2 + " bytes";
            if (this.onClientArgumentsErrors != null) {
                // The listener receives the length in hex characters, not bytes.
                this.onClientArgumentsErrors.onInvalidChallengeLength(hexQuestion.length(), errorMessage);
            }
            throw new InvalidAlgorithmParameterException(errorMessage);
        }

        return hexQuestion;
    }

    private String hashPassword(String password, OCRAPasswordHashFunction passwordHashFunction) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        // A configured hash function requires a non-empty password; the listener is notified
        // before the throw.
        if (passwordHashFunction != null) {
            if (password == null || password.isEmpty()) {
                if (this.onClientArgumentsErrors != null) {
                    this.onClientArgumentsErrors.onMissingPassword("If the password hash function was set, the data input MUST have a password");
                }
                throw new InvalidAlgorithmParameterException("If the password hash function was set, the data input MUST have a password");
            }
        }

        String output = "";

        if (passwordHashFunction != null) {
            if (passwordHashFunction.equals(OCRAPasswordHashFunction.SHA1)) {
                output = ShaUtils.stringToSHA1(password);
            } else if (passwordHashFunction.equals(OCRAPasswordHashFunction.SHA256)) {
                output = ShaUtils.stringToSHA256(password);
            } else {
                output = ShaUtils.stringToSHA512(password);
            }
        }

        // Without a hash function the result is "", whatever password was given.
        return output;
    }

    /**
     * Converts the date to the number of whole time steps since the epoch, in hex. For example, a
     * 30-second step is 30000 ms, and 1,200,000 ms divided by it gives 40, or "28".
     */
    private String timeStepToHex(Date date, OCRATimestamp timestampSpec) throws InvalidAlgorithmParameterException {
        if (timestampSpec != null && date == null) {
            throw new InvalidAlgorithmParameterException("If timestamp is expected to be set because of the ocra datasuite description the element must be sent");
        }

        String timeHex = "";

        if (timestampSpec != null) {
            // Length of one time step in milliseconds
            String timeStepStr;
            if (timestampSpec.getType().equals(OCRATimestampType.MINUTES)) {
                // The int products stay in range because validation caps minutes and seconds at
                // 59, giving at most 3,540,000.
                timeStepStr = "" + (timestampSpec.getValue() * 60000);
            } else if (timestampSpec.getType().equals(OCRATimestampType.SECONDS)) {
                timeStepStr = "" + (timestampSpec.getValue() * 1000);
            } else {
                // Any type other than MINUTES and SECONDS is treated as hours, matching the else
                // branch of validateTimestampLength.
                timeStepStr = "" + (timestampSpec.getValue() * 3600000L);
            }
            // BigInteger division truncates, so a date partway through a step maps to the start of
            // that step.
            BigInteger time = new BigInteger("0" + date.getTime()).divide(new BigInteger(timeStepStr));
            timeHex = time.toString(HEX_RADIX);
        }
        return timeHex;
    }

    private void validateTimestamp(OCRASuiteDataInput ocraDataInput) throws InvalidAlgorithmParameterException {
        // An absent timestamp skips all timestamp checks; a declared one must have a type before
        // its range is checked.
        if (ocraDataInput.getTimestamp() != null) {
            if (ocraDataInput.getTimestamp().getType() == null) {
                throw new InvalidAlgorithmParameterException("OCRASuiteDataInput must have a timestamp type when the timestamp is declared");
            }
            validateTimestampLength(ocraDataInput, ocraDataInput.getTimestamp().getValue());
        }
    }

    /**
     * Seconds and minutes must be in [1,59]. Hours must be in [1,48]. The server listener is
     * notified before the exception is thrown.
     */
    private void validateTimestampLength(OCRASuiteDataInput ocraDataInput, int timeStep) throws InvalidAlgorithmParameterException {

        if (ocraDataInput.getTimestamp().getType() == OCRATimestampType.SECONDS || ocraDataInput.getTimestamp().getType() == OCRATimestampType.MINUTES) {
            if (timeStep < MIN_TIME_STEP || timeStep > MAX_TIMESTAMP_SECONDS) {
                if (this.onServerParametersErrors != null) {
                    this.onServerParametersErrors.onInvalidTimeStampLength(timeStep, "Timestamp range MUST be between [" + MIN_TIME_STEP + "," + MAX_TIMESTAMP_SECONDS + "] when it is given in seconds or minutes");
                }
                throw new InvalidAlgorithmParameterException("Timestamp range MUST be between [" + MIN_TIME_STEP + "," + MAX_TIMESTAMP_SECONDS + "] when it is given in seconds or minutes");
            }
        } else {
            // Every type other than SECONDS and MINUTES uses the hours range.
            if (timeStep < MIN_TIMESTAMP_HOURS || timeStep > MAX_TIMESTAMP_HOURS) {
                if (this.onServerParametersErrors != null) {
                    this.onServerParametersErrors.onInvalidTimeStampLength(timeStep, "Timestamp range MUST be between [" + MIN_TIMESTAMP_HOURS + "," + MAX_TIMESTAMP_HOURS + "] when it is given in hours");
                }
                throw new InvalidAlgorithmParameterException("Timestamp range MUST be between [" + MIN_TIMESTAMP_HOURS + "," + MAX_TIMESTAMP_HOURS + "] when it is given in hours");
            }
        }

    }

    /**
     * Checks run in order: suite and algorithm present, then the truncation digits, then the
     * challenge and timestamp. A truncation error therefore surfaces before any data-input error.
     */
    private void validateSuite(OtpSuiteReference suite) throws InvalidAlgorithmParameterException {

        if (suite == null || suite.getAlgorithm() == null) {
            throw new InvalidAlgorithmParameterException("OCRASuite and its algorithm cannot be null");
        }

        validateTruncation(suite.getCryptoFunction());
        validateChallengeLength(suite.getDataInput());
    }

    /**
     * The crypto function's counter value is read as the number of truncation digits. Valid values
     * are 0 or 4 to 10; for example, 3 or 11 notifies onInvalidLengthToken and then throws.
     */
    private void validateTruncation(CounterKey suiteFunction) throws InvalidAlgorithmParameterException {

        if (suiteFunction == null || suiteFunction.getAlgorithm() == null) {
            throw new InvalidAlgorithmParameterException("The OCRASuite properties crypto function and hash function are mandatory params");
        }

        int truncationOutput = suiteFunction.getCounter();


        if (truncationOutput != NO_TRUNCATION && (truncationOutput < MIN_TRUNCATION_DIGITS || truncationOutput > MAX_TRUNCATION_DIGITS)) {
            String errorMessage = "Truncation output value should be 0 for no trucation or be in the range of [" + MIN_TRUNCATION_DIGITS + "-" + MAX_TRUNCATION_DIGITS + "] but the received value was: " + truncationOutput;
            if (this.onServerParametersErrors != null) {
                this.onServerParametersErrors.onInvalidLengthToken(truncationOutput, errorMessage);
            }
            throw new InvalidAlgorithmParameterException(errorMessage);
        }

    }

    private void validateInput(String key, OtpAccount otpAccount) throws InvalidAlgorithmParameterException, InvalidKeyException {
        // Null checks come first so that key.isEmpty below cannot hit null. The issuer is required
        // because it becomes the question. This throws the unchecked IllegalArgumentException,
        // which is not a GeneralSecurityException.
        if (key == null || otpAccount == null || otpAccount.getIssuer() == null || otpAccount.getIssuer().isEmpty()) {
            throw new IllegalArgumentException("Key, dataInput and question MUST have a value");
        }
        if (key.isEmpty()) {
            throw new InvalidKeyException("Key cannot be empty");
        }
        validateSuite(otpAccount.getSuite());
    }

    /**
     * The declared exceptions are all subclasses of GeneralSecurityException, which satisfies the
     * interface's throws clause.
     */
    @Override
    public String computeResponse(String key, OtpAccount otpAccount, OnServerParametersErrors onServerParametersErrors, OnClientArgumentsErrors onClientArgumentsErrors)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        // Listeners are stored before validation so that every helper can notify them.
        this.onServerParametersErrors = onServerParametersErrors;
        this.onClientArgumentsErrors = onClientArgumentsErrors;

        validateInput(key, otpAccount);

        // Conversions run in this order, which decides which error surfaces first when several
        // inputs are invalid.
        final String counter = counterToHex(otpAccount.getCounter(), otpAccount.getSuite().getDataInput());
        final String question = questionToHex(otpAccount.getIssuer(), otpAccount.getSuite().getDataInput().getChallengeConfiguration());
        final String session = sessionToHex(otpAccount.getAccountName(), otpAccount.getSuite().getDataInput().getSessionDataLength());
        final String password = hashPassword(otpAccount.getSecret(), otpAccount.getSuite().getDataInput().getPasswordHashFunction());
        final String timeStep = timeStepToHex(otpAccount.getCreatedDate(), otpAccount.getSuite().getDataInput().getTimestamp());

        // generateOCRA takes the password before the session, unlike the order in which they are
        // computed above; keep this argument order.
        return OCRAUtils.generateOCRA(otpAccount.getSuite().toReference(), key, counter, question, password, session, timeStep);

    }

}
