/*
 * Stores URL entries, each a domain hash and a URL hash, in a table named after the list given by
 * the subclass. It offers lookup by domain, deletion of one entry and insertion of a batch. Each
 * operation runs as a DatabaseAction handed to the inherited transact or transactBoolean. The
 * write actions call setTransactionSuccessful only when every step succeeds, and the action's
 * return value tells the caller how it went.
 */
package url.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.ListVersionDatabase;

import device.DebugLogger;
import device.StackUtils;

import filter.Item;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.sms_protector.entities.URLMessageMonitoring;

import storage.DatabaseAction;

public class UrlMonitoringDatabase extends ListVersionDatabase {

    private Object owner = this;

    protected UrlMonitoringDatabase(final Context context, final String listName) {
        super(context, listName);
    }

    /**
     * Returns every row whose domain column equals the argument, as URLMessageMonitoring(hashUrl,
     * domain). The list is empty when nothing matches. If reading fails, the error is logged and
     * the rows read so far are returned.
     */
    public List<URLMessageMonitoring> queryByDomain(String domain){
        return transact(new DatabaseAction<List<URLMessageMonitoring>>(){
            @Override
            public List<URLMessageMonitoring> apply(SQLiteDatabase db) {
                final List<URLMessageMonitoring> urlMessageMonitorings = new ArrayList<URLMessageMonitoring>();
                final String[] columns = new String[] {"domain", "hashUrl"};
                final String selection = "domain=?";
                final String[] selectionArgs = new String[] { domain };

                // getListName() is the table name, so each subclass reads only its own list.
                final Cursor cursor = db.query(UrlMonitoringDatabase.this.getListName(), columns, selection, selectionArgs, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            urlMessageMonitorings.add(new URLMessageMonitoring(cursor.getString(cursor.getColumnIndex("hashUrl")), cursor.getString(cursor.getColumnIndex("domain"))));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    DebugLogger.getInstance().log(UrlMonitoringDatabase.this.owner, "DSB", "DATA_BASE",  StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);

                } finally {
                    // The cursor is closed in every case, including when reading a row throws.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return urlMessageMonitorings;
            }
        });
    }

    @Override
    public boolean matches(final Item item) {
        return transactBoolean(new DatabaseAction<Boolean>() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                String whereClause;
                String[] whereArgs;
                boolean success = true;
                // The cast sits outside the try, so an item of another type is not caught by this
                // method.
                URLMessageMonitoring urlMessageMonitoring = (URLMessageMonitoring) item;

                // With a non-empty domain hash, only rows matching both hashes are removed. A null
                // or empty domain hash removes every row with that URL hash, whatever its domain.
                if(urlMessageMonitoring.getHashDomain() != null && !urlMessageMonitoring.getHashDomain().isEmpty()) {
                    whereClause = "domain=? AND hashUrl=?";
                    whereArgs = new String[]{urlMessageMonitoring.getHashDomain(), urlMessageMonitoring.getHashURL()};
                }else{
                    whereClause = "hashUrl=?";
                    whereArgs = new String[]{urlMessageMonitoring.getHashURL()};
                }
                try {
                    //Delete the matching item.
                    db.delete(UrlMonitoringDatabase.this.getListName(), whereClause, whereArgs);
                    //Mark the transaction as successful.
                    db.setTransactionSuccessful();
                    DebugLogger.getInstance().log(UrlMonitoringDatabase.this.owner, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete item Phishing", true);
                } catch (final Exception e) {
                    success = false;
                    DebugLogger.getInstance().log(UrlMonitoringDatabase.this.owner, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);
                }
                return success;
            }
        });
    }

    @Override
    public boolean matches(final List<Item> items){
        return transactBoolean(new DatabaseAction<Boolean>() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                long rowID = 0;
                try {
                    for (Item item : items) {
                        URLMessageMonitoring urlMessageMonitoring = (URLMessageMonitoring) item;
                        final ContentValues values = new ContentValues();
                        values.put("domain", urlMessageMonitoring.getHashDomain());
                        values.put("hashUrl", urlMessageMonitoring.getHashURL());
                        //Insert the item.
                        rowID = db.insertOrThrow(UrlMonitoringDatabase.this.getListName(), null, values);
                    }
                    //Mark the transaction as successful.
                    db.setTransactionSuccessful();
                } catch (final Exception e) {
                    // Resetting the row ID makes any failure return false, even after earlier
                    // inserts succeeded.
                    rowID = 0;
                    DebugLogger.getInstance().log(UrlMonitoringDatabase.this.owner, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);
                }
                // The result depends only on the last insert's row ID; for example, IDs 5, 6 and 7
                // give true. An empty list inserts nothing and returns false, yet still marks the
                // transaction successful.
                return rowID > 0;
            }
        });
    }
}
