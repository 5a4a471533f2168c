/*
 * Keeps one process-wide set of four counters: requests against responses, and acknowledgements
 * against receipts. Each record call adds one, and the has-pending checks compare a pair without
 * changing it.
 */
package app.counter;

public class EventCounter {

    private static EventCounter instance;

    private int pendingRequests = 0;
    private int pendingResponses = 0;

    private int pendingAcks = 0;
    private int pendingReceipts = 0;

    private EventCounter() {}

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, so
     * counts add up across all callers.
     */
    public static EventCounter getInstance() {
        if (instance == null) {
            instance = new EventCounter();
        }
        return instance;
    }

    public void recordRequest() { pendingRequests++; }
    public void recordResponse() { pendingResponses++; }

    public void recordAckn() { pendingAcks++; }
    public void recordReceipt() { pendingReceipts++; }

    /**
     * Example: three requests and two responses give true; equal counts give false.
     */
    public boolean hasPendingRequests() { return pendingRequests > pendingResponses; }
    public boolean hasPendingAckns() { return pendingAcks > pendingReceipts; }

    public boolean hasPendingReceipts() { return pendingAcks == pendingReceipts; }
}
