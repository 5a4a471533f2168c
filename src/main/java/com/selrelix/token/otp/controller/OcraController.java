/*
 * Builds an OCRA suite and data input for one of two kinds of challenge, then passes them with the
 * key to OCRAServiceImpl.generateToken and returns the resulting token. The caller's two error
 * callbacks are handed on to that call unchanged. The alphanumeric path uses an alphanumeric
 * challenge of up to 8 characters, a timestamp and a caller-chosen truncation. The numeric path
 * uses a counter, a numeric challenge of up to 8 digits and a fixed truncation of 8. Both paths
 * use OCRA-1 with HOTP-SHA256. Each call builds a new service object, so no state is shared
 * between calls.
 */
package com.selrelix.token.otp.controller;

import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import com.selrelix.token.otp.entities.OCRACryptoFunction;
import com.selrelix.token.otp.entities.OCRADataInput;
import com.selrelix.token.otp.entities.OCRAHashFunction;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfiguration;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfigurationFormat;
import com.selrelix.token.otp.entities.suite.OCRASuite;
import com.selrelix.token.otp.entities.suite.OCRASuiteAlgorithm;
import com.selrelix.token.otp.entities.suite.OCRASuiteDataInput;
import com.selrelix.token.otp.entities.suite.OCRATimestamp;
import com.selrelix.token.otp.entities.suite.OCRATimestampType;
import com.selrelix.token.otp.service.impl.OCRAServiceImpl;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class OcraController {
	
	private static final String SECONDS = "SECONDS";
	private static final String HOURS = "HOURS";
	private static final String MINUTES = "MINUTES";
	
	/**
	 * Only the exact uppercase strings "SECONDS", "HOURS" and "MINUTES" match. Any other value,
	 * including "seconds", throws IllegalArgumentException, and a null string makes the switch
	 * itself throw NullPointerException.
	 */
	private OCRATimestampType parseTimestampType(String timestampType){
		switch (timestampType) {
		case SECONDS: return OCRATimestampType.SECONDS;
		case HOURS: return OCRATimestampType.HOURS;
		case MINUTES: return OCRATimestampType.MINUTES;
		}
		throw new IllegalArgumentException("Invalid timeStampType");
	}

	/**
	 * The crypto part of the suite depends on truncationOutput; for example, 6 gives the crypto
	 * reference "HOTP-SHA256-6". The data input has no counter, password hash or session segment,
	 * so its reference holds only a Q segment ending in "08" and a -T segment built from
	 * timeStampSize and the parsed unit.
	 */
	public String generateOtpTokenFromAlphaNumericChallengeQuestion(String qrData, Date timeStamp,
																	String timeStampType, int timeStampSize, int truncationOutput,String key, OnServerParametersErrors serverParametersError,OnClientArgumentsErrors clientArgumentsError) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException {

			OCRAChallengeConfiguration ocraChallengeConfiguration = new OCRAChallengeConfiguration(OCRAChallengeConfigurationFormat.ALPHANUMERIC, 8);
			// Parsing happens before any token work, so an unknown unit fails fast without
			// contacting the service.
			OCRATimestampType parseTimestampType = parseTimestampType(timeStampType);
			OCRATimestamp ocraTimestamp = new OCRATimestamp(parseTimestampType, timeStampSize);
			OCRASuiteDataInput ocraSuiteDataInput = new OCRASuiteDataInput(false, ocraChallengeConfiguration, null, null,ocraTimestamp);
			OCRACryptoFunction ocraCryptoFunction = new OCRACryptoFunction(OCRAHashFunction.HOTP_SHA256, truncationOutput);
			OCRASuite ocraSuite = new OCRASuite(OCRASuiteAlgorithm.OCRA_1, ocraCryptoFunction, ocraSuiteDataInput);

			OCRAServiceImpl ocraServiceImpl = new OCRAServiceImpl();

			OCRADataInput ocraDataInput = new OCRADataInput();
			ocraDataInput.setOcraSuite(ocraSuite);
			ocraDataInput.setQuestion(qrData);
	
			// The Date is passed through as given, and no counter is set on this path.
			ocraDataInput.setTimeStamp(timeStamp);
		return ocraServiceImpl.generateToken(key, ocraDataInput,serverParametersError,clientArgumentsError);

	}
	
	/**
	 * The suite uses the counter, a numeric challenge of up to 8 digits and a truncation of 8,
	 * with no timestamp. Its data input reference therefore starts with "C-" and ends with a Q
	 * segment ending in "08".
	 */
	public String generateOtpTokenFromNumericChallengeQuestion(String key, String qrCode,OnServerParametersErrors serverParametersError,OnClientArgumentsErrors clientArgumentsError) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException{
			OCRACryptoFunction ocraCryptoFunction = new OCRACryptoFunction(OCRAHashFunction.HOTP_SHA256, 8);
			OCRASuiteDataInput ocraSuiteDataInput = new OCRASuiteDataInput();
			ocraSuiteDataInput.setUseCounter(true);
			ocraSuiteDataInput.setChallengeConfiguration(new OCRAChallengeConfiguration(OCRAChallengeConfigurationFormat.NUMERIC, 8));

			OCRASuite ocraSuite = new OCRASuite(OCRASuiteAlgorithm.OCRA_1, ocraCryptoFunction, ocraSuiteDataInput);

			OCRAServiceImpl ocraServiceImpl = new OCRAServiceImpl();

			OCRADataInput ocraDataInput = new OCRADataInput();
			ocraDataInput.setOcraSuite(ocraSuite);
			ocraDataInput.setQuestion(qrCode);
			ocraDataInput.setPassword("1234");
			ocraDataInput.setCounter(1L);

			String token = ocraServiceImpl.generateToken(key, ocraDataInput,serverParametersError,clientArgumentsError);
			return token;
	}

}
