/*
 * Four fixed session-data sizes, each with a three-character label for suite references ("064" for
 * 64) and its int value.
 */
package com.selrelix.token.otp.entities.suite;

public enum OCRASessionDataLength {

	S_064("064",64),

	S_128("128",128),

	S_256("256",256),

	S_512("512",512);

	private final String value;
	
	private final int numericValue;

	private OCRASessionDataLength(final String value, final int numericValue) {
		this.value = value;
		this.numericValue = numericValue;
	}
	
	
	public int getNumericValue() {
		return numericValue;
	}

	public String getValue() {
		return value;
	}
}
