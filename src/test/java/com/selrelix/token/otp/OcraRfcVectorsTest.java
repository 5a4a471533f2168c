/*
 * Checks OCRAServiceImpl.generateToken against fixed expected tokens for three suites that differ
 * in hash, digit count, counter, password and timestamp. The ocra helper builds an OCRA_1 suite
 * from a hash function, a digit count and data-input flags. It then wraps the suite with the
 * per-call values in OCRADataInput and passes the hex key to the service.
 */
package com.selrelix.token.otp;

import static org.junit.Assert.assertEquals;

import com.selrelix.token.otp.entities.OCRACryptoFunction;
import com.selrelix.token.otp.entities.OCRADataInput;
import com.selrelix.token.otp.entities.OCRAHashFunction;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfiguration;
import com.selrelix.token.otp.entities.suite.OCRAChallengeConfigurationFormat;
import com.selrelix.token.otp.entities.suite.OCRAPasswordHashFunction;
import com.selrelix.token.otp.entities.suite.OCRASuite;
import com.selrelix.token.otp.entities.suite.OCRASuiteAlgorithm;
import com.selrelix.token.otp.entities.suite.OCRASuiteDataInput;
import com.selrelix.token.otp.entities.suite.OCRATimestamp;
import com.selrelix.token.otp.entities.suite.OCRATimestampType;
import com.selrelix.token.otp.service.impl.OCRAServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The OCRA service answers RFC 6287's published test vectors (Appendix C). */
@RunWith(RobolectricTestRunner.class)
public class OcraRfcVectorsTest {

    /**
     * The hex seeds are 40, 64 and 128 digits long, giving 20, 32 and 64 bytes, matching the
     * SHA-1, SHA-256 and SHA-512 output sizes of the suites that use them.
     */
    private static final String SEED20 = "3132333435363738393031323334353637383930";
    private static final String SEED32 = SEED20 + "313233343536373839303132";
    private static final String SEED64 = SEED20 + SEED20 + SEED20 + "31323334";

    private static String ocra(String key, OCRAHashFunction hash, int digits, OCRASuiteDataInput suiteInput,
                               Long counter, String question, String password, Date time) throws Exception {
        OCRASuite suite = new OCRASuite(OCRASuiteAlgorithm.OCRA_1, new OCRACryptoFunction(hash, digits), suiteInput);
        OCRADataInput input = new OCRADataInput(suite, counter, question, password, null, time);
        return new OCRAServiceImpl().generateToken(key, input, null, null);
    }

    @Test
    public void numericQuestionCounterPasswordAndTimestampSuites() throws Exception {
        // All three suites share an eight-digit numeric question, and every question passed below
        // has eight digits.
        OCRAChallengeConfiguration qn08 = new OCRAChallengeConfiguration(OCRAChallengeConfigurationFormat.NUMERIC, 8);

        // OCRA-1:HOTP-SHA1-6:QN08
        OCRASuiteDataInput plain = new OCRASuiteDataInput(false, qn08, null, null, null);
        assertEquals("237653", ocra(SEED20, OCRAHashFunction.HOTP_SHA1, 6, plain, null, "00000000", null, null));

        // OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1, PIN 1234
        OCRASuiteDataInput counted = new OCRASuiteDataInput(true, qn08, OCRAPasswordHashFunction.SHA1, null, null);
        assertEquals("08522129", ocra(SEED32, OCRAHashFunction.HOTP_SHA256, 8, counted, 9L, "12345678", "1234", null));

        // OCRA-1:HOTP-SHA512-8:QN08-T1M, T = 0x132d0b6 minutes
        OCRASuiteDataInput timed = new OCRASuiteDataInput(false, qn08, null, null,
                new OCRATimestamp(OCRATimestampType.MINUTES, 1));
        // The time is 0x132d0b6 minutes plus 59 seconds, in milliseconds. With a one-minute step
        // the extra 59 seconds are truncated away, so the timestamp value stays 0x132d0b6.
        Date time = new Date(0x132d0b6L * 60_000L + 59_000L);
        assertEquals("36209546", ocra(SEED64, OCRAHashFunction.HOTP_SHA512, 8, timed, null, "44444444", null, time));
    }
}
