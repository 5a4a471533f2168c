/*
 * Provides the single SQLiteOpenHelper for the version 3 database named dsb-database, creating its
 * tables when the database is first created and again on every upgrade. Callers share one writable
 * handle through openDatabase and closeDatabase, which count users so that the first user opens
 * the handle and the last one closes it.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import device.DebugLogger;
import device.StackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private SQLiteDatabase database;
    /**
     * Number of current users between openDatabase and closeDatabase.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private final Object lock = this;

    private DatabaseHelper(Context context) {
        super(context, "dsb-database", null, 3);
    }


    /**
     * Synchronized so that only one helper, and therefore one counter and one handle, exists per
     * process.
     */
    protected static synchronized DatabaseHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }


    private void createTables(SQLiteDatabase database) {
        List<String> sentences = new ArrayList<>();

        // Every statement uses IF NOT EXISTS, so running the list again keeps existing tables and
        // their rows.
        sentences.add("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventType TEXT ,uniqueId TEXT CONSTRAINT uniqueID UNIQUE ,data TEXT ,dateTime TEXT ,execution_id TEXT );");
        sentences.add("CREATE TABLE IF NOT EXISTS reports (_id INTEGER PRIMARY KEY AUTOINCREMENT, reportType TEXT ,uniqueId TEXT CONSTRAINT uniqueID UNIQUE ,data TEXT ,dateTime TEXT ,execution_id TEXT );");
        sentences.add("CREATE TABLE IF NOT EXISTS phishing (_id INTEGER PRIMARY KEY AUTOINCREMENT, hashUrl TEXT NOT NULL ,domain TEXT NOT NULL  ); ");
        sentences.add("CREATE TABLE IF NOT EXISTS mileVioVersions (_id INTEGER PRIMARY KEY AUTOINCREMENT, version TEXT NOT NULL ,list TEXT NOT NULL  ); ");
        sentences.add("CREATE TABLE IF NOT EXISTS hostExceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, hashUrl TEXT NOT NULL ,domain TEXT NOT NULL  ); ");
        sentences.add("CREATE TABLE IF NOT EXISTS reports (_id INTEGER PRIMARY KEY AUTOINCREMENT, reportType TEXT ,uniqueId TEXT CONSTRAINT uniqueID UNIQUE ,data TEXT ,dateTime TEXT ,execution_id TEXT );");
        for (String sentence : sentences) {
            database.execSQL(sentence);
        }
        DebugLogger.getInstance().log(lock ,"DSB", "DATA_BASE", StackUtils.getCallerMethodName(2), "The DSB SDK was created." + "  " +
                "dsb-database", true);
    }

    // Reference-counted open: only the first user opens the writable database.
    protected synchronized SQLiteDatabase openDatabase() {
        // Two users opening in turn raise the count to 1, then 2; only the first may reopen the
        // handle when it is missing, closed or read-only, and the second gets that same handle.
        if (openCount.incrementAndGet() == 1) {
            if (database == null || !(database.isOpen()) || database.isReadOnly()) database = getWritableDatabase();
        }
        return database;
    }

    // Closes the database once the last user has released it.
    protected synchronized void closeDatabase() {
        // Releases bring the count back to 1, then 0; only at 0 is the handle closed, and not
        // while the calling thread holds the database lock, such as inside an unfinished
        // transaction.
        if (openCount.decrementAndGet() == 0) {
            if ((database != null) && database.isOpen() && !database.isDbLockedByCurrentThread()) database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade only reruns table creation, which adds any missing tables and leaves existing
        // ones unchanged.
        createTables(db);
    }
}
