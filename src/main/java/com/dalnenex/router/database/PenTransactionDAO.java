/*
 * Keeps transaction records in one SQLite table, turning each row into a PenTransactionBean and
 * back again through ContentValues. Read methods select rows by status, sent, error, watched and
 * awaiting-flag columns. Single lookups return the first matching row or null, and list lookups
 * walk the cursor into an ArrayList or return null when nothing matches. Each method opens its own
 * database handle and releases it, with any cursor, through close in a finally block, so no
 * connection outlives a call. create, updateGpsTransactions and clearOldTransactions always post
 * an UpdateFormsCountEvent on the default EventBus after closing, and update posts one only when
 * at least one row changed.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.ui.fragments.home.models.UpdateFormsCountEvent;
import com.dalnenex.router.utilities.BaseLogger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on DAOBase for openForReading, openForWriting and close(db, cursor). The only static
 * state is the lazily built shared instance and the SQL strings. The schema strings are
 * package-visible, and no method in this class runs them.
 */
public class PenTransactionDAO extends DAOBase {
    /**
     * Created on first call to getInstance and typed as DAOBase, so callers must cast it to reach
     * the methods declared here.
     */
    private static DAOBase instance;
    /**
     * Public because the count selections below filter on it; 0 means not yet watched, and that is
     * the column default.
     */
    public static final String COLUMN_IS_TRANSACTION_WATCHED = "isTransactionWatched";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_VERIFIED = "verified";
    private static final String COLUMN_ERROR = "error";
    private static final String COLUMN_NOTARY_STATUS = "notaryStatus";
    private static final String COLUMN_NOTARY_CLIENT = "notaryClient";
    private static final String COLUMN_NOTARY_PIN = "notaryPin";
    private static final String COLUMN_NOTARY_FILE_NAME = "notaryFileName";
    private static final String COLUMN_NOTARY_PAGES = "notaryPages";
    private static final String COLUMN_NOTARY_PAGES_AFTER = "notaryPagesAfter";
    private static final String COLUMN_NOTARY_PACK_COMPLETE = "notaryPackComplete";
    private static final String COLUMN_AWAITING_PHOTO = "awaitingPhoto";
    private static final String COLUMN_AWAITING_GPS = "awaitingGps";
    private static final String COLUMN_AWAITING_VERIFICATION = "awaitingVerification";
    private static final String COLUMN_AWAITING_NOTARY = "awaitingNotary";
    private static final String COLUMN_MANDATORY_PHOTO = "mandatoryPhoto";
    private static final String COLUMN_ERRORMESSAGE = "errormessage";
    private static final String COLUMN_SENDTIME = "sendtime";
    private static final String COLUMN_RECVTIME = "recievedtime";
    protected static final String COLUMN_STATUSTIME = "statustime";
    protected static final String COLUMN_GPSTIME = "gpstime";
    protected static final String COLUMN_GPSALT = "gpsalt";
    protected static final String COLUMN_GPSLONG = "gpslong";
    protected static final String COLUMN_GPSLAT = "gpslat";
    private static final String COLUMN_SENT = "sent";

    /**
     * Values for the notaryStatus column. Its default of 0 in CREATE_TABLE_QUERY matches
     * NOTARY_STATUS_COMPLETE.
     */
    public static int NOTARY_STATUS_AWAITING_QUESTIONS = 1;
    public static int NOTARY_STATUS_AWAITING_TYPE = 2;
    public static int NOTARY_STATUS_COMPLETE = 0;
    /**
     * Status 99 is the holding state: CONVERT_STATUS_QUERY moves rows with awaiting flags into it,
     * and updateGpsTransactions moves a row out to status 0 once all four awaiting flags are 0.
     */
    private static final String INBOX_TRANSACTION_SELECTION = COLUMN_STATUS + " = 99";
    /**
     * Outbox means unsent rows with status 4, 2, 0 or 3. getPendingTransaction draws from the
     * status 0 subset and getParkedTransactions from the status 4 subset.
     */
    private static final String OUTBOX_TRANSACTION_SELECTION = "sent = 0 and (status = 4 OR status = 2 OR status = 0 OR status = 3)";
    /**
     * Any row with a nonzero sent value counts as sent, whatever its status.
     */
    private static final String SENT_TRANSACTION_SELECTION = "sent != 0";

