package com.selrelix.didm_auth.otp_auth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.otp_auth.totp.TokenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import authserver.AuthServerStandIn;

/** TOTP job: getOtpApi() gives the RFC 6238 value of the seed the server registered, and a view of it. */
@RunWith(RobolectricTestRunner.class)
public class OtpTokenTest {

    private Application app;
    private AuthServerStandIn server;
    private DetectID sdk;
    private Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AuthServerStandIn("Acme Bank", 30).start();
        sdk = OtpTestSupport.freshSdk(app);
        account = OtpTestSupport.register(sdk, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String expectedTotp(long step) throws Exception {
        byte[] counter = ByteBuffer.allocate(8).putLong(step).array();
        return OtpTestSupport.truncate("HmacSHA1", OtpTestSupport.hex(server.seeds().get(0)), counter, 6);
    }

    @Test
    public void tokenValueTimeStepAndView() throws Exception {
        OTPAuthenticationAPI otp = sdk.getOtpApi();
        assertEquals(30, otp.getTokenTimeStepValue(account));

        long step;
        String value;
        do {
            step = System.currentTimeMillis() / 30_000L;
            value = otp.getTokenValue(account);
        } while (step != System.currentTimeMillis() / 30_000L);
        assertEquals(expectedTotp(step), value);

        TokenViewProperties properties = new TokenViewProperties(app);
        properties.setFontColor("#FF0000");
        otp.setTokenViewProperties(properties);
        TextView shown;
        do {
            step = System.currentTimeMillis() / 30_000L;
            TokenView view = otp.getTokenView(account);
            shown = (TextView) view.getChildAt(0);
        } while (step != System.currentTimeMillis() / 30_000L);
        assertEquals(expectedTotp(step), shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
    }
}
