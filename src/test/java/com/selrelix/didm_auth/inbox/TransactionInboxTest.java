/*
 * Checks how the inbox API pages server-side transactions by type and status. Each test registers
 * an account, creates transactions directly on the server, and reads pages through
 * getAllTransactionsByType with a Page listener that keeps the last result.
 */
package com.selrelix.didm_auth.inbox;

import static org.junit.Assert.assertEquals;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.inbox.listener.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.StatusTransaction;
import com.selrelix.didm_auth.push_auth.TransactionTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import authserver.TransactionEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TransactionInboxTest {

    private TransactionTestSupport t;

    /**
     * The counts start at -1 and the list and failure start as null, so a test can tell "no
     * callback" apart from an empty page. A success sets the list and both counts, and a failure
     * sets only the code.
     */
    private static class Page implements TransactionInfoListener {
        List<TransactionInfo> transactions;
        int totalPages = -1;
        int totalRecords = -1;
        String failure;

        @Override
        public void onResponseSuccessful(ArrayList<TransactionInfo> transactions, int totalPages, int totalRecords) {
            this.transactions = transactions;
            this.totalPages = totalPages;
            this.totalRecords = totalRecords;
        }

        @Override
        public void onResponseFail(String responseCode) {
            failure = responseCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        t = TransactionTestSupport.registered();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    private Page page(TransactionInfo.TransactionType type, int number, StatusTransaction status) {
        Page page = new Page();
        // The caller reads the Page as soon as this returns, so the tests depend on the listener
        // having been called by then.
        t.sdk.getInboxApi().getAllTransactionsByType(t.account, type, number, page, status);
        return page;
    }

    @Test
    public void pagesOfTransactionsByTypeAndStatus() throws Exception {
        // Twelve push authentications give a page of 10 and a page of 2. The single alert is
        // another type and does not count toward these totals.
        for (int i = 0; i < 12; i++) {
            t.server.transactions().newPushPayload(t.appInstanceId, TransactionEndpoints.PUSH_AUTHENTICATION, "Push " + i, "b");
        }
        t.server.transactions().newPushPayload(t.appInstanceId, TransactionEndpoints.PUSH_ALERT, "Alert", "b");

        Page first = page(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 1, StatusTransaction.ALL);
        assertEquals(10, first.transactions.size());
        assertEquals(2, first.totalPages);
        assertEquals(12, first.totalRecords);
        // In this setup the first entry on page 1 is "Push 0", the first one created, and its
        // status is still PENDING.
        assertEquals("Push 0", first.transactions.get(0).getSubject());
        assertEquals(TransactionInfo.TransactionStatus.PENDING, first.transactions.get(0).getStatus());
        assertEquals(2, page(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 2, StatusTransaction.ALL).transactions.size());

        // Confirming the fourth entry ("Push 3") leaves exactly one transaction under the
        // CONFIRMED filter.
        t.sdk.getInboxApi().confirmTransaction(first.transactions.get(3));
        Page confirmed = page(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 1, StatusTransaction.CONFIRMED);
        assertEquals(1, confirmed.transactions.size());
        assertEquals("Push 3", confirmed.transactions.get(0).getSubject());
        assertEquals(TransactionInfo.TransactionStatus.CONFIRMED, confirmed.transactions.get(0).getStatus());

        // The alerts are asked for with a null status, and only the first alert's subject and type
        // are checked.
        Page alerts = page(TransactionInfo.TransactionType.PUSH_ALERT, 1, null);
        assertEquals("Alert", alerts.transactions.get(0).getSubject());
        assertEquals(TransactionInfo.TransactionType.PUSH_ALERT, alerts.transactions.get(0).getType());
    }

    @Test
    public void emptyInboxIsSuccessOnFirstPageAndFailureLater() {
        // An empty inbox still succeeds on page 1, with an empty list and 0 records, while page 2
        // fails with code "1011".
        Page first = page(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 1, StatusTransaction.ALL);
        assertEquals(0, first.transactions.size());
        assertEquals(0, first.totalRecords);

        assertEquals("1011", page(TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 2, StatusTransaction.ALL).failure);
    }
}