    /**
     * Same predicate as INBOX_TRANSACTION_SELECTION plus isTransactionWatched = 0, so the count
     * covers only unwatched inbox rows.
     */
    private static final String INBOX_TRANSACTIONS_COUNT =
            COLUMN_STATUS + " = 99 and " + COLUMN_IS_TRANSACTION_WATCHED + " = 0";
    /**
     * Same status and sent test as OUTBOX_TRANSACTION_SELECTION, written with COLUMN_STATUS, plus
     * the unwatched filter.
     */
    private static final String OUTBOX_TRANSACTION_COUNT = "sent = 0 and (status = 4 OR " +
            COLUMN_STATUS + " = 2 OR " +
            COLUMN_STATUS + " = 0 OR " +
            COLUMN_STATUS + " = 3) and " + COLUMN_IS_TRANSACTION_WATCHED + " = 0";
    /**
     * Built from SENT_TRANSACTION_SELECTION, so the sent list and the sent count always use the
     * same sent test.
     */
    private static final String SENT_TRANSACTION_COUNT = SENT_TRANSACTION_SELECTION + " and " + COLUMN_IS_TRANSACTION_WATCHED + " = 0";
    static long GPS_INTERVAL_THRESHOLD_MILLIS = 1000 * 60 * 3;
    private static final String TAG = PenTransactionDAO.class.getSimpleName();

    static String TABLE_NAME = "PenTransaction";
    final static String COLUMN_KEY = "pentransaction_key";

    /**
     * Time columns hold the text of Timestamp.toString. getContextValues writes them that way, and
     * getPenTransactionBean parses them back with Timestamp.valueOf. The key is assigned by
     * AUTOINCREMENT. Every flag defaults to 0 except notaryPackComplete, which defaults to 1.
     */
    static String CREATE_TABLE_QUERY =
            "CREATE TABLE " + TABLE_NAME +
                    "( " +
                    COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_RECVTIME + " TIMESTAMP, " +
                    COLUMN_SENDTIME + " TIMESTAMP, " +
                    COLUMN_SENT + " NUMERIC, " +
                    COLUMN_ERROR + " NUMERIC, " +
                    COLUMN_ERRORMESSAGE + " varchar(255), " +
                    COLUMN_STATUS + " INTEGER, " +
                    COLUMN_VERIFIED + " INTEGER, " +
                    COLUMN_STATUSTIME + " TIMESTAMP, " +
                    COLUMN_GPSLONG + " DOUBLE, " +
                    COLUMN_GPSLAT + " DOUBLE, " +
                    COLUMN_GPSALT + " DOUBLE, " +
                    COLUMN_GPSTIME + " TIMESTAMP, " +
                    COLUMN_NOTARY_PIN + " VARCHAR(4) DEFAULT NULL, " +
                    COLUMN_NOTARY_STATUS + " INTEGER DEFAULT 0, " +
                    COLUMN_NOTARY_CLIENT + " INTEGER DEFAULT 0, " +
                    COLUMN_NOTARY_PAGES + " INTEGER DEFAULT 0, " +
                    COLUMN_NOTARY_PAGES_AFTER + " INTEGER DEFAULT 0, " +
                    COLUMN_NOTARY_FILE_NAME + " VARCHAR(255) DEFAULT NULL," +
                    COLUMN_NOTARY_PACK_COMPLETE + " INTEGER DEFAULT 1, " +
                    COLUMN_IS_TRANSACTION_WATCHED + " INTEGER DEFAULT 0, " +
                    COLUMN_AWAITING_PHOTO + " INTEGER DEFAULT 0, " +
                    COLUMN_AWAITING_GPS + " INTEGER DEFAULT 0, " +
                    COLUMN_AWAITING_VERIFICATION + " INTEGER DEFAULT 0, " +
                    COLUMN_AWAITING_NOTARY + " INTEGER DEFAULT 0, " +
                    COLUMN_MANDATORY_PHOTO + " INTEGER DEFAULT 0" +
                    ")";

    /**
     * Adds the notary, watched and awaiting columns with the same types and defaults as
     * CREATE_TABLE_QUERY. It is one string of semicolon-separated statements between BEGIN and
     * COMMIT.
     */
    final static String ALTER_TABLE_QUERY =
            "BEGIN TRANSACTION; " +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_PIN + " VARCHAR(4) DEFAULT NULL;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_STATUS + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_CLIENT + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_PAGES + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_PAGES_AFTER + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_FILE_NAME + " VARCHAR(255) DEFAULT NULL;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTARY_PACK_COMPLETE + " INTEGER DEFAULT 1;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_TRANSACTION_WATCHED + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AWAITING_PHOTO + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AWAITING_GPS + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AWAITING_VERIFICATION + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AWAITING_NOTARY + " INTEGER DEFAULT 0;" +
                    "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_MANDATORY_PHOTO + " INTEGER DEFAULT 0;" +
                    "COMMIT TRANSACTION;";

