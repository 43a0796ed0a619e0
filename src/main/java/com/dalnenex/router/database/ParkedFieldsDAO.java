/*
 * Stores form field values in the ParkedFields SQLite table and reads them back, keyed both by an
 * app key and by a transaction key. Reads run a query and turn each cursor row into a
 * ParkedFieldBean through getParkedFieldBean. Writes turn a bean into ContentValues through
 * getContentValues before an insert or update. The field value is the only column passed through
 * Encryption.convertData, with mode 1 on the way in and mode 2 on the way out, so the two calls
 * must stay paired. getInstance hands out one shared instance, and each method opens its own
 * database handle and closes it in a finally block.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.connect.soap.SecurityModule.Encryption;
import com.dalnenex.router.database.beans.ParkedFieldBean;

import java.util.Vector;

public class ParkedFieldsDAO extends DAOBase {

     private final static String TAG = ParkedFieldsDAO.class.getSimpleName();
     static final String TABLE_NAME = "ParkedFields";

     //column names
     protected static final String COLUMN_KEY = "parkedfield_key";
     private static final String COLUMN_APP_KEY = "appkey";
     private static final String COLUMN_FIELD_NAME = "fieldname";
     protected static final String COLUMN_FIELD_VALUE = "fieldvalue";
     private static final String COLUMN_FIELD_TYPE = "fieldtype";
     protected static final String COLUMN_FORM_NUMBER = "formnumber";
     protected static final String COLUMN_TRANSACTION_FKEY = "transactionfkey";

     /**
      * SQLite assigns the key column on insert, which is why getContentValues never sets it.
      * Unlike the other tables here, this statement has no IF NOT EXISTS, so running it on a
      * database that already holds the table fails.
      */
     protected static String CREATE_TABLE_QUERY = "CREATE TABLE " + TABLE_NAME + "( "
               + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + COLUMN_APP_KEY + " INTEGER, "
               + COLUMN_FIELD_NAME + " varchar(255), "
               + COLUMN_FIELD_VALUE + " varchar(255), "
               + COLUMN_FIELD_TYPE + " varchar(255), "
               + COLUMN_TRANSACTION_FKEY + " INTEGER, "
               + COLUMN_FORM_NUMBER + " INTEGER)";

     private static DAOBase instance = null;

     /**
      * The instance is created on the first call and reused after that. The return type is
      * DAOBase, so callers cast it to reach the methods declared here.
      */
     public static DAOBase getInstance() {

          if ( instance == null )
                    instance = new ParkedFieldsDAO();

          return instance;

     }

     /**
      * Get all the parked fields for a particular appKey
      */
     public Vector<ParkedFieldBean> getParkedFieldsForAppKey( Context context, int appKey ) throws Exception {

          // Returns null rather than an empty Vector when no row has this app key, so callers must
          // check for null. No orderBy is given, so rows come back in whatever order SQLite yields
          // them.
          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               // appKey is an int, so joining it into the where clause gives a plain numeric
               // comparison such as appkey = 12.
               cursor = db.query(TABLE_NAME, null, COLUMN_APP_KEY + " = " + appKey, null, null, null, null);

               if ( !cursor.moveToFirst() )
                    return null;

               // The Vector starts with room for six beans and grows by six at a time.
               Vector<ParkedFieldBean> parkedFieldVector = new Vector<ParkedFieldBean>(6, 6);

               do {

                    ParkedFieldBean parkedFieldBean = this.getParkedFieldBean(context, cursor);
                    parkedFieldVector.add(parkedFieldBean);

               } while ( cursor.moveToNext() );

               return parkedFieldVector;

          } finally {

               // This runs on every exit path, including the early null return, so the cursor and
               // handle are released even when nothing matched.
               close(db, cursor);

          }

     }

     /**
      * Works the same as getParkedFieldsForAppKey but filters on transactionfkey, and likewise
      * gives null, not an empty Vector, when no row matches.
      */
     public Vector<ParkedFieldBean> getParkedFieldsForTransactionKey( Context context, int key ) throws Exception {

          SQLiteDatabase db = openForReading(context);
          Cursor cursor = null;

          try {

               cursor = db.query(TABLE_NAME, null, COLUMN_TRANSACTION_FKEY + " = " + key, null, null, null, null);

               if ( !cursor.moveToFirst() )
                    return null;

               Vector<ParkedFieldBean> parkedFieldVector = new Vector<ParkedFieldBean>(6, 6);

               do {

                    ParkedFieldBean parkedFieldBean = this.getParkedFieldBean(context, cursor);
                    parkedFieldVector.add(parkedFieldBean);

               } while ( cursor.moveToNext() );

               return parkedFieldVector;

          } finally {

               close(db, cursor);

          }

     }

     /**
      * Build a ParkedFieldBean from a cursor
      */
     protected ParkedFieldBean getParkedFieldBean( Context context, Cursor cursor ) {

          // getColumnIndex gives -1 for a column the cursor lacks, and each setter below is
          // skipped in that case. The queries in this class pass a null projection, so every
          // column is present.
          int keyColumnIndex = cursor.getColumnIndex(COLUMN_KEY);
          int appKeyColumnIndex = cursor.getColumnIndex(COLUMN_APP_KEY);
          int fieldNameColumnIndex = cursor.getColumnIndex(COLUMN_FIELD_NAME);
          int fieldValueColumnIndex = cursor.getColumnIndex(COLUMN_FIELD_VALUE);
          int fieldTypeColumnIndex = cursor.getColumnIndex(COLUMN_FIELD_TYPE);
          int formNumberColumnIndex = cursor.getColumnIndex(COLUMN_FORM_NUMBER);
          int transactionFKeyColumnIndex = cursor.getColumnIndex(COLUMN_TRANSACTION_FKEY);

          ParkedFieldBean parkedFieldBean = new ParkedFieldBean(context);

          // The key and app key are read as text and parsed, so a NULL in either makes
          // Integer.parseInt throw NumberFormatException.
          if ( keyColumnIndex != -1 )
               parkedFieldBean.setKey(Integer.parseInt(cursor.getString(keyColumnIndex)));

          if ( appKeyColumnIndex != -1 )
               parkedFieldBean.setAppKey(Integer.parseInt(cursor.getString(appKeyColumnIndex)));

          if ( fieldNameColumnIndex != -1 )
               parkedFieldBean.setFieldName(cursor.getString(fieldNameColumnIndex));

          if ( fieldValueColumnIndex != -1 ) {

               //decrypt the field value
               String encodedFieldValue = cursor.getString(fieldValueColumnIndex);
               // Reverses the conversion done in getContentValues, using the same key string with
               // mode 2 here against mode 1 there. Changing one side without the other leaves
               // stored values unreadable.
               String decodedFieldValue = Encryption.convertData(encodedFieldValue, "DATA_ENCRYPTION_KEY_PLACEHOLDER", 2, true);
               parkedFieldBean.setFieldValue(decodedFieldValue);

          }

          if ( fieldTypeColumnIndex != -1 )
               parkedFieldBean.setFieldType(cursor.getString(fieldTypeColumnIndex));

          if ( formNumberColumnIndex != -1 )
               parkedFieldBean.setFormNumber(cursor.getInt(formNumberColumnIndex));

          if ( transactionFKeyColumnIndex != -1 )
               parkedFieldBean.setTransactionKey(cursor.getInt(transactionFKeyColumnIndex));

          return parkedFieldBean;

     }

     /**
      * Create the ContentValues for a ParkedFieldBean
      */
     protected ContentValues getContentValues( ParkedFieldBean parkedFieldBean ) {

          ContentValues cValues = new ContentValues();

          // The key column is left out, so insert lets SQLite assign it and update never rewrites
          // it.
          cValues.put(COLUMN_APP_KEY, parkedFieldBean.getAppKey());
          cValues.put(COLUMN_FIELD_NAME, parkedFieldBean.getFieldName());

          //encrypt the field value
          String fieldValue = parkedFieldBean.getFieldValue();
          // The table holds the converted form, not the bean's plain value, so any reader of the
          // table must go through getParkedFieldBean to get usable text.
          String encodedFieldValue = Encryption.convertData(fieldValue, "DATA_ENCRYPTION_KEY_PLACEHOLDER", 1, true);
          cValues.put(COLUMN_FIELD_VALUE, encodedFieldValue);

          cValues.put(COLUMN_FIELD_TYPE, parkedFieldBean.getFieldType());
          cValues.put(COLUMN_TRANSACTION_FKEY, parkedFieldBean.getTransactionKey());
          cValues.put(COLUMN_FORM_NUMBER, parkedFieldBean.getFormNumber());

          return cValues;

     }

     /**
      * Insert a parkedFieldBean into the database
      */
     public void create( Context context, ParkedFieldBean parkedFieldBean ) {

          SQLiteDatabase db = null;

          try {

               ContentValues contentValues = this.getContentValues(parkedFieldBean);

               db = openForWriting(context);
               // insert returns the new row id, or -1 when the row could not be written, and that
               // value, narrowed to int, becomes the bean's key.
               long parkedFieldResult = db.insert(TABLE_NAME, null, contentValues);
               parkedFieldBean.setKey((int)parkedFieldResult);

          } finally {

               close(db, null);

          }

     }

     /**
      * Update a parkedFieldBean
      */
     public boolean update( Context context, ParkedFieldBean parkedFieldBean ) {

          SQLiteDatabase db = null;

          try {

               ContentValues cValues = this.getContentValues(parkedFieldBean);
               db = openForWriting(context);
               // Matches on the primary key, so at most one row changes, and the method returns
               // true only when that row existed.
               int parkedFieldUpdate = db.update(TABLE_NAME, cValues, COLUMN_KEY + " = " + parkedFieldBean.getKey(), null);

               return (parkedFieldUpdate > 0);

          } finally {

               close(db, null);

          }

     }

     /**
      * Delete the parked fields for a particular appkey
      */
     public void delete( Context context, int appKey ) {

          SQLiteDatabase db = null;

          try {

               db = openForWriting(context);
               // Removes every row with this app key, whatever its transaction key. Finding no
               // matching row is not an error.
               db.delete(TABLE_NAME, COLUMN_APP_KEY + " = " + appKey, null);

          } finally {

               close(db, null);

          }

     }

}
