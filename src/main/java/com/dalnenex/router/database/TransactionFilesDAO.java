/*
 * Records files linked to a pen transaction in the TransactionFiles SQLite table and reads them
 * back as TransactionFileBean objects. Every query builds beans through getTransactionFileBean,
 * and create and update build their row through getContextValues, so those two methods define how
 * bean fields map to columns. Lists come back ordered by uploadOrder, highest first, except in
 * getPgcFileName, which takes the lowest. Lookups that find no row return null, or false in
 * isFileRegistered, rather than an empty collection. Each method opens its own database handle and
 * closes it in a finally block.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.utilities.BaseLogger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Manages TransactionFile table in db
 *
 */
public class TransactionFilesDAO extends DAOBase {

     private final static String TAG = TransactionFilesDAO.class.getSimpleName();
     static final String TABLE_NAME = "TransactionFiles";

     private final static String COLUMN_KEY = "transactionfile_key";
     private final static String COLUMN_PENTRANC_FKEY = "pentransaction_fkey";
     private final static String COLUMN_FILE_PATH = "filepath";
     private final static String COLUMN_FILE_TYPE = "filetype";
     private final static String COLUMN_FILE_NAME = "filename";
     private final static String COLUMN_FILE_SIZE = "filesize";
     private final static String COLUMN_FILE_URI = "fileuri";
     private final static String COLUMN_SENDTIME = "sendtime";
     private final static String COLUMN_SENT = "sent";
     private final static String COLUMN_UPLOAD_ORDER = "uploadOrder"; // Used to order the files when uploading

     /**
      * sendtime holds the text produced by Timestamp.toString, and filetype holds short tags such
      * as pgc or jpg2. SQLite does not enforce varchar lengths, so the four-letter tag is stored
      * whole despite varchar(3). The foreign key names the pentransaction_key column of
      * PenTransactionDAO's table.
      */
     static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
               + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + COLUMN_PENTRANC_FKEY + " INTEGER, "
               + COLUMN_FILE_PATH + " varchar(255), "
               + COLUMN_FILE_NAME + " varchar(255), "
               + COLUMN_FILE_TYPE + " varchar(3), "
               + COLUMN_FILE_URI + " varchar(255), "
               + COLUMN_FILE_SIZE + " INTEGER, "
               + COLUMN_SENDTIME + " TIMESTAMP, "
               + COLUMN_SENT + " INTEGER, "
               + COLUMN_UPLOAD_ORDER + " INTEGER, "
               + "FOREIGN KEY(" + COLUMN_PENTRANC_FKEY + ") REFERENCES " + PenTransactionDAO.TABLE_NAME + "(pentransaction_key)"
               + ")";

     private static DAOBase instance = null;

     /**
      * The instance is created on the first call and reused after that; callers cast the DAOBase
      * result to reach these methods.
      */
     public static DAOBase getInstance() {

          if ( instance == null )
                    instance = new TransactionFilesDAO();

          return instance;

     }