    /**
     * Spreads each combined status code over the awaiting and mandatory flags, then rewrites the
     * status. The flag updates must run first, because after the status=99 update no row still
     * holds the old codes. For example, status 13 gets awaitingPhoto, awaitingGps and
     * awaitingVerification set to 1, then becomes 99. Status 17 also gets mandatoryPhoto set, then
     * becomes 99. Status 5 gets only awaitingGps, is left out of the 99 list, and the last
     * statement turns it into 4.
     */
    final static String CONVERT_STATUS_QUERY = "BEGIN TRANSACTION; " +
            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_AWAITING_PHOTO + "=1 WHERE " +
            COLUMN_STATUS + "=8 OR " +
            COLUMN_STATUS + "=9 OR " +
            COLUMN_STATUS + "=14 OR " +
            COLUMN_STATUS + "=15 OR " +
            COLUMN_STATUS + "=12 OR " +
            COLUMN_STATUS + "=13 OR " +
            COLUMN_STATUS + "=16 OR " +
            COLUMN_STATUS + "=17; " +

            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_AWAITING_GPS + "=1 WHERE " +
            COLUMN_STATUS + "=9 OR " +
            COLUMN_STATUS + "=5 OR " +
            COLUMN_STATUS + "=7 OR " +
            COLUMN_STATUS + "=15 OR " +
            COLUMN_STATUS + "=13 OR " +
            COLUMN_STATUS + "=17; " +

            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_AWAITING_VERIFICATION + "=1 WHERE " +
            COLUMN_STATUS + "=6 OR " +
            COLUMN_STATUS + "=7 OR " +
            COLUMN_STATUS + "=12 OR " +
            COLUMN_STATUS + "=16 OR " +
            COLUMN_STATUS + "=13 OR " +
            COLUMN_STATUS + "=17; " +

            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_MANDATORY_PHOTO + "=1 WHERE " +
            COLUMN_STATUS + "=14 OR " +
            COLUMN_STATUS + "=15 OR " +
            COLUMN_STATUS + "=16 OR " +
            COLUMN_STATUS + "=17; " +

            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_STATUS + "=99 WHERE " +
            COLUMN_STATUS + "=8 OR " +
            COLUMN_STATUS + "=14 OR " +
            COLUMN_STATUS + "=9 OR " +
            COLUMN_STATUS + "=15 OR " +
            COLUMN_STATUS + "=6 OR " +
            COLUMN_STATUS + "=12 OR " +
            COLUMN_STATUS + "=16 OR " +
            COLUMN_STATUS + "=13 OR " +
            COLUMN_STATUS + "=7 OR " +
            COLUMN_STATUS + "=17; " +

            "UPDATE " + TABLE_NAME + " SET " +
            COLUMN_STATUS + "=4 WHERE " +
            COLUMN_STATUS + "=5; " +
            "COMMIT TRANSACTION;";

    /**
     * Lazy singleton. The first call builds the instance and later calls return the same object.
     */
    public static DAOBase getInstance() {
        if (instance == null) {
            instance = new PenTransactionDAO();
        }
        return instance;
    }

    /**
     * Looks up one row by primary key. Returns null when no row has that key, otherwise the row
     * mapped by the cursor overload.
     */
    public PenTransactionBean getPenTransactionBean(Context context, int key) {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;
        try {
            // The key is concatenated into the selection. Because it is the primary key, the limit
            // of "1" and the ascending order never change which row is returned.
            c = db.query(TABLE_NAME, null, COLUMN_KEY + " = "
                    + key, null, null, null, COLUMN_KEY + " asc", "1");

            if (c.getCount() == 0) {
                return null;
            } else {
                if (!c.moveToFirst()) {
                    return null;
                }

                return getPenTransactionBean(c, context);
            }
        } finally {
            // The bean is built before the finally block runs, so closing the cursor here does not
            // affect the returned object.
            close(db, c);
        }
    }

    /**
     * Picks the next unsent status 0 row, lowest key first. Rows whose error count is 5 or less
     * are preferred, and rows above 5 are returned only when none of the first kind exist. For
     * example, with key 3 at error 7 and key 8 at error 1, key 8 is returned; once key 8 is gone,
     * key 3 is returned.
     */
    public PenTransactionBean getPendingTransaction(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;
        try {

            c = db.query(TABLE_NAME, null, "sent = 0 and error <= 5 and status = 0", null, null, null,
                    COLUMN_KEY + " asc", "1");

            BaseLogger.INSTANCE.logDebugMessage(TAG, "Transaction retreived = " + c.getCount());

            if (c.getCount() == 0) {
                // The first cursor is closed before the variable is reused, so the finally block
                // only has to close the fallback cursor.
                c.close();
                c = db.query(TABLE_NAME, null, "sent = 0 and status = 0 and error > 5", null, null, null,
                        COLUMN_KEY + " asc", "1");
                if (c.moveToFirst()) {
                    return getPenTransactionBean(c, context);
                }

                return null;
            } else {
                if (!c.moveToFirst()) {
                    return null;
                }

                return getPenTransactionBean(c, context);
            }
        } finally {
            close(db, c);
        }
    }

