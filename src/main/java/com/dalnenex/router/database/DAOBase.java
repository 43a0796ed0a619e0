/*
 * Shared database helpers for the DAO classes: they open a readable or writable SQLiteDatabase
 * through DatabaseFactory and close a database and cursor together. Subclasses call an open
 * method, do their work in a try block and call close in finally.
 */
package com.dalnenex.router.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.utilities.BaseLogger;

public class DAOBase {

    private static final String TAG = "DAOBase";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DAOBase instance;

    public static DAOBase getInstance() {
        if (instance == null) {
            instance = new DAOBase();
        }
        return instance;
    }


    /**
     * Returns the writable database, or null if opening it or sleeping throws, so callers get null
     * rather than an exception.
     */
    SQLiteDatabase openForWriting(Context context) {
        SQLiteDatabase db;
        try {
            db = DatabaseFactory.getInstanace(context).getWritableDatabase();
            int timesTried = 0;
            // Polls while the database is locked, but the break at the seventh try allows at most
            // six 500 ms sleeps, about 3 s; after that db is returned even if it is still locked.
            while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
                timesTried++;
                if (timesTried == 7) {
                    break;
                }
                Thread.sleep(500);
            }
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG,
                                  "Exception occurred while opening connection: " + ex.toString());
            return null;
        }
        return db;
    }

    SQLiteDatabase openForReading(Context context) {
        SQLiteDatabase db;

        try {
            db = DatabaseFactory.getInstanace(context).getReadableDatabase();
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG,
                                  "Exception occurred while opening connection: " + ex.toString());
            return null;
        }
        return db;
    }

    /**
     * Each close has its own catch, so a failure closing the database still lets the cursor be
     * closed; either argument may be null.
     */
    void close(SQLiteDatabase db, Cursor cursor) {


        try {
            if (null != db) {
                db.close();
            }
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG,
                                  "Exception occurred while closing  SQLiteDatabase connection: " + ex
                                          .toString());
        }
        try {
            if (null != cursor) {
                cursor.close();
            }

        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG,
                                  "Exception occurred while closing Cursor connection: " + ex.toString());
        }

    }
}
