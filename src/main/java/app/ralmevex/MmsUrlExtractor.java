/*
 * Reads the newest MMS from the MMS content provider and feeds its text into the shared URL
 * extraction. getExpandedUrls first polls until a new plain-text part appears. getBody then joins
 * the parts of the highest message id and records that id. getSender and getTimestamp query the
 * address and date rows for the recorded id, so they depend on getBody having run first; before
 * that the id is 0.
 */
package app.ralmevex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.MessageFormat;
import java.util.List;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

public class MmsUrlExtractor extends UrlExpander {

    private final ContentResolver resolver;
    /**
     * Id of the MMS whose text was last read; set by readMmsText and used by the address and date
     * queries.
     */
    private long lastMessageId;

    private final Object lock = this;

    public MmsUrlExtractor(Context context) {
        super(context);
        this.lastMessageId = 0;
        this.resolver = context.getContentResolver();
    }

    // Waits until a new MMS text part is stored, checking up to four times.
    private void waitForMmsPart() {

        // Polls every 2 seconds and leaves early once the plain-text part count rises above the
        // starting total. count runs 0 to 3 before the loop exits, so there are at most four
        // checks and about 8 seconds of waiting.
        try {
            int total = countTextParts();
            int count = 0;
            do {
                Thread.sleep(2000);
                if (total < countTextParts()) {
                    break;
                }
                count++;
            } while (count <= 3);
        } catch (InterruptedException e) {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Thread Interrupted" + e.getMessage(), true);
            // Restores the interrupt flag so the caller still sees the interruption; the method
            // then returns without waiting further.
            Thread.currentThread().interrupt();
        }
    }

    private Cursor queryTextParts() {
        Uri uri = Uri.parse("content://mms/part");

        String[] projection = new String[]{"text", "mid"};
        final String selection = "ct=?";
        final String[] selectionArgs = {"text/plain"};
        // Ascending mid order puts the parts of the highest message id at the end of the cursor,
        // which readMmsText relies on.
        final String sortOrder = "mid ASC";

        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private int countTextParts() {
        Cursor cursor = queryTextParts();
        int total = 0;
        if (cursor != null) {
            total = cursor.getCount();
            cursor.close();
        }
        return total;
    }

    private Cursor queryAddresses() {
        Uri uri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", String.valueOf(lastMessageId)));

        String[] projection = new String[]{"address"};

        return resolver.query(uri, projection, null, null, null);
    }

    private Cursor queryDates() {
        Uri uri = Uri.parse("content://mms/");

        String[] projection = new String[]{"date"};
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(lastMessageId)};

        return resolver.query(uri, projection, selection, selectionArgs, null);
    }

    // Joins the text parts of the most recent MMS.
    private String readMmsText() {

        Cursor cursor = queryTextParts();
        String messageText = "";
        // moveToLast selects the newest message's last part. A null or empty cursor leaves the
        // body empty and lastMessageId unchanged.
        if (cursor != null && cursor.moveToLast()) {
            lastMessageId = cursor.getLong(cursor.getColumnIndex("mid"));
            StringBuilder bodyText = new StringBuilder(cursor.getString(cursor.getColumnIndex("text")));

            // Walks backwards while mid stays the same, so parts join in reverse cursor order:
            // rows (7,"a"),(7,"b") give "b a".
            while (cursor.moveToPrevious() &&
                    cursor.getLong(cursor.getColumnIndex("mid")) == lastMessageId) {
                bodyText.append(" ").append(cursor.getString(cursor.getColumnIndex("text")));
            }
            messageText = bodyText.toString();
        }
        if (cursor != null) {
            cursor.close();
        }
        return messageText;
    }

    @Override
    public long getTimestamp() {
        long timestamp = 0;
        Cursor cursor = queryDates();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Multiplies by 1000 to turn the provider's seconds into milliseconds; with no row the
            // result stays 0.
            timestamp = cursor.getLong(cursor.getColumnIndex("date")) * 1000L;
            cursor.close();
            return timestamp;
        } else {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Message without date received information.", true);
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    @Override
    public List<URLsInformation> getExpandedUrls() {
        // Waiting before the read keeps a part that is still being stored from being missed. It
        // runs on every call, even when the body is already cached.
        waitForMmsPart();
        return extractUrls(getBody());
    }

    @Override
    public String getSender() {
        Cursor cursor = queryAddresses();
        // Only the first address row is used; with no rows the sender is an empty string.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String sender = cursor.getString(cursor.getColumnIndex("address"));
            cursor.close();
            return sender;
        } else {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Message without sender information.", true);
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    @Override
    public String getBody() {
        String body = super.getBody();
        // Reads the provider once and caches the text in the superclass; later calls return the
        // cache unless it is empty.
        if (body == null || body.isEmpty()) {
            body = readMmsText();
            setBody(body);
        }
        return body;
    }
}
