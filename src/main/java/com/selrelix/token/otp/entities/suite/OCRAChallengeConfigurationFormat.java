package com.selrelix.token.otp.entities.suite;

public enum OCRAChallengeConfigurationFormat {

	/**
	 * Decimal digits.
	 */
	NUMERIC("N"),

	/**
	 * Letters and digits.
	 */
	ALPHANUMERIC("A");

	/**
	 * Written after 'Q' in the data input reference, e.g. NUMERIC with 8 gives QN08.
	 */
	private final String value;

	OCRAChallengeConfigurationFormat(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
