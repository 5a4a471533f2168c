/*
 * Timestamp units, each with a one-letter code appended after the step value in -T segments.
 */
package com.selrelix.token.otp.entities.suite;

public enum OCRATimestampType {

	SECONDS("S"),
	
	MINUTES("M"),
	
	HOURS("H");

	/**
	 * Returns the value.
	 * 
	 * @return the value.
	 */
	public String getValue() {
		return value;
	}

	private OCRATimestampType(String value) {
		this.value = value;
	}
	
	private final String value;
	
}
