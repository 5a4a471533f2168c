/*
 * Checks challenge OTP answers from getChallengeOtpApi against an OCRA value computed in the test,
 * and checks that bad server settings and bad challenges reach the error listeners. settings
 * stores the server-sent OTP length, time-step type and value for the account through the session
 * use case. answer then requests an OTP at the fixed instant AT with password "acme" and a given
 * seed. The listeners append short labels to errors, so a test can assert both the order and the
 * lengths reported.
 */
package com.selrelix.didm_auth.otp_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;
import com.selrelix.token.challenge.otp.api.ChallengeOtpParameters;
import com.selrelix.token.otp.api.OnClientArgumentsErrors;
import com.selrelix.token.otp.api.OnServerParametersErrors;
import com.selrelix.token.tokens.api.ChallengeOtpSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.di.holder.DidmComponentHolder;
import authserver.AuthServerStandIn;

/** Challenge OTP job: getChallengeOtpApi() answers with RFC 6287 OCRA for the account's suite. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeOtpTest {

    /**
     * The same hex seed goes to the API and, through OtpTestSupport.hex, to the expected
     * calculation.
     */
    private static final String SEED = "3132333435363738393031323334353637383930313233343536373839303132";
    /**
     * A fixed instant makes the time counter stable. With a 30-second step it is 1765000000000 /
     * 30000 = 58833333 after integer division.
     */
    private static final Date AT = new Date(1_765_000_000_000L);

    private Application app;
    private AuthServerStandIn server;
    private ChallengeOtpApi api;
    private Account account;
    private final List<String> errors = new ArrayList<>();

    /**
     * Each label names the listener method and the length it reported, for example "timestamp 60".
     */
    private final OnServerParametersErrors serverErrors = new OnServerParametersErrors() {
        @Override
        public void onInvalidLengthToken(int length, String message) {
            errors.add("token " + length);
        }

        @Override
        public void onInvalidTimeStampLength(int length, String message) {
            errors.add("timestamp " + length);
        }
    };

    private final OnClientArgumentsErrors clientErrors = new OnClientArgumentsErrors() {
        @Override
        public void onInvalidChallengeLength(int length, String message) {
            errors.add("challenge " + length);
        }

        @Override
        public void onMissingPassword(String message) {
            errors.add("password");
        }
    };

    @Before
    public void setUp() throws Exception {
        TransactionTestSupport support = TransactionTestSupport.registered();
        app = support.app;
        server = support.server;
        account = support.account;
        api = support.sdk.getChallengeOtpApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Settings the server sends on a global config update: OTP length, time step type and value. */
    private void settings(String length, String type, String value) {
        // The saved settings decide the suite the API uses. The test expects "8", "SECONDS", "30"
        // to give OCRA-1:HOTP-SHA256-8:QA08-T30S.
        DidmComponentHolder.getComponent(app).apiClient().getSessionUseCase()
                .saveChallengeOtpSettings(new ChallengeOtpSettings(length, type, value), account);
    }

    private String answer(String question, String seed) throws Exception {
        return api.getChallengeOtp(account, new ChallengeOtpParameters(question, AT, "acme", seed), serverErrors, clientErrors);
    }

    @Test
    public void responseIsTheOcraOfTheAccountsSuite() throws Exception {
        settings("8", "SECONDS", "30");
        String suite = "OCRA-1:HOTP-SHA256-8:QA08-T30S";
        // The expected message is the suite's ASCII bytes, a zero separator, the challenge
        // zero-padded to 128 bytes, and the 8-byte big-endian counter AT / 30 s.
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(suite.getBytes(StandardCharsets.US_ASCII));
        message.write(0);
        // "CHAL2468" has 8 bytes, and Arrays.copyOf fills the other 120 with zeros.
        message.write(Arrays.copyOf("CHAL2468".getBytes(StandardCharsets.US_ASCII), 128));
        message.write(ByteBuffer.allocate(8).putLong(AT.getTime() / 30_000L).array());

        // HMAC-SHA256 is taken over the message with the seed bytes, and the result is truncated
        // to 8 digits to match the suite's length.
        String expected = OtpTestSupport.truncate("HmacSHA256", OtpTestSupport.hex(SEED), message.toByteArray(), 8);
        assertEquals(expected, answer("CHAL2468", SEED));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void badServerParametersAndChallengesReachTheListeners() throws Exception {
        // Each bad setting throws InvalidAlgorithmParameterException and also reports to a
        // listener. A 60-second step gives "timestamp 60", a 3-digit length gives "token 3", and a
        // 129-character question is reported as 258, twice its length.
        settings("8", "SECONDS", "60");
        assertThrows(InvalidAlgorithmParameterException.class, () -> answer("CHAL2468", SEED));
        settings("3", "MINUTES", "1");
        assertThrows(InvalidAlgorithmParameterException.class, () -> answer("CHAL2468", SEED));
        settings("8", "HOURS", "1");
        assertThrows(InvalidAlgorithmParameterException.class, () -> answer("Q".repeat(129), SEED));
        assertEquals(List.of("timestamp 60", "token 3", "challenge 258"), errors);

        // an empty question is refused before any OTP work; a missing seed gives no OTP
        assertThrows(IllegalArgumentException.class, () -> answer("", SEED));
        assertEquals("", answer("CHAL2468", ""));
    }
}
