/*
 * Robolectric tests of QR transactions on a registered account. Scanned transactions collect
 * through the scan listener and server result codes through the response listener, and setUp wires
 * both before any test runs. One test confirms a transaction through its screen and declines
 * another through the API, then checks the answers the server recorded. The other feeds an
 * unreadable payload and expects only an error code.
 */
package com.selrelix.didm_auth.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;
import com.selrelix.didm_auth.qr.transaction.QRCodeTransactionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTransactionTest {

    private TransactionTestSupport t;
    /**
     * Filled in scan order, so index 0 is the first QR processed and index 1 the second.
     */
    private final List<TransactionInfo> scanned = new ArrayList<>();
    private final List<String> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = TransactionTestSupport.registered();
        t.sdk.getQrApi().setQRCodeScanTransactionListener(scanned::add);
        t.sdk.getQrApi().setQRCodeTransactionServerResponseListener(responses::add);
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    @Test
    public void scannedTransactionIsConfirmedOnItsScreenAndDeclined() throws Exception {
        // With the dialog enabled, scanning also starts QRCodeTransactionActivity, which the test
        // picks up from the application's started activities.
        t.sdk.getQrApi().enableQRCodeTransactionDialog(true);
        t.sdk.getQrApi().qRAuthenticationProcess(t.account, t.server.transactions().newQrContent(t.appInstanceId, "Sign in on web", "Browser in Lisbon"));
        TransactionInfo first = scanned.get(0);
        assertEquals("Sign in on web", first.getSubject());
        assertEquals(t.server.transactions().lastTransactionId(), first.getTransactionID());
        // The offline code must equal the first eight characters of the transaction id.
        assertEquals(first.getTransactionID().substring(0, 8), first.getTransactionOfflineCode());

        Intent screen = shadowOf(t.app).getNextStartedActivity();
        assertEquals(QRCodeTransactionActivity.class.getName(), screen.getComponent().getClassName());
        QRCodeTransactionActivity activity = Robolectric.buildActivity(QRCodeTransactionActivity.class, screen).setup().get();
        // The screen is read by position: child 0 of the first content view shows the subject, and
        // child 2 is the control clicked here, after which the server records true for this
        // transaction.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Sign in on web", ((TextView) content.getChildAt(0)).getText().toString());
        content.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());

        t.sdk.getQrApi().qRAuthenticationProcess(t.account, t.server.transactions().newQrContent(t.appInstanceId, "Transfer", "50 EUR"));
        TransactionInfo second = scanned.get(1);
        // The second transaction is declined directly with its id and response URL, without
        // opening its screen.
        t.sdk.getQrApi().declineQRCodeTransactionAction(second.getTransactionID(), second.getUrlToResponse());

        assertEquals("true", t.server.transactions().answers().get(first.getTransactionID()));
        assertEquals("false", t.server.transactions().answers().get(second.getTransactionID()));
        // Each answered transaction produces one response code, so the confirm and the decline
        // give exactly two entries.
        assertEquals(List.of("1020", "1020"), responses);
    }

    @Test
    public void unreadableQrReportsServiceError() {
        // The payload parses as JSON but cannot be read as a transaction, so nothing reaches the
        // scan listener and the response listener gets 99.
        t.sdk.getQrApi().qRAuthenticationProcess(t.account, "{\"m\":\"00\",\"k\":\"AA==\",\"s\":\"AA==\"}");

        assertTrue(scanned.isEmpty());
        assertEquals(List.of("99"), responses);
    }
}
