package com.selrelix.token.otp.entities.suite;

public enum OCRASuiteAlgorithm {

	/**
	 * The OCRA-1 algorithm.
	 */
	OCRA_1("OCRA-1");

	
	/**
	 * Only OCRA-1 exists, and this text opens every suite reference.
	 */
	private final String value;
	
	private OCRASuiteAlgorithm(final String value) {
		this.value = value;
	}

	
	/**
	 * Returns the enumeration value.
	 * 
	 * @return the enumeration value.
	 */
	public String getValue() {
		return this.value;
	}
}
