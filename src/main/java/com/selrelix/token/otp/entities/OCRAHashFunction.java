package com.selrelix.token.otp.entities;

public enum OCRAHashFunction {

	/**
	 * Specifies the HMAC-SHA-1 algorithm.
	 */
	HOTP_SHA1("HOTP-SHA1"),

	/**
	 * Specifies the HMAC-SHA-256 algorithm.
	 */
	HOTP_SHA256("HOTP-SHA256"),

	/**
	 * Specifies the HMAC-SHA-512 algorithm.
	 */
	HOTP_SHA512("HOTP-SHA512");

	/**
	 * The hyphenated text, not the constant name, goes into the suite reference.
	 */
	private final String value;

	OCRAHashFunction(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
