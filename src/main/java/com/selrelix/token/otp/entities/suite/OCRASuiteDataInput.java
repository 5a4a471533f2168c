/*
 * Describes which inputs an OCRA suite uses, namely counter, challenge, password hash, session
 * data and timestamp, and renders them as the data input part of a suite reference.
 * sessionDataLength and timestamp can be set only through the full constructor, because only the
 * other fields have setters. Null fields are simply left out of the reference.
 */
package com.selrelix.token.otp.entities.suite;

public class OCRASuiteDataInput {

	private boolean useCounter;

	private OCRAChallengeConfiguration challengeConfiguration;

	private OCRAPasswordHashFunction passwordHashFunction;

	private OCRASessionDataLength sessionDataLength;

	private OCRATimestamp timestamp;
	
	public OCRASuiteDataInput(){
		
	}
	
	public OCRASuiteDataInput(boolean useCounter,OCRAChallengeConfiguration challengeConfiguration,OCRAPasswordHashFunction passwordHashFunction,
			OCRASessionDataLength sessionDataLength,OCRATimestamp timestamp){
		
		this.useCounter = useCounter;
		this.challengeConfiguration = challengeConfiguration;
		this.passwordHashFunction = passwordHashFunction;
		this.sessionDataLength = sessionDataLength;
		this.timestamp = timestamp;
	}

	public OCRAChallengeConfiguration getChallengeConfiguration() {
		return challengeConfiguration;
	}

	public OCRAPasswordHashFunction getPasswordHashFunction() {
		return passwordHashFunction;
	}

	public OCRASessionDataLength getSessionDataLength() {
		return sessionDataLength;
	}

	public OCRATimestamp getTimestamp() {
		return timestamp;
	}

	public boolean isUseCounter() {
		return useCounter;
	}

	public void setChallengeConfiguration(
			OCRAChallengeConfiguration challengeConfiguration) {
		this.challengeConfiguration = challengeConfiguration;
	}

	public void setPasswordHashFunction(
			OCRAPasswordHashFunction passwordHashFunction) {
		this.passwordHashFunction = passwordHashFunction;
	}

	public void setUseCounter(boolean useCounter) {
		this.useCounter = useCounter;
	}

	/**
	 * Segments are appended in a fixed order: C, Q, P, S, then T. Example: a counter, a challenge
	 * of length 8, SHA1 and S_064 give "C-Q" + format value + "08-PSHA1-S064".
	 */
	public String toReference() {
		boolean useCounter = isUseCounter();
		String aux = "";

		if (useCounter) {
			aux += "C-";
		}
		
		// The Q segment is added only when both the configuration and its format are non-null.
		if (challengeConfiguration != null &&
				challengeConfiguration.getFormat() != null) {
			
			// Only lengths below 10 get a leading zero; 12 stays "12", and 123 is written in full
			// as "123".
			String size = challengeConfiguration.getUpToLength() < 10 ? "0" + challengeConfiguration.getUpToLength() : String.valueOf(challengeConfiguration.getUpToLength());
			aux += "Q" + challengeConfiguration.getFormat().getValue() + size; 
		}
		
		if (passwordHashFunction != null) {
			aux += "-P" + passwordHashFunction.getValue();
		}

		if (sessionDataLength != null) {
			aux += "-S" + sessionDataLength.getValue();
		}
		
		// The step value comes first, then the unit letter; for MINUTES the segment ends in "M".
		if (timestamp != null) {
			aux += "-T" + timestamp.getValue() + timestamp.getType().getValue();
		}

		return aux;
	}

}