     /**
      * Looks up one row by its primary key, so at most one row matches and the sort order has no
      * effect. Returns null when the key is unknown.
      */
     public TransactionFileBean getTransactionFile( int key, Context context ) {

          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               cursor = db.query(TABLE_NAME, null, COLUMN_KEY + " = " + key, null, null, null, COLUMN_UPLOAD_ORDER + " desc");

               if ( !cursor.moveToFirst() )
                    return null;

               TransactionFileBean tFileBean = getTransactionFileBean(cursor, context);
               return tFileBean;

          } finally {

               close(db, cursor);

          }

     }

     /**
      * Get all attached photos to a form.
      */
     public ArrayList< TransactionFileBean > getAttachedFormPhotos( int transactionKey, Context context ) throws Exception {

          // Photo attachments are the rows of this transaction whose file type is exactly jpg2;
          // every other type is left out. Returns null, not an empty list, when there are none.
          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               cursor = db.query(TABLE_NAME, null, COLUMN_PENTRANC_FKEY + " = " + transactionKey + " AND " + COLUMN_FILE_TYPE + "=" + "'jpg2'", null,
                         null, null, COLUMN_UPLOAD_ORDER + " desc");

               if ( !cursor.moveToFirst() )
                    return null;

               ArrayList< TransactionFileBean > attachmentFileVector = new ArrayList< TransactionFileBean >();

               // The row already under the cursor after moveToFirst is read before the loop, and
               // moveToNext then advances until the cursor runs out.
               attachmentFileVector.add(getTransactionFileBean(cursor, context));
               while ( cursor.moveToNext() ) {
                    attachmentFileVector.add(getTransactionFileBean(cursor, context));
               }

               return attachmentFileVector;

          } finally {

               close(db, cursor);

          }

     }

     /**
      * Gets all the transactionFileBeans for a particular fKey
      */
     public Vector< TransactionFileBean > getTransactionFiles( int fKey, Context context ) throws Exception {

          // Returns every file of the transaction whatever its type, highest uploadOrder first, or
          // null when the transaction has none.
          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               cursor = db.query(TABLE_NAME, null, COLUMN_PENTRANC_FKEY + " = " + fKey, null, null, null, COLUMN_UPLOAD_ORDER + " desc");

               if ( !cursor.moveToFirst() )
                    return null;

               // The Vector starts with room for six beans and grows by six at a time.
               Vector< TransactionFileBean > tFileVector = new Vector< TransactionFileBean >(6, 6);

               tFileVector.add(getTransactionFileBean(cursor, context));
               while ( cursor.moveToNext() ) {
                    tFileVector.add(getTransactionFileBean(cursor, context));
               }

               return tFileVector;

          } finally {

               close(db, cursor);

          }

     }

     /**
      * Returns the .pgc file name for a particular transactionKey.
      */
     public String getPgcFileName( Context context, int transactionKey ) {

          // When there are several pgc rows, ascending order with a limit of "1" picks the one
          // with the smallest uploadOrder. Only its file name is returned, or null when the
          // transaction has no pgc row.
          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               // get the first .pgc file ordered by upload order
               cursor = db.query(TABLE_NAME, null, COLUMN_PENTRANC_FKEY + " = " + transactionKey + " and " + COLUMN_FILE_TYPE + " = 'pgc'",
                         null, null, null, COLUMN_UPLOAD_ORDER + " asc", "1");

               if ( !cursor.moveToFirst() )
                    return null;

               TransactionFileBean tFileBean = getTransactionFileBean(cursor, context);
               return tFileBean.getFileName();

          } finally {

               close(db, cursor);

          }

     }

     /**
      * Look up this file name in the TransactionFiles table to see if it has already
      * been registered in the database.
      */
     public boolean isFileRegistered( String fileName, Context context ) {

          // Matches the exact file name across all transactions. One matching row is enough for
          // true, and no match gives false.
          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               cursor = db.query(TransactionFilesDAO.TABLE_NAME, null, COLUMN_FILE_NAME + " = ?", new String[] { String.valueOf(fileName) }, null, null, null);

               if ( !cursor.moveToFirst() ) {
                    return false;
               } else
                    return true;

          } finally {

               close(db, cursor);

          }
     }

     /**
      * Gets TransactionFileBean from the cursor
      */
     TransactionFileBean getTransactionFileBean( Cursor cursor, Context context ) {

          // Get column indexes to retrieve the values
          int columnKeyIndex = cursor.getColumnIndex(COLUMN_KEY);
          // Each index is -1 when the cursor lacks that column, and the matching setter is then
          // skipped. The queries here use a null projection, so every column is present.
          int columnPenKeyIndex = cursor.getColumnIndex(COLUMN_PENTRANC_FKEY);
          int columnFilePathIndex = cursor.getColumnIndex(COLUMN_FILE_PATH);
          int columnFileNameIndex = cursor.getColumnIndex(COLUMN_FILE_NAME);
          int columnFileTypeIndex = cursor.getColumnIndex(COLUMN_FILE_TYPE);
          int columnFileURIIndex = cursor.getColumnIndex(COLUMN_FILE_URI);
          int columnFileSizeIndex = cursor.getColumnIndex(COLUMN_FILE_SIZE);
          int columnSendTimeIndex = cursor.getColumnIndex(COLUMN_SENDTIME);
          int columnSentIndex = cursor.getColumnIndex(COLUMN_SENT);
          int columnUploadOrderIndex = cursor.getColumnIndex(COLUMN_UPLOAD_ORDER);

          // Build the TransactionFileBean
          TransactionFileBean tFileBean = new TransactionFileBean(context);

          if ( columnKeyIndex != -1 ) {
               // The key and transaction key are read as text and parsed, so a NULL in either
               // makes Integer.parseInt throw NumberFormatException.
               tFileBean.setKey(Integer.parseInt(cursor.getString(columnKeyIndex)));
          }

          if ( columnPenKeyIndex != -1 ) {
               tFileBean.setTransaction_fkey(Integer.parseInt(cursor.getString(columnPenKeyIndex)));
          }

          if ( columnFilePathIndex != -1 ) {
               tFileBean.setFilePath(cursor.getString(columnFilePathIndex));
          }

          if ( columnFileNameIndex != -1 ) {
               tFileBean.setFileName(cursor.getString(columnFileNameIndex));
          }

          if ( columnFileTypeIndex != -1 ) {
               tFileBean.setFileType(cursor.getString(columnFileTypeIndex));
          }

          if ( columnFileURIIndex != -1 ) {
               tFileBean.setFileURI(cursor.getString(columnFileURIIndex));
          }

          if ( columnFileSizeIndex != -1 ) {
               tFileBean.setFileSize(cursor.getInt(columnFileSizeIndex));
          }

          // sendtime is NULL when getContextValues saw a null Timestamp, and the check leaves the
          // bean's send time unset in that case. Otherwise Timestamp.valueOf parses the yyyy-mm-dd
          // hh:mm:ss[.f] text that getContextValues wrote.
          if ( columnSendTimeIndex != -1 && cursor.getString(columnSendTimeIndex) != null ) {
               tFileBean.setSendTime(Timestamp.valueOf(cursor.getString(columnSendTimeIndex)));
          }

          if ( columnSentIndex != -1 ) {
               tFileBean.setSent(cursor.getInt(columnSentIndex));
          }

          if ( columnUploadOrderIndex != -1 ) {
               tFileBean.setUploadOrder(cursor.getInt(columnUploadOrderIndex));
          }

          return tFileBean;
     }

     /**
      * Deletes a list of records given its transactionKeys.
      */
     public void deleteTransactionAttachments( Context context, String transactionKeys ) {

          // transactionKeys is placed directly inside an IN list, so it must be a comma-separated
          // list of integers. For example, "3,5,9" deletes the files of transactions 3, 5 and 9.
          SQLiteDatabase db = null;

          try {
               db = openForWriting(context);
               db.delete(TransactionFilesDAO.TABLE_NAME, COLUMN_PENTRANC_FKEY + " in (" + transactionKeys + ")", null);
          } finally {

               close(db, null);

          }
     }

     /**
      * Removes a single file row by its own primary key, whereas deleteTransactionAttachments
      * removes rows by transaction.
      */
     public void deleteAttachment( Context context, int key ) {

          SQLiteDatabase db = null;

          try {
               db = openForWriting(context);
               db.delete(TransactionFilesDAO.TABLE_NAME, COLUMN_KEY + " = " + key, null);
          } finally {

               close(db, null);

          }
     }

     /**
      * Creates the cValues for this TransactionBean
      */
     private ContentValues getContextValues( TransactionFileBean tFileBean ) {

          // The key column is not put, so insert lets SQLite assign it and update leaves it
          // unchanged.
          ContentValues cValues = new ContentValues();

          cValues.put(COLUMN_FILE_NAME, tFileBean.getFileName());
          cValues.put(COLUMN_FILE_PATH, tFileBean.getFilePath());
          cValues.put(COLUMN_FILE_TYPE, tFileBean.getFileType());
          cValues.put(COLUMN_FILE_URI, tFileBean.getFileURI());
          cValues.put(COLUMN_FILE_SIZE, tFileBean.getFileSize());
          cValues.put(COLUMN_PENTRANC_FKEY, tFileBean.getTransaction_fkey());

          Timestamp timeStamp = tFileBean.getSendTime();

          // A null send time becomes SQL NULL. Otherwise Timestamp.toString gives the text that
          // getTransactionFileBean parses back with Timestamp.valueOf.
          cValues.put(COLUMN_SENDTIME, timeStamp == null ? null : timeStamp.toString());
          cValues.put(COLUMN_SENT, tFileBean.getSent());
          cValues.put(COLUMN_UPLOAD_ORDER, tFileBean.getUploadOrder());

          return cValues;

     }

     /**
      * Creates the TransactionFileBean in DB and sets the new key on the bean
      */
     public void create( TransactionFileBean tFileBean, Context context ) {

          SQLiteDatabase db = null;

          try {

               ContentValues cValues = getContextValues(tFileBean);
               db = openForWriting(context);
               // insert returns the new row id, or -1 on failure, and that value, narrowed to int,
               // is set as the bean's key.
               long result = db.insert(TABLE_NAME, null, cValues);
               tFileBean.setKey((int)result);

          } finally {

               close(db, null);

          }

     }

     /**
      * Updates the TransactionFileBean in DB and returns the boolean (whether the update was successful)
      */
     public boolean update( TransactionFileBean tFileBean, Context context ) {

          SQLiteDatabase db = null;

          try {

               ContentValues cValues = getContextValues(tFileBean);
               db = openForWriting(context);
               // Matches on the bean's key, so at most one row changes. Each outcome is logged,
               // and the method returns true when a row was updated.
               int result = db.update(TABLE_NAME, cValues, COLUMN_KEY + " = " + tFileBean.getKey(), null);
               if ( result == 1 )
                    BaseLogger.INSTANCE.logDebugMessage(TAG, " File Transaction updation was SUCCESSFULL of key: " + tFileBean.getKey() + " FileName: " + tFileBean.getFileName());
               else
                    BaseLogger.INSTANCE.logDebugMessage(TAG, "File Transaction was NOT Updated Successfully " + "No of rows affected: " + result + "  For the key: " + tFileBean.getKey() + "  FileNAme: " + tFileBean.getFileName());

               return (result > 0);

          } finally {

               close(db, null);

          }

     }

}
