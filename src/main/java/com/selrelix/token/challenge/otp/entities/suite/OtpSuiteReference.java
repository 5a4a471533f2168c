/*
 * Groups a suite algorithm, a CounterKey and suite data input into one immutable value.
 * toReference joins the algorithm's value, the CounterKey's format() output and the data input's
 * own reference, separated by colons. All three fields are final and are exposed through getters.
 */
package com.selrelix.token.challenge.otp.entities.suite;

import app.otp2.CounterKey;
import com.selrelix.token.otp.entities.suite.OCRASuiteAlgorithm;
import com.selrelix.token.otp.entities.suite.OCRASuiteDataInput;

public class OtpSuiteReference {
    private final OCRASuiteAlgorithm algorithm;
    private final CounterKey cryptoFunction;
    private final OCRASuiteDataInput dataInput;

    public OtpSuiteReference(OCRASuiteAlgorithm algorithm, CounterKey crpytoFunction, OCRASuiteDataInput dataInput) {
        this.algorithm = algorithm;
        this.cryptoFunction = crpytoFunction;
        this.dataInput = dataInput;
    }

    /**
     * For OCRA_1 the result starts with "OCRA-1:", followed by cryptoFunction.format(), a colon,
     * and the data input reference.
     */
    public String toReference() {
        return algorithm.getValue() + ":" + cryptoFunction.format() + ":" + dataInput.toReference();
    }

    public CounterKey getCryptoFunction() {
        return cryptoFunction;
    }

    public OCRASuiteDataInput getDataInput() {
        return dataInput;
    }

    public OCRASuiteAlgorithm getAlgorithm() {
        return algorithm;
    }
}
