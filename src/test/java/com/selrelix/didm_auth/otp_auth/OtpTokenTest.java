/*
 * Checks that getOtpApi gives the TOTP of the seed the server registered, with a 30-second step,
 * both as a value and in its token view. The expected value is an HMAC-SHA1 over the current step,
 * truncated to 6 digits. The view check also confirms that the font colour set through
 * TokenViewProperties reaches the shown text.
 */
package com.selrelix.didm_auth.otp_auth;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.TextView;

import com.selrelix.didm_auth.otp_auth.totp.TokenView;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** TOTP job: getOtpApi() gives the RFC 6238 value of the seed the server registered, and a view of it. */
@RunWith(RobolectricTestRunner.class)
public class OtpTokenTest {

    private TransactionTestSupport registered;

    @Before
    public void setUp() throws Exception {
        registered = TransactionTestSupport.registered();
    }

    @After
    public void tearDown() {
        registered.server.stop();
    }

    private String expectedTotp(long step) throws Exception {
        // The counter is the step number as an 8-byte big-endian long, for example step 58833333
        // becomes the bytes of that long.
        byte[] counter = ByteBuffer.allocate(8).putLong(step).array();
        return OtpTestSupport.truncate("HmacSHA1", OtpTestSupport.hex(registered.server.seeds().get(0)), counter, 6);
    }

    @Test
    public void tokenValueTimeStepAndView() throws Exception {
        OTPAuthenticationAPI otp = registered.sdk.getOtpApi();
        assertEquals(30, otp.getTokenTimeStepValue(registered.account));

        long step;
        String value;
        // The loop repeats until the step is the same before and after the call. This keeps the
        // SDK value and the expected value in the same 30-second window when a step boundary falls
        // in between.
        do {
            step = System.currentTimeMillis() / 30_000L;
            value = otp.getTokenValue(registered.account);
        } while (step != System.currentTimeMillis() / 30_000L);
        assertEquals(expectedTotp(step), value);

        TokenViewProperties properties = new TokenViewProperties(registered.app);
        // "#FF0000" must come out as Color.RED on the view's first child TextView.
        properties.setFontColor("#FF0000");
        otp.setTokenViewProperties(properties);
        TextView shown;
        do {
            step = System.currentTimeMillis() / 30_000L;
            TokenView view = otp.getTokenView(registered.account);
            shown = (TextView) view.getChildAt(0);
        } while (step != System.currentTimeMillis() / 30_000L);
        assertEquals(expectedTotp(step), shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
    }
}
