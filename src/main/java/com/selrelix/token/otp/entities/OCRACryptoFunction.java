/*
 * Pairs an HMAC hash choice with a truncation length and renders both as a reference string.
 */
package com.selrelix.token.otp.entities;

public class OCRACryptoFunction {

	private final OCRAHashFunction hashFunction;

	private final int truncationOutput;

	public OCRACryptoFunction(final OCRAHashFunction hashFunction, final int truncationOutput) {
		this.hashFunction = hashFunction;
		this.truncationOutput = truncationOutput;
	}

	public OCRAHashFunction getHashFunction() {
		return hashFunction;
	}

	public int getTruncationOutput() {
		return truncationOutput;
	}

	/**
	 * Returns this crypto function reference.
	 * 
	 * @return this crypto function reference.
	 */
	public String toReference() {
		// Example: HOTP_SHA256 with truncation 6 renders as "HOTP-SHA256-6". The number is not
		// range-checked.
		return this.hashFunction.getValue() + "-" + truncationOutput;
	}

}
