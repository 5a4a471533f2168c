/*
 * Runs DatabaseAction callbacks against the shared database from DatabaseHelper, pairing each open
 * with a release so that the helper's open count stays balanced.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseExecutor {
    private final DatabaseHelper helper;

    protected DatabaseExecutor(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    private SQLiteDatabase getDatabase() {
        return helper.openDatabase();
    }

    private void releaseDatabase() {
        helper.closeDatabase();
    }

    /**
     * A null action returns false without touching the database; otherwise the action runs after
     * beginTransaction, and endTransaction and the release still run if it throws.
     */
    public boolean transactBoolean(DatabaseAction action) {
        boolean result = false;
        if (action != null) {
            SQLiteDatabase database = getDatabase();
            try {
                database.beginTransaction();
                try {
                    result = (Boolean) action.apply(database);
                } finally {
                    database.endTransaction();
                }
            } finally {
                releaseDatabase();
            }
        }
        return result;
    }

    /**
     * Like transactBoolean but with no transaction; the result is cast to whatever T the caller
     * expects, and a null action yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T transact(DatabaseAction action) {
        T result = null;
        if (action != null) {
            SQLiteDatabase database = getDatabase();
            try {
                result = (T) action.apply(database);
            } finally {
                releaseDatabase();
            }
        }
        return result;
    }
}
