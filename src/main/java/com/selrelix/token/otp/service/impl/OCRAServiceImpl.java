package com.selrelix.token.otp.service.impl;

import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import com.selrelix.token.otp.entities.OCRACryptoFunction;
import com.selrelix.token.otp.entities.OCRADataInput;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfiguration;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfigurationFormat;
import com.selrelix.token.otp.entities.suite.OCRAPasswordHashFunction;
import com.selrelix.token.otp.entities.suite.OCRASessionDataLength;
import com.selrelix.token.otp.entities.suite.OCRASuite;
import com.selrelix.token.otp.entities.suite.OCRASuiteDataInput;
import com.selrelix.token.otp.entities.suite.OCRATimestamp;
import com.selrelix.token.otp.entities.suite.OCRATimestampType;
import com.selrelix.token.otp.service.OCRAService;
import com.selrelix.token.otp.utils.OCRAUtils;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Performs all of the OCRA functions
 */
public class OCRAServiceImpl implements OCRAService {

    private static final int MAX_TRUNCATION_OUTPUT = 10;
    private static final int MIN_TRUNCATION_OUTPUT = 4;
    private static final int MAX_DATA_INPUT_UP_TO_LENGTH = 64;
    private static final int MIN_DATA_INPUT_UP_TO_LENGTH = 4;
    private static final int MIN_TIME_VALUE_IN_SECONDS_OR_MINUTES = 1;
    private static final int MAX_TIME_VALUE_IN_SECONDS_OR_MINUTES = 59;
    private static final int MIN_TIME_VALUE_IN_HOURS = 1;
    private static final int MAX_TIME_VALUE_IN_HOURS = 48;
    private static final long QUESTION_MAX_SIZE = 256L;
    private static final int NO_TRUNCATION_OUTPUT = 0;
    private static final int BASE_10 = 10;
    private static final int BASE_16 = 16;
    private OnClientArgumentsErrors onClientArgumentsErrors;
    private OnServerParametersErrors onServerParametersErrors;

    /**
     * Performs the validation steps over the {@link OCRASuiteDataInput}
     * 1. Null validation
     * 2. The challenge configuration and its format must be set
     * 3. The up to length should be in the range of [4,64]
     * 4. Timestamp validation
     *
     * @param dataInput Contains the data of the request that is generating the OCRA
     * @throws InvalidAlgorithmParameterException When the input is null
     * @throws InvalidAlgorithmParameterException When the up to length is out of the range [4,64]
     */
    private void validateDataInput(OCRASuiteDataInput dataInput) throws InvalidAlgorithmParameterException {
        if (dataInput == null) {
            throw new InvalidAlgorithmParameterException("OCRADataInput can not be null");
        }
        OCRAChallengeConfiguration challengeConfiguration = dataInput.getChallengeConfiguration();
        if (challengeConfiguration == null || challengeConfiguration.getFormat() == null) {
            throw new InvalidAlgorithmParameterException("OCRASuite DataInput MUST have a challenge configuration and its format");
        }
        int upToLength = challengeConfiguration.getUpToLength();
        if (upToLength < MIN_DATA_INPUT_UP_TO_LENGTH || upToLength > MAX_DATA_INPUT_UP_TO_LENGTH) {
            if (onClientArgumentsErrors != null) {
                onClientArgumentsErrors.onInvalidChallengeLength(upToLength,
                        "OCRASuite DataInput upToLength MUST be in the range of " + "[" + MIN_DATA_INPUT_UP_TO_LENGTH
                                + "," + MAX_DATA_INPUT_UP_TO_LENGTH + "]");
            }
            throw new InvalidAlgorithmParameterException(
                    "OCRASuite DataInput upToLength MUST be in the range of " + "[" + MIN_DATA_INPUT_UP_TO_LENGTH + ","
                            + MAX_DATA_INPUT_UP_TO_LENGTH + "]");
        }
        validateTimestamp(dataInput);
    }

    /**
     * Returns the value of the counter
     *
     * @param counter   Has the number of times that a token has been generated with the same
     *                  secret key (having unique criteria that varies like timestamp or
     *                  longitude) up to the moment
     * @param dataInput Contains the data of the request that is generating the OCRA
     * @return The counter value in hexadecimal or an empty string ""
     * @throws InvalidAlgorithmParameterException The ocra might not send the counter to the
     *                                            algorithm because it won't be used, that is
     *                                            why it depends on the User Interaction flag
     */
    private String encodeCounter(Long counter, OCRASuiteDataInput dataInput)
            throws InvalidAlgorithmParameterException {

        if (dataInput.isUseCounter() && counter == null) {
            throw new
                    InvalidAlgorithmParameterException("If useCounter is set to true the data input MUST have a counter");
        }
        return dataInput.isUseCounter() ? Long.toHexString(counter) : "";
    }

