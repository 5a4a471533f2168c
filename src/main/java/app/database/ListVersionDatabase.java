/*
 * Adds to BaseListDatabase a clear operation that removes all entries of the list's own table and
 * its row in mileVioVersions within one transactBoolean action. The class is abstract, and
 * BaseListDatabase defines no ItemFilter methods, so subclasses provide them.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import device.DebugLogger;
import device.StackUtils;
import filter.ItemFilter;
import storage.DatabaseAction;

public abstract class ListVersionDatabase extends BaseListDatabase implements ItemFilter {

    /**
     * Separate log source for this class's entries, needed because the inherited one is private;
     * both refer to the same object.
     */
    private final Object logSource2 = this;

    protected ListVersionDatabase(Context ctx, String listName) {
        super(ctx, listName);
    }

    public boolean clear() {
        return transactBoolean(new DatabaseAction() {
            @Override
            public Boolean apply(SQLiteDatabase db) {
                final String[] listName = new String[]{getListName()};
                boolean wasSuccess = false;
                try {
                    // Both deletes run before setTransactionSuccessful, so if either throws, that
                    // call is skipped and false is returned.
                    db.delete(getListName(), null, null);
                    db.delete("mileVioVersions", "list=?", listName);
                    db.setTransactionSuccessful();

                    wasSuccess = true;
                    DebugLogger.getInstance().log(logSource2, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "Delete list: " + getListName(), true);

                } catch (Exception ex) {
                    DebugLogger.getInstance().log(logSource2, "DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "DSB SDK Database Error - " + ex.getMessage(), true);
                }
                return wasSuccess;
            }
        });

    }
}
