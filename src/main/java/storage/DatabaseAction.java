/*
 * Callback that receives an open SQLiteDatabase and returns a result to the executor.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseAction<T> {

    T apply(SQLiteDatabase database);
}
