/*
 * Binds the shared URL monitoring storage to the "phishing" list, which is also the table its
 * queries use.
 */
package url.storage;

import android.content.Context;

public class PhishingDatabase extends UrlMonitoringDatabase {

    public PhishingDatabase(final Context context) {
        super(context, "phishing");
    }
}
