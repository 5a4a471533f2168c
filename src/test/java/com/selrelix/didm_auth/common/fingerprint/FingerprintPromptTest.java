package com.selrelix.didm_auth.common.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import authserver.TransactionEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FingerprintPromptTest {

    private TransactionTestSupport t;
    private final List<TransactionInfo> received = new ArrayList<>();
    private final List<String> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = TransactionTestSupport.registered();
        t.sdk.getPushApi().setTransactionInfoListener(received::add);
        t.sdk.getPushApi().setPushTransactionServerResponseListener(responses::add);
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    private TransactionInfo push(String title) throws Exception {
        t.sdk.subscribePayload(t.server.transactions().newPushPayload(t.appInstanceId, TransactionEndpoints.PUSH_AUTHENTICATION, title, title));
        return received.get(received.size() - 1);
    }

    private ViewGroup openPrompt() {
        Intent prompt = shadowOf(t.app).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(FingerprintActivity.class, prompt).setup().get().findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    private static String text(ViewGroup prompt, int index) {
        return ((TextView) prompt.getChildAt(index)).getText().toString();
    }

    @Test
    public void pushAnswerWaitsForARecognisedFingerAndCancelSendsNothing() throws Exception {
        FingerprintTransactionViewProperties view = new FingerprintTransactionViewProperties();
        view.title = "Confirm with your fingerprint";
        view.defaultTouchStateMessage = "Touch the sensor";
        view.notRecognizedTouchState = "Not recognized";
        view.activePushTransaction = true;
        t.sdk.setFingerprintTransactionViewProperties(view);
        ShadowFingerprintManager sensor = Shadow.extract(t.app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        TransactionInfo login = push("Login");
        TransactionInfo transfer = push("Transfer");

        t.sdk.getPushApi().confirmPushTransactionAction(login);
        ViewGroup prompt = openPrompt();
        assertEquals("Confirm with your fingerprint", text(prompt, 0));
        assertEquals("Touch the sensor", text(prompt, 2));
        sensor.authenticationFails();
        assertEquals("Not recognized", text(prompt, 2));
        assertNull(t.server.transactions().answers().get(login.getTransactionID()));
        sensor.authenticationSucceeds();
        assertEquals("true", t.server.transactions().answers().get(login.getTransactionID()));

        t.sdk.getPushApi().confirmPushTransactionAction(transfer);
        prompt = openPrompt();
        assertEquals("Cancel", text(prompt, 3));
        prompt.getChildAt(3).performClick();
        assertNull(t.server.transactions().answers().get(transfer.getTransactionID()));
        assertEquals(List.of("1020", "1002"), responses);
    }
}
