/*
 * Stores and queries page ranges, each tied to an app key, in the VerificationApplications SQLite
 * table. Reads open a readable database and run a query whose where clause is built by
 * concatenating the given numbers. They turn each row into a PageRangeBean through
 * getVerificationBean and close cursor and database in a finally block. Writes map a bean to
 * ContentValues, open a writable database and close it afterwards.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.exceptions.PlatformNotSupportedException;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VerificationApplicationDAO extends DAOBase {

	private static final String COLUMN_KEY = "sqlappkey";
	private static final String COLUMN_APP_KEY = "appkey";
	private static final String COLUMN_PAGE_RANGE_START = "pagerangestart";
	private static final String COLUMN_PAGE_RANGE_END = "pagerangeend";

	/**
	 * Set on the first getInstance call; later calls return the same object.
	 */
	static DAOBase instance;

	private static final String TAG = "VerificationDao";

	public static DAOBase getInstance() {
		if (instance == null)
			instance = new VerificationApplicationDAO();
		return instance;
	}

	static String TABLE_NAME = "VerificationApplications";
	/**
	 * sqlappkey is the row id that create writes back into the bean; pagerangestart and
	 * pagerangeend are the bounds that getAppKeyFromPageAddress matches inclusively.
	 */
	static String CREATE_TABLE_QUERY = "CREATE TABLE "
			+ TABLE_NAME
			+ "( sqlappkey INTEGER PRIMARY KEY AUTOINCREMENT, appkey INTEGER, pagerangestart LONG, pagerangeend LONG)";

	/**
	 * Returns null, not an empty vector, when no row has the app key, so callers must check for
	 * null.
	 */
	public Vector<PageRangeBean> getVerificationBeansForAppKey(Context appContext, long appKey) throws Exception {
		SQLiteDatabase db = openForReading(appContext);
		Cursor dbCursor = null;
		try {

			dbCursor = db.query(TABLE_NAME, null, COLUMN_APP_KEY + " = " + appKey, null, null, null, null);

			// Build a bean for every matching row
			if (dbCursor.moveToFirst()) {
				Vector<PageRangeBean> rangeList = new Vector<PageRangeBean>(6, 6);
				PageRangeBean entry = getVerificationBean(dbCursor, appContext);
				rangeList.add(entry);
				while (dbCursor.moveToNext()) {
					entry = getVerificationBean(dbCursor, appContext);
					rangeList.add(entry);
				}

				return rangeList;
			}

		} finally {
			close(db, dbCursor);
		}

		return null;
	}

	/**
	 * Needs an exact match on app key, start and end; the query is limited to one row because only
	 * existence matters.
	 */
	public boolean isPageRangeInDB(Context appContext, int appKey, long pageStart, long pageEnd) {
		SQLiteDatabase db = openForReading(appContext);
		Cursor dbCursor = null;
		try {

			dbCursor = db.query(TABLE_NAME, null,
					COLUMN_APP_KEY + " = " + appKey + " and " + COLUMN_PAGE_RANGE_START + " = " + pageStart + " and "
							+ COLUMN_PAGE_RANGE_END + " = " + pageEnd, null, null, null, null, "1");

			if (dbCursor.moveToFirst()) {
				return true;
			}

		} finally {
			close(db, dbCursor);
		}

		return false;
	}

	public void getPageAddressFromAppKey(Context appContext, int appKey) {
		SQLiteDatabase db = openForReading(appContext);
		Cursor dbCursor = null;
		try {
			dbCursor = db.query(TABLE_NAME, null, null, null, null, null, null, "1");

			dbCursor.moveToFirst();
			if (!dbCursor.isAfterLast()) {
				getVerificationBean(dbCursor, appContext);
			}

		} finally {
			close(db, dbCursor);
		}
	}

	/**
	 * Finds the first range whose bounds enclose the address, both ends included. For example,
	 * address 150 matches a row with start 100 and end 200, and also one with start 150 and end
	 * 150. Returns null for a null or empty address or when nothing matches.
	 */
	public PageRangeBean getAppKeyFromPageAddress(Context appContext, String pageAddress) {
		if (TextUtils.isEmpty(pageAddress)) {
			return null;
		}

		// A non-numeric address makes parseLong throw NumberFormatException, which this method
		// does not catch.
		long pageAddressLong = Long.parseLong(pageAddress);
		SQLiteDatabase db = openForReading(appContext);
		Cursor dbCursor = null;
		try {
			dbCursor = db.query(TABLE_NAME, null, COLUMN_PAGE_RANGE_START + " <= " + pageAddressLong + " and "
					+ COLUMN_PAGE_RANGE_END + " >= " + pageAddressLong, null, null, null, null, "1");

			dbCursor.moveToFirst();
			if (!dbCursor.isAfterLast()) {
				PageRangeBean entry = getVerificationBean(dbCursor, appContext);
				return entry;
			}

		} finally {
			close(db, dbCursor);
		}

		return null;
	}

	public List<Integer> getAllAppKeys(Context appContext) {
		SQLiteDatabase db = openForReading(appContext);
		Cursor dbCursor = null;
		try {
			dbCursor = db.rawQuery("SELECT DISTINCT " + COLUMN_APP_KEY + " from " + TABLE_NAME, null);

			dbCursor.moveToFirst();
			if (!dbCursor.isAfterLast()) {
				List<Integer> appKeys = new ArrayList<Integer>();
				do {
					// The cursor carries only the appkey column, so getVerificationBean gets -1
					// for the other indexes and sets only the app key.
					PageRangeBean entry = getVerificationBean(dbCursor, appContext);
					appKeys.add(entry.getAppKey());
				} while (dbCursor.moveToNext());

				return appKeys;
			}
		} catch (Exception e) {
			BaseLogger.INSTANCE.logError(TAG, "Exception retrieving appKeys: " + e.toString());
			// An error yields null, the same value an empty table gives, so callers cannot tell
			// the two apart.
			return null;
		} finally {
			close(db, dbCursor);
		}

		return null;
	}

	/**
	 * Deletes every row and, only if at least one row was removed, deletes the description file
	 * directory. Returns true only when rows were deleted and the directory lookup did not fail.
	 * An empty table returns false and leaves the directory alone.
	 */
	public boolean clearAllRecords(Context appContext) {
		SQLiteDatabase db = openForReading(appContext);
		try {

			int i = db.delete(TABLE_NAME, null, null);
			if (i > 0) {
				// Delete file directory
				String descFolderName = FileTools.getDescFileName();
				try {
					java.io.File Dir = FileTools.getDirTarget(appContext, descFolderName);
					FileTools.deleteDirectory(Dir);
				} catch (PlatformNotSupportedException e) {
					BaseLogger.INSTANCE.logError(TAG, "PlatformNotSupportedException getting desc dir: " + e.toString());
					return false;
				}

				return true;
			}
			return false;
		} finally {
			close(db, null);
		}
	}

	/**
	 * Reads columns by name, so it works with cursors that carry only some of them; a missing
	 * column gives index -1 and that field keeps whatever the PageRangeBean constructor set.
	 * Values are read as strings and parsed, so a NULL in a present column makes the parse throw.
	 */
	PageRangeBean getVerificationBean(Cursor c, Context appContext) {
		int keyIndex = c.getColumnIndex(COLUMN_KEY);
		int appKeyIndex = c.getColumnIndex(COLUMN_APP_KEY);
		int pageRangeStartIndex = c.getColumnIndex(COLUMN_PAGE_RANGE_START);
		int pageRangeEndIndex = c.getColumnIndex(COLUMN_PAGE_RANGE_END);

		PageRangeBean entry = new PageRangeBean(appContext);
		if (keyIndex != -1) {
			entry.setKey(Integer.parseInt(c.getString(keyIndex)));
		}
		if (appKeyIndex != -1) {
			entry.setAppKey(Integer.parseInt(c.getString(appKeyIndex)));
		}
		if (pageRangeStartIndex != -1) {
			entry.setPageRangeStart(Long.parseLong(c.getString(pageRangeStartIndex)));
		}
		if (pageRangeEndIndex != -1) {
			entry.setPageRangeEnd(Long.parseLong(c.getString(pageRangeEndIndex)));
		}

		return entry;
	}

	/**
	 * Leaves out sqlappkey so the database assigns it on insert and update never changes it.
	 */
	private ContentValues getContentValues(PageRangeBean entry) {
		ContentValues args = new ContentValues();
		args.put(COLUMN_APP_KEY, entry.getAppKey());
		args.put(COLUMN_PAGE_RANGE_START, entry.getPageRangeStart());
		args.put(COLUMN_PAGE_RANGE_END, entry.getPageRangeEnd());
		return args;
	}

	public void create(PageRangeBean entry, Context appContext) {
		SQLiteDatabase db = null;
		try {
			ContentValues cv = getContentValues(entry);
			db = openForWriting(appContext);
			// insert returns the new row id, or -1 on failure, and the bean's key is set to that
			// value cast to int.
			long rowid = db.insert(TABLE_NAME, null, cv);
			entry.setKey((int) rowid);
		} finally {
			close(db, null);
		}
	}

	public boolean update(PageRangeBean entry, Context appContext) {
		SQLiteDatabase db = null;
		try {
			ContentValues cv = getContentValues(entry);
			db = openForWriting(appContext);
			// Matches on the bean's sqlappkey, so the bean's key must already be set, as create
			// does. Returns true if any row changed, and any count other than exactly one is
			// logged at debug level.
			int numRows = db.update(TABLE_NAME, cv, COLUMN_KEY + " = " + entry.getKey(), null);
			if (numRows != 1) {
				BaseLogger.INSTANCE.logDebugMessage(TAG, "File Transaction was NOT Updated Successfully No of rows affected: "
						+ numRows + "  For the key: " + entry.getKey() + "  ApplicationName: " + entry.getAppKey());
			}
			return numRows > 0;
		} finally {
			close(db, null);
		}
	}

	public boolean deleteRange(Context appContext, int appKey, long pageRangeStart, long pageRangeEnd) {
		SQLiteDatabase db = null;
		int numRows;
		try {
			db = openForWriting(appContext);
			numRows = db.delete(TABLE_NAME, COLUMN_APP_KEY + " = " + appKey + " and " + COLUMN_PAGE_RANGE_START + " = "
					+ pageRangeStart + " and " + COLUMN_PAGE_RANGE_END + " = " + pageRangeEnd, null);
		} finally {
			close(db, null);
		}
		// Deleting nothing counts as success, so removing a range that is already gone returns
		// true; only more than one matching row gives false.
		if (numRows == 0) {
			return true;
		}
		return numRows == 1;
	}

	public boolean deleteAppKey(Context appContext, int appKey) {
		SQLiteDatabase db = null;
		int numRows;
		try {
			db = openForWriting(appContext);
			numRows = db.delete(TABLE_NAME, COLUMN_APP_KEY + " = " + appKey, null);
			BaseLogger.INSTANCE.logDebugMessage(TAG, "deleted appKey: " + appKey + ", noOfRowsAffected: "
					+ numRows);
		} finally {
			close(db, null);
		}

		// delete returns a count of zero or more, so this is true whenever the delete finishes
		// without throwing.
		return numRows > -1;
	}

}
