/*
 * Binds the shared URL monitoring storage to the "hostExceptions" list, which is also the table
 * its queries use.
 */
package url.storage;

import android.content.Context;

public class HostExceptionDatabase extends UrlMonitoringDatabase {

    public HostExceptionDatabase(final Context context) {
        super(context, "hostExceptions");
    }
}