    /**
     * Returns the lowest-keyed unsent row that is still waiting for GPS, has an error count of 5
     * or less, and was received at least a set time ago. Returns null if there is none.
     */
    public PenTransactionBean getGPSPendingTransaction(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            // only transactions received at least 0.2 minutes ago
            Calendar cal = Calendar.getInstance();
            Timestamp gpsTimeStamp = new Timestamp(cal.getTimeInMillis());
            BaseLogger.INSTANCE.logDebugMessage(TAG, " GPS Tranasaction will be taken which are later than: " + gpsTimeStamp);
            // julianday gives a difference in days, and multiplying by 1440 turns it into minutes,
            // so 0.2 means 12 seconds. A row received 10 seconds earlier gives about 0.167 and is
            // skipped; after 12 seconds it qualifies. Both sides are Timestamp.toString text, so
            // they parse the same way.
            c = db.query(TABLE_NAME, null, "sent = 0 and error <= 5 and awaitingGps = 1 and " +
                            "(julianday('" + gpsTimeStamp + "') - julianday(" + COLUMN_RECVTIME + "))" + " *1440 >= 0.2",
                    null, null, null, COLUMN_KEY + " asc", "1");

            BaseLogger.INSTANCE.logDebugMessage(TAG, "GPS Transaction retreived = " + c.getCount());

            if (!c.moveToFirst()) {
                return null;
            }

            return getPenTransactionBean(c, context);

        } finally {
            close(db, c);
        }

    }

    /**
     * Applies one GPS fix to every row waiting for GPS, not just one. It then releases any status
     * 99 row that is no longer waiting on anything.
     */
    public void updateGpsTransactions(Context context, double gpsLong, double gpsLat, double gpsAlt, Timestamp gpsTimestamp){
        SQLiteDatabase db = openForReading(context);

        try {
            // The coordinates are written as quoted text. The DOUBLE columns have REAL affinity,
            // so SQLite stores numeric-looking text as a number. Clearing awaitingGps here is what
            // lets the next statement match rows that were waiting only for GPS.
            db.execSQL("UPDATE " + TABLE_NAME
                        + " SET "
                        + COLUMN_AWAITING_GPS + "=0"+", "+COLUMN_GPSLONG + " = '" + gpsLong + "', " + COLUMN_GPSLAT + " = '" + gpsLat+"', "
                    + COLUMN_GPSALT + " = '" + gpsAlt + "', " + COLUMN_GPSTIME + " = '" + gpsTimestamp
                        + "' WHERE " + COLUMN_AWAITING_GPS + "=1;" );
            // Must run after the GPS update. A status 99 row whose only set flag was awaitingGps
            // now has all four flags at 0 and moves to status 0, where getPendingTransaction can
            // pick it up.
            db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_STATUS + "=0 WHERE " +
                    COLUMN_AWAITING_PHOTO + "=0 AND " +
                    COLUMN_AWAITING_GPS + "=0 AND " +
                    COLUMN_AWAITING_VERIFICATION + "=0 AND " +
                    COLUMN_AWAITING_NOTARY + "=0 AND " +
                    COLUMN_STATUS + "=99" + ";");

        }finally {
            close(db, null);
            // Posted from finally, so listeners are told to recount even if either update threw.
            EventBus.getDefault().post(new UpdateFormsCountEvent());
        }
    }

    //Get the parked transactions from the PenTransaction Table
    public List<PenTransactionBean> getParkedTransactions(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            c = db.query(TABLE_NAME, null, COLUMN_STATUS + " = 4", null, null, null,
                    COLUMN_KEY + " asc");

            if (!c.moveToFirst()) {
                return null;
            }

            ArrayList<PenTransactionBean> result = new ArrayList<PenTransactionBean>();

            // moveToFirst already placed the cursor on the first row, so that row is added before
            // the loop; starting the loop with moveToNext would skip it.
            result.add(getPenTransactionBean(c, context));

            while (c.moveToNext()) {
                result.add(getPenTransactionBean(c, context));
            }

            return result;

        } finally {
            close(db, c);
        }
    }

    /**
     * Every row flagged awaitingVerification = 1, whatever its status, newest key first. Returns
     * null when none match.
     */
    public List<PenTransactionBean> getVerifiableTransactions(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            c = db.query(TABLE_NAME, null, COLUMN_AWAITING_VERIFICATION + " = 1", null, null, null,
                    COLUMN_KEY + " desc");

            if (!c.moveToFirst()) {
                return null;
            }

            ArrayList<PenTransactionBean> result = new ArrayList<PenTransactionBean>();

            result.add(getPenTransactionBean(c, context));

            while (c.moveToNext()) {
                result.add(getPenTransactionBean(c, context));
            }

            return result;

        } finally {
            close(db, c);
        }
    }

    /**
     * Counts unwatched inbox rows (status 99 and isTransactionWatched 0).
     */
    public int getCountOfIndexTransactions(Context context) {
        return getCountOfTransactions(context, INBOX_TRANSACTIONS_COUNT);
    }

    /**
     * Counts unwatched outbox rows (unsent, status 4, 2, 0 or 3).
     */
    public int getCountOfOutboxTransactions(Context context) {
        return getCountOfTransactions(context, OUTBOX_TRANSACTION_COUNT);
    }

    /**
     * Counts unwatched rows with a nonzero sent value.
     */
    public int getCountOfSentTransaction(Context context) {
        return getCountOfTransactions(context, SENT_TRANSACTION_COUNT);
    }

    /**
     * Counts by running the full query and reading the cursor's row count. Any exception is logged
     * and 0 is returned, so callers cannot tell a failure from an empty result.
     */
    private int getCountOfTransactions(Context context, String selectionQuery) {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;
        try {
            c = db.query(TABLE_NAME, null, selectionQuery, null, null, null,
                    COLUMN_KEY + " desc");

            // The finally block still closes the database and cursor after this value is chosen.
            return c.getCount();
        } catch (Exception ex) {
            BaseLogger.INSTANCE.logError(TAG, ex);
        }
        finally {
            close(db, c);
        }
        return 0;
    }

    /**
     * All status 99 rows, watched or not, newest key first. Returns null when empty.
     */
    public List<PenTransactionBean> getHistoryInboxTransactions(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            c = db.query(TABLE_NAME, null, INBOX_TRANSACTION_SELECTION, null, null, null,
                    COLUMN_KEY + " desc");

            if (!c.moveToFirst()) {
                return null;
            }

            ArrayList<PenTransactionBean> result = new ArrayList<PenTransactionBean>();

            result.add(getPenTransactionBean(c, context));

            while (c.moveToNext()) {
                result.add(getPenTransactionBean(c, context));
            }

            return result;

        } finally {
            close(db, c);
        }
    }

    /**
     * All outbox rows, watched or not, newest key first. Returns null when empty.
     */
    public List<PenTransactionBean> getHistoryOutboxTransactions(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            c = db.query(TABLE_NAME, null, OUTBOX_TRANSACTION_SELECTION, null, null, null,
                    COLUMN_KEY + " desc");

            if (!c.moveToFirst()) {
                return null;
            }

            ArrayList<PenTransactionBean> result = new ArrayList<PenTransactionBean>();

            result.add(getPenTransactionBean(c, context));

            while (c.moveToNext()) {
                result.add(getPenTransactionBean(c, context));
            }

            return result;

        } finally {
            close(db, c);
        }
    }

    /**
     * All rows with a nonzero sent value, newest first. Each returned bean's status is overwritten
     * to 11 in memory only.
     */
    public List<PenTransactionBean> getHistorySentTransactions(Context context) throws Exception {
        SQLiteDatabase db = openForReading(context);
        Cursor c = null;

        try {
            c = db.query(TABLE_NAME, null, SENT_TRANSACTION_SELECTION, null, null, null,
                    COLUMN_KEY + " desc");

            if (!c.moveToFirst()) {
                return null;
            }

            ArrayList<PenTransactionBean> result = new ArrayList<PenTransactionBean>();

            PenTransactionBean penTransactionBean = getPenTransactionBean(c, context);

            // The stored status is left unchanged. If a caller later passes this bean to update,
            // status 11 is written, and that is the status clearOldTransactions ages out.
            penTransactionBean.setStatus(11);
            result.add(penTransactionBean);

            while (c.moveToNext()) {
                penTransactionBean = getPenTransactionBean(c, context);
                penTransactionBean.setStatus(11);
                result.add(penTransactionBean);
            }

            return result;

        } finally {
            close(db, c);
        }
    }

    /**
     * Retires sent rows in two stages. Status 11 rows whose statustime is older than seven days
     * become status 10 and get a fresh statustime. Status 10 rows are then collected, their
     * attachments are deleted through TransactionFilesDAO, and the rows themselves are deleted.
     */
    public void clearOldTransactions(Context context) throws Exception {
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = openForWriting(context);

            long now = System.currentTimeMillis();
            Timestamp ts = new Timestamp(now);

            // statustime is compared as text against the bare date from date('now','-7 day'). A
            // stamp on the cutoff day itself is a longer string with the same prefix, so it
            // compares greater and that row is kept.
            db.execSQL("update " + TABLE_NAME + " set " + COLUMN_STATUS + " = '10', " +
                    COLUMN_STATUSTIME + " = '" + ts + "' WHERE " + COLUMN_STATUS + " = '11' " +
                    "and " + COLUMN_STATUSTIME + " < date('now','-7 day')");

            // The "= ts" branch is needed because the update just above overwrote statustime with
            // the current time. Without it, rows retired in this same call would fail the
            // seven-day test and stay behind until a later run.
            c = db.query(TABLE_NAME, null, COLUMN_STATUS + " = '10' " +
                    "and (" + COLUMN_STATUSTIME + " < date('now','-7 day') or " + COLUMN_STATUSTIME + " = '" + ts + "')", null, null, null,
                    COLUMN_KEY + " desc");

            if (c.moveToFirst()) {
                StringBuilder sb = new StringBuilder();

                // Keys are joined in descending order, so keys 12, 9 and 4 give "12,9,4", which is
                // used for both the attachment delete and the IN clause.
                sb.append(getPenTransactionBean(c, context).getKey());

                while (c.moveToNext()) {
                    PenTransactionBean penTransactionBean = getPenTransactionBean(c, context);
                    sb.append(",");
                    sb.append(penTransactionBean.getKey());
                }

                c.close();
                String idsString = sb.toString();

                TransactionFilesDAO transactionFilesDAO = new TransactionFilesDAO();

                // Attachments go first, keyed by the same id list, before the transaction rows
                // they belong to are deleted.
                transactionFilesDAO.deleteTransactionAttachments(context, idsString);

                db.delete(TABLE_NAME, COLUMN_KEY + " in (" + idsString + ")", null);
            }
        } finally {
            close(db, c);
            // Posted from finally, so a recount is requested even when nothing was deleted or a
            // step threw.
            EventBus.getDefault().post(new UpdateFormsCountEvent());
        }
    }

    // Get the PenTransactionBean object from Cursor c
    PenTransactionBean getPenTransactionBean(Cursor c, Context context) {
        int col_key = c.getColumnIndex(COLUMN_KEY);
        int col_recvtime = c.getColumnIndex(COLUMN_RECVTIME);
        int col_sendtime = c.getColumnIndex(COLUMN_SENDTIME);
        int col_sent = c.getColumnIndex(COLUMN_SENT);
        int col_error = c.getColumnIndex(COLUMN_ERROR);
        int col_errormessage = c.getColumnIndex(COLUMN_ERRORMESSAGE);
        int col_status = c.getColumnIndex(COLUMN_STATUS);
        int col_statustime = c.getColumnIndex(COLUMN_STATUSTIME);
        int col_verified = c.getColumnIndex(COLUMN_VERIFIED);
        int col_gpslong = c.getColumnIndex(COLUMN_GPSLONG);
        int col_gpslat = c.getColumnIndex(COLUMN_GPSLAT);
        int col_gpsalt = c.getColumnIndex(COLUMN_GPSALT);
        int col_gpstime = c.getColumnIndex(COLUMN_GPSTIME);
        int col_notary_pin = c.getColumnIndex(COLUMN_NOTARY_PIN);
        int col_notary_status = c.getColumnIndex(COLUMN_NOTARY_STATUS);
        int col_notary_client = c.getColumnIndex(COLUMN_NOTARY_CLIENT);
        int col_notary_pages = c.getColumnIndex(COLUMN_NOTARY_PAGES);
        int col_notary_pages_after = c.getColumnIndex(COLUMN_NOTARY_PAGES_AFTER);
        int col_notary_file_name = c.getColumnIndex(COLUMN_NOTARY_FILE_NAME);
        int col_notary_pack_complete = c.getColumnIndex(COLUMN_NOTARY_PACK_COMPLETE);
        int col_isTransactionWatched = c.getColumnIndex(COLUMN_IS_TRANSACTION_WATCHED);
        int col_awaiting_photo = c.getColumnIndex(COLUMN_AWAITING_PHOTO);
        int col_awaiting_gps = c.getColumnIndex(COLUMN_AWAITING_GPS);
        int col_awaiting_verification = c.getColumnIndex(COLUMN_AWAITING_VERIFICATION);
        int col_awaiting_notary = c.getColumnIndex(COLUMN_AWAITING_NOTARY);
        int col_mandatory_photo = c.getColumnIndex(COLUMN_MANDATORY_PHOTO);

        PenTransactionBean penTransactionBean = new PenTransactionBean(context);

        if (col_key != -1) {
            penTransactionBean.setKey(c.getInt(col_key));
        }

        if (col_recvtime != -1) {
            String dateStr = c.getString(col_recvtime);

            // A NULL time leaves the field unset. Non-null text must be in Timestamp.valueOf's
            // escape format, which is the format getContextValues writes; otherwise valueOf throws
            // IllegalArgumentException.
            if (dateStr != null) {
                penTransactionBean.setReceivedTime(Timestamp.valueOf(dateStr));
            }
        }

        if (col_sendtime != -1) {
            String dateStr = c.getString(col_sendtime);

            if (dateStr != null) {
                penTransactionBean.setSendTime(Timestamp.valueOf(dateStr));
            }
        }

        if (col_sent != -1) {
            penTransactionBean.setSent(c.getInt(col_sent));
        }

        if (col_error != -1) {
            penTransactionBean.setError(c.getInt(col_error));
        }

        if (col_errormessage != -1) {
            penTransactionBean.setErrorMessage(c.getString(col_errormessage));
        }

        if (col_status != -1) {
            penTransactionBean.setStatus(c.getInt(col_status));
        }

        if (col_verified != -1) {
            penTransactionBean.setVerified(c.getInt(col_verified));
        }

        if (col_statustime != -1) {
            String dateStr = c.getString(col_statustime);

            if (dateStr != null) {
                penTransactionBean.setStatusTime(Timestamp.valueOf(dateStr));
            }
        }

        if (col_gpslong != -1) {
            penTransactionBean.setGpsLong(c.getDouble(col_gpslong));
        }

        if (col_gpslat != -1) {
            penTransactionBean.setGpsLat(c.getDouble(col_gpslat));
        }

        if (col_gpsalt != -1) {
            penTransactionBean.setGpsAlt(c.getDouble(col_gpsalt));
        }

        if (col_gpstime != -1) {
            String dateStr = c.getString(col_gpstime);

            if (dateStr != null) {
                penTransactionBean.setGpsTime(Timestamp.valueOf(dateStr));
            }
        }

        if (col_notary_pin != -1) {
            penTransactionBean.setNotaryPin(c.getString(col_notary_pin));
        }

        if (col_notary_status != -1) {
            penTransactionBean.setNotaryStatus(c.getInt(col_notary_status));
        }

        if (col_notary_client != -1) {
            // Stored as an integer, and only the value 1 reads as true. Any other value, including
            // 2, maps to false, and the awaiting, watched and mandatory flags below follow the
            // same rule.
            penTransactionBean.setNotaryClient(c.getInt(col_notary_client) == 1);
        }

        if (col_notary_pages != -1) {
            penTransactionBean.setNotaryPages(c.getInt(col_notary_pages));
        }

        if (col_notary_pages_after != -1) {
            penTransactionBean.setNotaryPagesAfter(c.getInt(col_notary_pages_after));
        }

        if (col_notary_file_name != -1) {
            penTransactionBean.setNotaryFileName(c.getString(col_notary_file_name));
        }

        if (col_notary_pack_complete != -1) {
            penTransactionBean.setNotaryPackComplete(c.getInt(col_notary_pack_complete) == 1);
        }

        // The awaitingPhoto column maps to the bean's awaitingAttach property.
        if (col_awaiting_photo != -1) {
            penTransactionBean.setAwaitingAttach(c.getInt(col_awaiting_photo) == 1, true);
        }

        if (col_isTransactionWatched != -1) {
            penTransactionBean.setTransactionWatched(c.getInt(col_isTransactionWatched) == 1);
        }

        if (col_awaiting_gps != -1) {
            penTransactionBean.setAwaitingGps(c.getInt(col_awaiting_gps) == 1, true);
        }

        if (col_awaiting_verification != -1) {
            penTransactionBean.setAwaitingVerification(c.getInt(col_awaiting_verification) == 1, true);
        }

        if (col_awaiting_notary != -1) {
            penTransactionBean.setAwaitingNotary(c.getInt(col_awaiting_notary) == 1, true);
        }

        if (col_mandatory_photo != -1) {
            penTransactionBean.setMandatoryPhoto(c.getInt(col_mandatory_photo) == 1);
        }

        return penTransactionBean;
    }

    /**
     * Inverse of the cursor mapping. Timestamps become Timestamp.toString text, or NULL when
     * unset, and booleans become 1 or 0. The key is left out, so insert lets AUTOINCREMENT assign
     * it and update never changes a row's key.
     */
    private ContentValues getContextValues(PenTransactionBean penTransactionBean){
        ContentValues values = new ContentValues();
        Timestamp tmpTimestamp = penTransactionBean.getReceivedTime();

        values.put(COLUMN_RECVTIME, tmpTimestamp == null ? null : tmpTimestamp.toString());

        tmpTimestamp = penTransactionBean.getSendTime();

        values.put(COLUMN_SENDTIME, tmpTimestamp == null ? null : tmpTimestamp.toString());
        values.put(COLUMN_SENT , penTransactionBean.getSent());
        values.put(COLUMN_ERROR , penTransactionBean.getError());
        values.put(COLUMN_ERRORMESSAGE , penTransactionBean.getErrorMessage());
        values.put(COLUMN_STATUS , penTransactionBean.getStatus());
        values.put(COLUMN_VERIFIED , penTransactionBean.getVerified());
        tmpTimestamp = penTransactionBean.getStatusTime();
        values.put(COLUMN_STATUSTIME , tmpTimestamp == null ? null : tmpTimestamp.toString());
        values.put(COLUMN_GPSLONG , penTransactionBean.getGpsLong());
        values.put(COLUMN_GPSLAT , penTransactionBean.getGpsLat());
        values.put(COLUMN_GPSALT , penTransactionBean.getGpsAlt());
        tmpTimestamp = penTransactionBean.getGpsTime();
        values.put(COLUMN_GPSTIME , tmpTimestamp == null ? null : tmpTimestamp.toString());
        values.put(COLUMN_NOTARY_PIN , penTransactionBean.getNotaryPin());
        values.put(COLUMN_NOTARY_STATUS, penTransactionBean.getNotaryStatus());
        values.put(COLUMN_NOTARY_CLIENT, penTransactionBean.isNotaryClient() ? 1 : 0);
        values.put(COLUMN_NOTARY_PAGES, penTransactionBean.getNotaryPages());
        values.put(COLUMN_NOTARY_PAGES_AFTER, penTransactionBean.getNotaryPagesAfter());
        values.put(COLUMN_NOTARY_FILE_NAME, penTransactionBean.getNotaryFileName());
        values.put(COLUMN_NOTARY_PACK_COMPLETE, penTransactionBean.isNotaryPackComplete() ? 1 : 0);
        values.put(COLUMN_IS_TRANSACTION_WATCHED, penTransactionBean.isTransactionWatched() ? 1 : 0);
        values.put(COLUMN_AWAITING_PHOTO, penTransactionBean.isAwaitingAttach() ? 1 : 0);
        values.put(COLUMN_AWAITING_GPS, penTransactionBean.isAwaitingGps() ? 1 : 0);
        values.put(COLUMN_AWAITING_VERIFICATION, penTransactionBean.isAwaitingVerification() ? 1 : 0);
        values.put(COLUMN_AWAITING_NOTARY, penTransactionBean.isAwaitingNotary() ? 1 : 0);
        values.put(COLUMN_MANDATORY_PHOTO, penTransactionBean.isMandatoryPhoto() ? 1 : 0);

        return values;
    }

    /**
     * Inserts the bean as a new row and writes the assigned key back onto it.
     * SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves the bean's key at -1.
     */
    public void create(PenTransactionBean penTransactionBean, Context context) {
        SQLiteDatabase db = null;

        try {
            ContentValues values = getContextValues(penTransactionBean);

            db = openForWriting(context);

            long rowId = db.insert(TABLE_NAME, null, values);
            // The long row id is narrowed to int to fit the bean's key.
            penTransactionBean.setKey((int) rowId);

            BaseLogger.INSTANCE.logDebugMessage(TAG, " Pen Transaction Created/inserted at key: " + rowId);
        }finally {
            BaseLogger.INSTANCE.logDebugMessage("STATUS", "Update form count event");
            close(db, null);
            // Posted in finally whether or not the insert succeeded.
            EventBus.getDefault().post(new UpdateFormsCountEvent());
        }
    }

    //Update the PenTRansactionbean when there is change in its parameters
    public boolean update(PenTransactionBean penTransactionBean, Context context) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = getContextValues(penTransactionBean);

            db = openForWriting(context);

            rowId = db.update(TABLE_NAME, values, COLUMN_KEY + " = " + penTransactionBean.getKey(), null);

            // Exactly one row is expected, since the match is on the primary key. Zero rows is
            // logged with the key so the failed lookup can be traced.
            if (rowId == 1) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, " Pen Transaction was updated SUCCESSFULLY: status " + penTransactionBean.getStatus());
            } else {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "Pen Transaction was NOT Updated Successfully No of rows affected: "+rowId + "  For the key: "+ penTransactionBean.getKey());
            }

            return rowId > 0;
        } finally {
            close(db, null);
            // Unlike create, the count event is posted only when a row actually changed.
            if (rowId > 0) {
                BaseLogger.INSTANCE.logDebugMessage("STATUS", "Update form count event");
                EventBus.getDefault().post(new UpdateFormsCountEvent());
            }
        }
    }

    /**
     * Comma-separated list of seven columns: key, received time, send time, sent, error, error
     * message and status. A cursor over only these columns still maps correctly because
     * getPenTransactionBean skips absent columns.
     */
    String getAllColumnString() {
        return COLUMN_KEY + " , " + COLUMN_RECVTIME + " , " + COLUMN_SENDTIME + " , " +
                COLUMN_SENT + " , " + COLUMN_ERROR + " , " +
                COLUMN_ERRORMESSAGE + " , " + COLUMN_STATUS;
    }
}
