/*
 * Loads and clears two list stores, a PhishingDatabase and a HostExceptionDatabase, through
 * synchronization inherited from ListSynchronizer. Incoming list text goes to applyList together
 * with the target store. createEntry is the hook that turns one pipe-separated record into a
 * URLMessageMonitoring item.
 */
package app.ralmevex;

import android.content.Context;

import milevio.ListSynchronizer;
import filter.Item;
import url.storage.HostExceptionDatabase;
import url.storage.PhishingDatabase;
import url.storage.UrlMonitoringDatabase;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.sms_protector.entities.URLMessageMonitoring;

/**
 *
 * Stores and cleans the phishing and monitored URL lists.
 *
 */
public class PhishingManager extends ListSynchronizer {

    private final PhishingDatabase phishingStore;
    private final HostExceptionDatabase monitorStore;
    private final Object lock = this;

    public PhishingManager(Context context) {
        phishingStore = new PhishingDatabase(context);
        monitorStore = new HostExceptionDatabase(context);
    }

    /**
     * Empties the store's table and its list version.
     */
    private void cleanList(UrlMonitoringDatabase persist) {
        persist.clear();
        DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Clean list Message Monitorin" +  persist.getListName(), true);
    }

    /**
     * Clears only the phishing store, without logging; cleanAll clears both stores.
     */
    public void clearStore() {
        phishingStore.clear();
    }

    public void savePhishing(String list) {
        try {
            // Any exception from applyList is logged and swallowed, so the caller gets no signal
            // that the list was not saved.
            applyList(list, phishingStore);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Phishing saving exception ", true);
        }
    }

    public void saveMonitored(String list) {
        try {
            applyList(list, monitorStore);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Phishing saving exception ", true);
        }
    }

    @Override
    public Item createEntry(String data) {
        // Splits on a literal pipe and drops the first character of the first field: "#abc|xyz"
        // gives ("abc","xyz"). A record without a pipe throws ArrayIndexOutOfBoundsException. An
        // empty first field throws StringIndexOutOfBoundsException.
        final String[] tokens = data.split("\\|");
        return new URLMessageMonitoring(tokens[0].substring(1), tokens[1]);
    }

    public void cleanAll(){
        cleanList(phishingStore);
        cleanList(monitorStore);
    }

}
