package com.selrelix.token.challenge.otp.entities.suite;

import app.otp2.CounterKey;

public class OtpSuiteReference {
    private final SuiteAlgorithm algorithm;
    private final CounterKey cryptoFunction;
    private final DataInputSpec dataInput;

    public OtpSuiteReference(SuiteAlgorithm algorithm, CounterKey crpytoFunction, DataInputSpec dataInput) {
        this.algorithm = algorithm;
        this.cryptoFunction = crpytoFunction;
        this.dataInput = dataInput;
    }

    /**
     * Joins algorithm, crypto function and data input with ':' in that order, the same layout
     * OCRASuite.toReference produces; reordering changes the reference string.
     */
    public String toReference() {
        return algorithm.getValue() + ":" + cryptoFunction.format() + ":" + dataInput.toReference();
    }

    public CounterKey getCryptoFunction() {
        return cryptoFunction;
    }

    public DataInputSpec getDataInput() {
        return dataInput;
    }

    public SuiteAlgorithm getAlgorithm() {
        return algorithm;
    }
}
