/*
 * Immutable pair of a challenge format and a maximum challenge length. OCRASuiteDataInput pads a
 * length below 10 to two digits, so 8 becomes "08".
 */
package com.selrelix.token.otp.entities.suite;

public class OCRAChallengeConfiguration {

	private final OCRAChallengeConfigurationFormat format;
	
	private final int upToLength;
	
	public OCRAChallengeConfiguration(final OCRAChallengeConfigurationFormat format, final int upToLength){
		this.format = format;
		this.upToLength = upToLength;
	}

	public OCRAChallengeConfigurationFormat getFormat() {
		return format;
	}

	public int getUpToLength() {
		return upToLength;
	}
	
}