    /**
     * Returns the question encoded depending on the challenge configuration
     *
     * @param question               Is the challenge that the user must answer to generate the OCRA.
     * @param challengeConfiguration Object with the format
     * @return The question encoded in hexadecimal
     * @throws InvalidAlgorithmParameterException The max length of the question should not be greater than 128
     *                                            bytes
     */
    private String encodeQuestion(String question, OCRAChallengeConfiguration challengeConfiguration)
            throws InvalidAlgorithmParameterException {

        String encode;
        if (challengeConfiguration.getFormat().equals(OCRAChallengeConfigurationFormat.NUMERIC)) {
            encode = new BigInteger(question, BASE_10).toString(BASE_16).toUpperCase();

        } else {
            encode = ShaUtils.byteArrayToHexadecimalString(question.getBytes());
        }
        if (encode.length() > QUESTION_MAX_SIZE) {
            String message = "The max length of the question should not be greater than 128 bytes and it has " + (
                    encode.length() / 2) + " bytes";
            if (onClientArgumentsErrors != null) {
                onClientArgumentsErrors.onInvalidChallengeLength(encode.length(), message);
            }
            throw new InvalidAlgorithmParameterException(message);
        }
        return encode;
    }

    /**
     * Returns a hashed password or an empty string depending on the defined password hash function
     *
     * @param password             Selrelix user password
     * @param passwordHashFunction Define if it is hashed for a secure transmission
     * @return hashedPassword
     * @throws NoSuchAlgorithmException          There isn't any algorithm that matches with the function
     * @throws InvalidAlgorithmParameterException The ocra might not send the password to the
     *                                            algorithm because it won't be used, that is
     *                                            the reason why it is validated to set the
     *                                            password as an empty string ""
     */
    private String hashPassword(String password, OCRAPasswordHashFunction passwordHashFunction)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        if (passwordHashFunction != null && (password == null || password.isEmpty())) {
            if (onClientArgumentsErrors != null) {
                onClientArgumentsErrors
                        .onMissingPassword("If the password hash function was set, the data input MUST have a password");
            }
            throw new InvalidAlgorithmParameterException(
                    "If the password hash function was set, the data input MUST have a password");
        }
        return passwordHashFunction != null ? passwordHashFunction.equals(OCRAPasswordHashFunction.SHA1)
                ? ShaUtils.stringToSHA1(password) : passwordHashFunction.equals(OCRAPasswordHashFunction.SHA256)
                ? ShaUtils.stringToSHA256(password) : ShaUtils.stringToSHA512(password) : "";
    }


    /**
     * Returns the session information in hexadecimal or an empty string ""
     *
     * @param sessionInformation Optional information about the session:
     *                           Payload information between the Client and
     *                           Server that must match in both sides
     * @param sessionDataLength  Defines the session info length
     * @return The session info in hexadecimal or an empty string ""
     * @throws InvalidAlgorithmParameterException The ocra might not send the session information to the
     *                                            algorithm because it won't be used, that is
     *                                            why if the sessionDataLength was not set a
     *                                            session information validation is skipped
     */
    private String encodeSessionInformation(String sessionInformation, OCRASessionDataLength sessionDataLength)
            throws InvalidAlgorithmParameterException {

        if (sessionDataLength != null && (sessionInformation == null || sessionInformation
                .isEmpty())) {
            throw new InvalidAlgorithmParameterException("If the sessionDataLength was is set, the data input MUST "
                    + "have a session information");
        }
        String session = "";
        if (sessionDataLength != null) {
            session = ShaUtils.byteArrayToHexadecimalString(sessionInformation.getBytes());
            int dataLength = sessionDataLength.getNumericValue();
            if (session.length() > (dataLength * 2)) {
                throw new InvalidAlgorithmParameterException("The session max length you "
                        + "configured was: " + dataLength + "Bytes but you sent a "
                        + "session information that has: " + (session.length() / 2)
                        + "Bytes");
            }
        }
        return session;
    }

    /**
     * Returns the timestamp in hexadecimal regarding the type of unit
     *
     * @param timeStamp   Timestamp of the moment when the OCRA (transaction)
     *                    was requested
     * @param ocraTimeStamp Object with the timestamp value and type
     * @return The timestamp in hex or an empty string ""
     * @throws InvalidAlgorithmParameterException The ocra might not send the timestamp variable to the
     *                                            algorithm because it won't be used, that is
     *                                            why if the timestamp is not set we avoid the
     *                                            unnecessary validations or encoding in hex.
     */
    private String encodeTimestamp(Date timeStamp, OCRATimestamp ocraTimeStamp)
            throws InvalidAlgorithmParameterException {

        if (ocraTimeStamp != null && timeStamp == null) {
            throw new
                    InvalidAlgorithmParameterException("If timestamp is expected to be set because of the ocra "
                    + "datasuite description the element must be sent");
        }
        String timestamp = "";
        if (ocraTimeStamp != null) {
            String unixTimeStampInSeconds = "";
            if (ocraTimeStamp.getType().equals(OCRATimestampType.MINUTES)) {
                unixTimeStampInSeconds = "" + (ocraTimeStamp.getValue() * 60_000);
            } else if (ocraTimeStamp.getType().equals(OCRATimestampType.SECONDS)) {
                unixTimeStampInSeconds = "" + (ocraTimeStamp.getValue() * 1_000);
            } else {
                unixTimeStampInSeconds = "" + (ocraTimeStamp.getValue() * 3_600_000L);
            }
            BigInteger numerator = new BigInteger("0" + timeStamp.getTime());
            BigInteger denominator = new BigInteger(unixTimeStampInSeconds);
            timestamp = numerator.divide(denominator).toString(16);
        }
        return timestamp;
    }

    /**
     * Validates the Crypto function
     *
     * @param cryptoFunction Configuration to know the lengths of the generated token
     * @throws InvalidAlgorithmParameterException The value should be 0 (no truncation) or between
     *                                            the range of [4-10]
     */
    private void validateCryptoFunction(OCRACryptoFunction cryptoFunction)
            throws InvalidAlgorithmParameterException {

        if (cryptoFunction == null || cryptoFunction.getHashFunction() == null) {
            throw new
                    InvalidAlgorithmParameterException("The OCRASuite properties crypto function and hash "
                    + "function are mandatory params");
        }
        int truncationOutput = cryptoFunction.getTruncationOutput();
        if (truncationOutput != NO_TRUNCATION_OUTPUT && (truncationOutput < MIN_TRUNCATION_OUTPUT || truncationOutput
                > MAX_TRUNCATION_OUTPUT)) {
            String message = "Truncation output value should be 0 for no trucation or be in the range of "
                    + "[" + MIN_TRUNCATION_OUTPUT + "-" + MAX_TRUNCATION_OUTPUT + "] but the received value " + "was: "
                    + truncationOutput;
            if (onServerParametersErrors != null) {
                onServerParametersErrors.onInvalidLengthToken(truncationOutput, message);
            }
            throw new
                    InvalidAlgorithmParameterException(message);
        }
    }

    /**
     * Validates the OCRASuite which contains all the parameters to generate the
     * truncated data
     *
     * @param ocraSuite Contains all the parameters to generate the OTP
     * @throws InvalidAlgorithmParameterException When the OCRASuite is null or when the algorithm is null
     */
    private void validateSuite(OCRASuite ocraSuite) throws InvalidAlgorithmParameterException {
        if (ocraSuite == null || ocraSuite.getAlgorithm() == null) {
            throw new InvalidAlgorithmParameterException("OCRASuite and its algorithm cannot be null");
        }
        validateCryptoFunction(ocraSuite.getCryptoFunction());
        validateDataInput(ocraSuite.getDataInput());
    }

    private void validateTimestamp(OCRASuiteDataInput dataInput) throws InvalidAlgorithmParameterException {
        if (dataInput.getTimestamp() != null) {
            if (dataInput.getTimestamp().getType() == null) {
                throw new InvalidAlgorithmParameterException("OCRASuiteDataInput must have a timestamp type when the" + " timestamp is declared");
            }
            validateTimestampValue(dataInput, dataInput.getTimestamp().getValue());
        }
    }

    private void validateTimestampValue(OCRASuiteDataInput dataInput,
                                        int value) throws InvalidAlgorithmParameterException {
        if (dataInput.getTimestamp().getType() == OCRATimestampType.SECONDS || dataInput.getTimestamp().getType() == OCRATimestampType.MINUTES) {
            if (value < MIN_TIME_VALUE_IN_SECONDS_OR_MINUTES || value > MAX_TIME_VALUE_IN_SECONDS_OR_MINUTES) {
                String message = "Timestamp range MUST be between [" + MIN_TIME_VALUE_IN_SECONDS_OR_MINUTES + "," + MAX_TIME_VALUE_IN_SECONDS_OR_MINUTES + "] when it is given in seconds or minutes";
                if (onServerParametersErrors != null) {
                    onServerParametersErrors.onInvalidTimeStampLength(value, message);
                }
                throw new InvalidAlgorithmParameterException(message);
            }
        } else if (value < MIN_TIME_VALUE_IN_HOURS || value > MAX_TIME_VALUE_IN_HOURS) {
            String message = "Timestamp range MUST be between [" + MIN_TIME_VALUE_IN_HOURS + "," + MAX_TIME_VALUE_IN_HOURS + "] when it is given in hours";
            if (onServerParametersErrors != null) {
                onServerParametersErrors.onInvalidTimeStampLength(value, message);
            }
            throw new InvalidAlgorithmParameterException(message);
        }
    }

    /**
     * Request data validations prior to the OCRA generation
     *
     * @param key       Symmetric key shared with the server
     * @param dataInput Contains all the parameters to generate the token.
     * @throws IllegalArgumentException     When the key, dataInput or question is null or the question is empty
     * @throws InvalidAlgorithmParameterException When the OCRASuite of the dataInput is invalid
     * @throws InvalidKeyException          When the key is empty
     */
    private void validateInput(String key, OCRADataInput dataInput)
            throws InvalidAlgorithmParameterException, InvalidKeyException {

        if (key == null || dataInput == null || dataInput.getQuestion() == null || dataInput.getQuestion().isEmpty()) {
            throw new IllegalArgumentException("Key, dataInput and question MUST have a value");
        }
        if (key.isEmpty()) {
            throw new InvalidKeyException("Key cannot be empty");
        }
        validateSuite(dataInput.getOcraSuite());

    }

    /**
     * Generates an encoded token from the original ocra suite
     * and the data input values encoded in hexadecimal.
     *
     * @param key       Secret key of the OCRA.
     * @param dataInput Contains all the parameters to generate the token.
     * @param onServerParametersErrors Will handle invalid token length and timestamp errors. If NULL
     *                                 the exceptions will only be thrown.
     * @param onClientArgumentsErrors  Will handle invalid challenge length and missing password errors. If NULL
     *                                 the exceptions will only be thrown.
     * @return OCRAToken String representation of the token.<br>
     * @throws NoSuchAlgorithmException          When there is not algorithm matching with the provided one
     * @throws InvalidAlgorithmParameterException When the input, from the OCRASuiteData Input checked are wrong
     * @throws InvalidKeyException                When the key is empty or there was an error in initializing the MAC.
     */
    @Override
    public String generateToken(String key, OCRADataInput dataInput,
                                OnServerParametersErrors onServerParametersErrors, OnClientArgumentsErrors onClientArgumentsErrors)
            throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        this.onServerParametersErrors = onServerParametersErrors;
        this.onClientArgumentsErrors = onClientArgumentsErrors;
        validateInput(key, dataInput);
        String counter = encodeCounter(dataInput.getCounter(), dataInput.getOcraSuite().getDataInput());
        String question = encodeQuestion(dataInput.getQuestion(),
                                         dataInput.getOcraSuite().getDataInput().getChallengeConfiguration());
        String password = hashPassword(dataInput.getPassword(),
                                       dataInput.getOcraSuite().getDataInput().getPasswordHashFunction());
        String sessionInformation = encodeSessionInformation(dataInput.getSessionInformation(),
                                                             dataInput.getOcraSuite().getDataInput().getSessionDataLength());
        String timestamp = encodeTimestamp(dataInput.getTimeStamp(), dataInput.getOcraSuite().getDataInput().getTimestamp());
        return OCRAUtils.generateOCRA(dataInput.getOcraSuite().toReference(), key, counter, question, password, sessionInformation, timestamp);
    }
}
