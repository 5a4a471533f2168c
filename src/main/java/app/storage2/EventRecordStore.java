/*
 * Shared SQLite storage for DSBRecord rows in a single table named by the subclass. Subclasses
 * supply the type column for a record, the columns to read and the conversion of a cursor row back
 * into a record. Each public operation wraps its statement in a DatabaseAction run by transact or
 * transactBoolean, and the action marks the transaction successful itself. Exceptions thrown by
 * the statements are caught and logged, so callers see false or a shorter list rather than an
 * exception.
 */
package app.storage2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.application.entities.DSBRecord;
import storage.DatabaseAction;
import storage.DatabaseExecutor;

public abstract class EventRecordStore extends DatabaseExecutor {

    /**
     * The table name is fixed by the subclass constructor; for example, "events" or "reports".
     */
    private String tableName;
    private Object lock = this;

    protected EventRecordStore(Context context, String tableName) {
        super(context);
        this.tableName = tableName;
    }

    /** Name and value of the type column for a record */
    public abstract Pair<String, String> extraColumn(DSBRecord record);

    /** Columns read from the table */
    public abstract String[] getColumns();

    /** Read record */
    public abstract DSBRecord readRecord(Cursor cursor);

    private ContentValues toContentValues(DSBRecord value) {
        ContentValues values = new ContentValues();

        values.put("uniqueId", value.getUniqueId());
        // The data is serialized with its runtime class, so subclass fields are kept. readRecord
        // must choose the same class to restore them.
        values.put("data", new Gson().toJson(value.getData(), value.getData().getClass()));
        values.put("execution_id", value.getAppExecutionID());
        values.put("dateTime", value.getDateTime());
        // The subclass adds its own type column, for example "eventType" with the record's type
        // name.
        Pair<String, String> column = extraColumn(value);
        values.put(column.first, column.second);

        return values;
    }

    /** Delete all records */
    public boolean deleteAllRecords() {
        return transactBoolean(new DatabaseAction () {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                boolean success = false;
                try {
                    db.delete(tableName, null, null);
                    // When delete throws, this line is skipped and the transaction is never marked
                    // successful.
                    db.setTransactionSuccessful();
                    success = true;
                    DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete all records " + tableName, true);

                } catch (Exception e) {
                    DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);
                }
                return success;
            }
        });
    }

    /** Delete record */
    public boolean deleteRecord(DSBRecord record) {
        return transactBoolean(new DatabaseAction () {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                // The result is true whenever delete did not throw, even if no row matched. A null
                // record gives false.
                boolean success = true;
                if (record != null) {
                    Exception error = null;
                    try {
                        // Every row carrying that uniqueId is removed.
                        db.delete(tableName, "uniqueId=? ", new String[]{record.getUniqueId()});
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        success = false;
                        error = e;
                    }
                    // A failing success log does not undo the deletion
                    if (success) {
                        try {
                            DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete Record from " + tableName, true);
                        } catch (Exception e) {
                            error = e;
                        }
                    }
                    // A single error log covers both a failed delete and a failed success log.
                    if (error != null) {
                        DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + error.getMessage(), true);
                    }
                } else {
                    success = false;
                }
                return success;
            }
        });
    }

    /** Load records */
    public List<DSBRecord> loadRecords(int count) {
        // The raw List cast is needed because transact is not typed to the action's result.
        return (List) transact(new DatabaseAction() {
            @Override
            public List<DSBRecord> apply(SQLiteDatabase db) {
                List<DSBRecord> result = new ArrayList<>();
                // A count of zero or less returns an empty list without querying.
                if (count > 0) {
                    // The count becomes the SQL limit. With no ordering given, which rows come
                    // back is left to SQLite.
                    Cursor c = db.query(tableName, getColumns(), null, null, null, null, null, Integer.toString(count));
                    try {
                        if (c.moveToFirst()) {
                            do {
                                DSBRecord data = readRecord(c);
                                result.add(data);
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);
                    }
                    finally {
                        // The cursor is closed in finally, even when readRecord throws.
                        if (!c.isClosed()) {
                            c.close();
                        }
                    }
                }
                return result;
            }
        });
    }

    /** insert event into database */
    public boolean insertRecord(DSBRecord record) {
        return transactBoolean(new DatabaseAction() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                boolean success = false;
                if (record != null) {
                    // The values are built outside the try, so serialization errors are not caught
                    // here.
                    ContentValues values = toContentValues(record);
                    try {
                        long result = db.insertOrThrow(tableName, null, values);
                        db.setTransactionSuccessful();
                        // insertOrThrow returns the new row id, and only a positive id counts as
                        // success. The transaction is already marked successful before this check.
                        if (result > 0L) {
                            success = true;
                        }
                    } catch (Exception e) {
                        DebugLogger.getInstance().log(lock, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + e.getMessage(), true);
                    }
                }
                return success;
            }
        });
    }
}
