package storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work run against an open database; the type argument is the result type.
 */
public interface DatabaseAction<T> {
    T apply(SQLiteDatabase database);
}
