package com.selrelix.token.otp.entities.suite;

import com.selrelix.token.otp.entities.OCRACryptoFunction;

public class OCRASuite {

	private final OCRASuiteAlgorithm algorithm;

	private final OCRACryptoFunction cryptoFunction;

	private final OCRASuiteDataInput dataInput;

	/**
	 * Instantiates an OCRASuite object.
	 * 
	 * @param algorithm
	 *            the not <code>null</code> suite
	 *            algorithm.
	 * @param cryptoFunction
	 *            the not <code>null</code> crypto
	 *            function.
	 * @param dataInput
	 *            the not <code>null</code>
	 *            suite data input.
	 */
	public OCRASuite(final OCRASuiteAlgorithm algorithm, final OCRACryptoFunction cryptoFunction,
			final OCRASuiteDataInput dataInput) {
		this.algorithm = algorithm;
		this.cryptoFunction = cryptoFunction;
		this.dataInput = dataInput;
	}

	/**
	 * Returns the not null Suite algorithm.
	 * 
	 * @return the not null Suite algorithm.
	 */
	public OCRASuiteAlgorithm getAlgorithm() {
		return algorithm;
	}
	
	/**
	 * Returns the not null Crypto Function.
	 * 
	 * @return the not null Crypto Function.
	 */
	public OCRACryptoFunction getCryptoFunction() {
		return cryptoFunction;
	}

	public OCRASuiteDataInput getDataInput() {
		return dataInput;
	}

	/**
	 * Joins algorithm, crypto function and data input with ':', e.g. OCRA-1:HOTP-SHA256-8:
	 * followed by the data input reference. A null part throws NullPointerException here, since
	 * the constructor stores the parts as given.
	 */
	public String toReference() {
		return this.algorithm.getValue() 
				+ ":" + this.cryptoFunction.toReference() + ":" + this.dataInput.toReference();
	}

}
