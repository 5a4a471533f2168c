/*
 * Manages version rows in the mileVioVersions table, keyed by the list column, for a list whose
 * name also names its own table. Each public operation runs as a DatabaseAction through the
 * inherited transact or transactBoolean. Exceptions are caught inside the action, logged through
 * DebugLogger and reported as an empty string or false. The write actions call
 * setTransactionSuccessful only after their statements complete without throwing, so a thrown
 * exception skips that call. removeInvalidVersions ties the tables together: it deletes badly
 * formatted version rows and empties the table each one names.
 */
package app.database;

import storage.DatabaseAction;
import storage.DatabaseExecutor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import device.DebugLogger;
import device.StackUtils;

/**
 * Base List Database
 */
public class BaseListDatabase extends DatabaseExecutor {

    /**
     * Passed to DebugLogger as the source of each log entry this class writes.
     */
    private final Object logSource = this;

    /**
     * Used as the list column value in mileVioVersions and, by ListVersionDatabase.clear, as the
     * name of the table holding the list's entries.
     */
    private final String listName;

    public BaseListDatabase(Context ctx, String listName) {
        super(ctx);
        this.listName = listName;
    }


    /**
     * Selects the version column of the row whose list column equals the argument; the caller must
     * close the cursor.
     */
    private Cursor queryVersion(SQLiteDatabase db, String listVersion) {
        final String[] columns = new String[]{"version"};
        final String filter = "list=? ";
        final String[] values = new String[]{listVersion};
        return db.query("mileVioVersions", columns, filter, values, null, null, null);
    }

    /**
     * The where clause "1" is true for every row, so all rows of the named table are deleted and
     * their count returned; the table itself remains.
     */
    private int deleteTable(SQLiteDatabase db, String listVersion) {
        final String wClause = "1";
        return db.delete(listVersion, wClause, null);
    }

    private int deleteRecord(SQLiteDatabase db, String tableName, String version) {
        final String filter = "_id = ? ";
        final String[] values = new String[]{version};
        return db.delete(tableName, filter, values);
    }


    private Cursor queryAllVersions(SQLiteDatabase db) {
        final String[] columns = null;
        final String filter = null;
        final String[] values = null;
        return db.query("mileVioVersions", columns, filter, values, null, null, null, null);
    }


    /**
     * Get Version
     * @return Version
     */
    public String getVersion() {


        // Returns the version stored for this list, or an empty string when no row exists or the
        // query fails; only the first row is read.
        return (String) transact(new DatabaseAction() {
            @Override
            public String apply(SQLiteDatabase db) {
                String listVersion = "";
                final Cursor cursor = queryVersion(db, getListName());
                try {
                    if (cursor.moveToFirst()) {
                        final String lv = cursor.getString(cursor.getColumnIndex("version"));
                        listVersion = lv;
                        DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Get version list Prhishing" + listVersion, true);
                    }
                } catch (Exception ex) {
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + ex.getMessage(), true);
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }

                return listVersion;
            }
        });
    }

    /**
     * List Name
     * @return List Name
     */
    public String getListName() {
        return this.listName;
    }

    /**
     * Delete List Entry
     * @param version version
     * @return Boolean
     */
    public boolean deleteListEntry(final String version) {

        // The argument is matched against the list column, so this removes the version row of the
        // named list. It returns true whenever the delete did not throw, even if no row matched.
        return transactBoolean(new DatabaseAction() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                boolean wasSuccess = false;
                try {
                    db.delete("mileVioVersions", "list=? ", new String[]{version});
                    db.setTransactionSuccessful();
                    wasSuccess = true;
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete list: ", true);

                } catch (Exception ex) {
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + ex.getMessage(), true);
                }

                return wasSuccess;
            }
        });
        
    }


    /**
     * Save Version
     * @param version   version
     * @param list      list
     * @return          true if the version was saved
     */
    public boolean saveVersion(final String version, final String list) {
        // Updates the version row for the list if one exists and otherwise inserts one, so saving
        // through here never adds a second row for a list that already has one.
        return transactBoolean(new DatabaseAction() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                boolean wasSuccess = false;
                Cursor c = queryVersion(db, list);
                try {
                    long result = -1;
                    final ContentValues content = new ContentValues();
                    content.put("version", version);
                    content.put("list", list);

                    if (c.getCount() > 0 && c.moveToFirst()) {
                        result = db.update("mileVioVersions", content, "list=? ",
                                new String[]{list});
                    } else {
                        result = db.insertOrThrow("mileVioVersions", null, content);
                    }

                    db.setTransactionSuccessful();
                    // update returns the number of rows changed and insertOrThrow the new row id,
                    // so both succeed with a positive value. For example, updating one row gives 1
                    // and true, while an update matching nothing gives 0 and false.
                    wasSuccess = result > 0;
                } catch (Exception ex) {
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + ex.getMessage(), true);

                } finally {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
                return wasSuccess;
            }
        });
    }


    /**
     * Remove Invalid Versions
     * @return true if the versions were processed
     */
    public boolean removeInvalidVersions() {
        return transactBoolean(new DatabaseAction() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                boolean wasSuccess = false;
                final Cursor c = queryAllVersions(db);
                try {
                    if (c.moveToFirst()) {
                        while (!c.isAfterLast()) {

                            final String version = c.getString(c.getColumnIndex("version"));
                            // A valid version is one or more non-digits, a colon, digits, a colon
                            // and digits: "list:3:12" is kept, while "3:12" or "list:3" fails and
                            // is removed.
                            if (!version.matches("^\\D{1,}\\:\\d{1,}\\:\\d{1,}$")) {
                                final int id = c.getInt(c.getColumnIndex("_id"));
                                final String listName = c.getString(c.getColumnIndex("list"));
                                deleteRecord(db, "mileVioVersions", String.valueOf(id));
                                // Empties the table named by the row's list column, so the list's
                                // entries go along with its invalid version.
                                deleteTable(db, listName);
                                DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete Record from  " + version, true);
                            }
                            // Advancing here is what moves the loop toward isAfterLast; without it
                            // the loop would never end.
                            c.moveToNext();
                        }
                    }
                    db.setTransactionSuccessful();
                    wasSuccess = true;
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete all records ", true);

                } catch (Exception ex) {
                    DebugLogger.getInstance().log(logSource, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + ex.getMessage(), true);
                } finally {
                    if (!c.isClosed()) {
                        c.close();
                    }
                }

                return wasSuccess;
            }
        });
    

    }

    
}
