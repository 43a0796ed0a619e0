/*
 * Keeps named settings as name and value rows in the SavedSettings SQLite table and reads them
 * back as SavedSettingsBean objects, passing each value through Encryption.convertData on the way
 * in and out. getSetting looks up a row by name. getSettingCheck builds on it, falling back to
 * FileTools when no row exists and handing the value to a fresh bean. saveSetting and
 * getSettingCheck call neither create nor update; they wait until the bean reports through isSaved
 * that its value is stored. The pair of verification versions is kept as a small XML string under
 * one setting name and parsed back by text search.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.connect.soap.SecurityModule.Encryption;
import com.dalnenex.router.database.beans.SavedSettingsBean;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;

public class SavedSettingsDAO extends DAOBase {

     private static final String TAG = SavedSettingsDAO.class.getSimpleName();

     /**
      * These strings are the values stored in the settingName column, so a setting is stored under
      * the string, not the constant's name; LAST_USER_LOGIN, for example, is stored under
      * USER_LOGIN.
      */
     public final static String PEN_VERSION = "PEN_VERSION";
     public final static String PHONE_NUMBER = "PHONE_NUMBER";
     public final static String VERIFICATION_VERSIONS = "VERIFICATION_VERSIONS";
     public final static String LAST_USER_LOGIN = "USER_LOGIN";
     public final static String LAST_USER_PASSWORD = "USER_PASSWORD";
     public final static String LAST_USER_GUIDE = "USER_GUID";
     public final static String AUTO_VERIFY = "AUTO_VERIFY";
     public final static String VERIFY_ALL = "VERIFY_ALL";
     public final static String RETRY_PERIOD = "RETRY_PERIOD";
     public final static String ATTACH_PHOTO = "ATTACH_PHOTO";
     public final static String ATTACH_GPS = "ATTACH_GPS";
     /**
      * getVerificationVersions searches for these markers. Each ends with the opening quote, so
      * the digits start right after the marker.
      */
     private static final String VER_APP_VER = "application ver=\"";
     private static final String VER_PRINT_VER = "pagedata ver=\"";

     /**
      * Only the text true, in any letter case, gives true. Any other text gives false, and a null
      * argument throws NullPointerException.
      */
     public static boolean getBoolean( String var ) {
          return ( var.toLowerCase().equals("true") );
     }

     /**
      * Needs at least two elements: index 0 becomes the application version and index 1 the
      * pagedata version. For {5, 7} the result is the lines <verificationversions>, <application
      * ver="5"/>, <pagedata ver="7"/> and </verificationversions>, joined by newlines, with the
      * two inner lines indented by two spaces.
      */
     private static String getVerificationVersionString( long[] routerVersions ) {
          String applicationVer = VER_APP_VER + routerVersions[0] + '\"' + '/';
		/* ex: <application ver="1224023953" /> */
          String pagedataVer = VER_PRINT_VER + routerVersions[1] + '\"' + '/';
		/* ex: <pagedata ver="1234567890" /> */
          String versionXML	=	"<verificationversions>\n" +
                    "  <" + applicationVer + ">\n" +
                    "  <" + pagedataVer + ">\n" +
                    "</verificationversions>";
          return versionXML;
     }

     /**
      * When a bean is already stored under this name, it is reused and keeps its key. Otherwise a
      * new bean carries only the name and the new value.
      */
     public boolean saveSetting( Context context, String settingName, String settingValue ) {
          // see if the setting has already saved
          boolean saveResult = true;
          SavedSettingsBean savedSettingsBean = this.getSetting(settingName, context);

          // if it is not found or not a valid bean, create a new instance
          if ( savedSettingsBean == null ) {
               savedSettingsBean = new SavedSettingsBean(context);
               savedSettingsBean.setSettingName(settingName);
          }

          // Nothing in this method writes to the table. After the value is set, the empty loop
          // spins until the bean's isSaved reports true, and the method returns true once it does.
          savedSettingsBean.setSettingValue(settingValue);

          // wait for the Bean to verify the save
          while ( !savedSettingsBean.isSaved() ) {
          }

          return saveResult;
     }

     /**
      * Serialises the pair with getVerificationVersionString and stores it under
      * VERIFICATION_VERSIONS, the form that getVerificationVersions parses.
      */
     public boolean setVerificationVersions( Context context, long[] routerVersions ) {
          String versionXML = getVerificationVersionString(routerVersions);
          return this.saveSetting(context, VERIFICATION_VERSIONS, versionXML);
     }

     /**
      * Build a SavedSettingsBean from the cursor
      */
     SavedSettingsBean getSavedSettingsBean( Cursor cursor, Context context ) {

          // Get table column index to retrieve the values
          int columnKeyIndex = cursor.getColumnIndex(COLUMN_KEY);
          // A column missing from the cursor gives -1 and its setter is skipped. getSetting's null
          // projection returns all three columns.
          int columnSettingNameIndex = cursor.getColumnIndex(COLUMN_SETTING_NAME);
          int columnSettingValueIndex = cursor.getColumnIndex(COLUMN_SETTING_VALUE);

          // Build the savedSettingsBean
          SavedSettingsBean savedSettingsBean = new SavedSettingsBean(context);

          if ( columnKeyIndex != -1 ) {
               savedSettingsBean.setKey(cursor.getInt(columnKeyIndex));
          }

          if ( columnSettingNameIndex != -1 ) {
               savedSettingsBean.setSettingName(cursor.getString(columnSettingNameIndex));
          }

          if ( columnSettingValueIndex != -1 ) {

               String encodedSettingValue = cursor.getString(columnSettingValueIndex);
               // Mode 2 here mirrors mode 1 in getContentValues with the same key string, so the
               // two must change together or stored values will no longer read back.
               String decodedSettingValue = Encryption.convertData(encodedSettingValue, "DATA_ENCRYPTION_KEY_PLACEHOLDER", 2, true);
               savedSettingsBean.setSettingValue(decodedSettingValue);
          }

          return savedSettingsBean;

     }

     public SavedSettingsBean getSetting( String settingName, Context context ) {

          Cursor cursor = null;

          // A null context returns null before any database access, which looks the same to the
          // caller as a missing row.
          if ( context == null ) {
               return null;
          } else {

               SQLiteDatabase db = openForReading(context);

               try {

                    // Retries once a second until openForReading hands back a database, so the
                    // call blocks for as long as that takes. An InterruptedException from sleep is
                    // caught below and turns into a null result.
                    while ( db == null ) {
                         Thread.sleep(1000);
                         db = openForReading(context);
                    }

                    // The name goes in as a bound argument. settingName has no unique constraint,
                    // so duplicate names are possible, and only the row the cursor reports first
                    // is used.
                    cursor = db.query(TABLE_NAME, null, COLUMN_SETTING_NAME + " = ?", new String[] { String.valueOf(settingName) }, null, null, null);

                    if ( !cursor.moveToFirst() ) {
                         return null; // record not found
                    } else {
                         SavedSettingsBean savedSettingsBean = this.getSavedSettingsBean(cursor, context);

                         return savedSettingsBean;
                    }

               } catch ( Exception ex ) {
                    // Any exception raised while querying or building the bean is swallowed and
                    // reported as not found.
                    return null;
               } finally {

                    close(db, cursor);

               }
          }

     }

     public void create( SavedSettingsBean savedSettingsBean, Context context ) {

          SQLiteDatabase db = null;

          try {

               ContentValues cValue = this.getContentValues(savedSettingsBean);
               db = openForWriting(context);
               // insert gives the new row id, or -1 on failure, which is stored, narrowed to int,
               // as the bean's key.
               long result = db.insert(TABLE_NAME, null, cValue);
               savedSettingsBean.setKey((int)result);

          } finally {

               close(db, null);

          }

     }

     public String getSettingCheck( Context context, String settingName ) {
          String settingValue;
          // The database takes precedence: FileTools is read only when no row exists for the name.
          SavedSettingsBean savedSettingsBean = this.getSetting(settingName, context);

          if ( savedSettingsBean != null ) {
               settingValue = savedSettingsBean.getSettingValue(); // get saved bean
          } else {
               settingValue = FileTools.getSettingValue(settingName, context);
          }

          // If the setting was not stored yet, save it to the DB
          if ( savedSettingsBean == null ) {
               // A setting first found through FileTools goes into a new bean so that later calls
               // find it in the table. The method waits on isSaved just as saveSetting does, and
               // returns the same value whichever source supplied it.
               savedSettingsBean = new SavedSettingsBean(context);
               savedSettingsBean.setSettingName(settingName);
               savedSettingsBean.setSettingValue(settingValue);

               // wait for the Bean to verify the save
               while ( !savedSettingsBean.isSaved() ) {
               }
          }

          return settingValue;
     }

     public long[] getVerificationVersions( Context context ) {
          // Element 0 holds the application version and element 1 the pagedata version.
          long[] routerVersions = new long[2];
          String versionXML = this.getSettingCheck(context, VERIFICATION_VERSIONS);

          // A missing, empty or literal "null" value is replaced by the pair -1, -1, which is also
          // saved, so the first call both seeds the setting and returns {-1, -1}.
          if ( versionXML == null || versionXML.equals("") || versionXML.equals("null") ) {
               routerVersions[0] = -1;
               routerVersions[1] = -1;
               versionXML = getVerificationVersionString(routerVersions);
               this.saveSetting(context, VERIFICATION_VERSIONS, versionXML);
          }

          // indexOf finds the marker, and adding its length moves past the opening quote; the
          // digits then run up to the next quote. With the seeded string this reads "-1", which
          // parses as -1, and the same steps then read the pagedata value.
          int versionStrIdx = versionXML.indexOf(VER_APP_VER) + VER_APP_VER.length();
          routerVersions[0] = Long.parseLong(versionXML.substring(versionStrIdx, versionXML.indexOf("\"", versionStrIdx)));
          versionStrIdx = versionXML.indexOf(VER_PRINT_VER) + VER_PRINT_VER.length();
          routerVersions[1] = Long.parseLong(versionXML.substring(versionStrIdx, versionXML.indexOf("\"", versionStrIdx)));

          BaseLogger.INSTANCE.logDebugMessage(TAG, "retrieved routerVersions: applicationVer: " + routerVersions[0] + ", pagedataVer: " +
                    routerVersions[1]);

          return routerVersions;
     }

     static final String TABLE_NAME = "SavedSettings";
     private static final String COLUMN_KEY = "savedSettingsKey";
     private static final String COLUMN_SETTING_NAME = "settingName";
     private static final String COLUMN_SETTING_VALUE = "settingValue";

     /**
      * IF NOT EXISTS makes a repeated run on an existing database do nothing. The key is
      * AUTOINCREMENT, and nothing makes settingName unique.
      */
     static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
               + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + COLUMN_SETTING_NAME + " VARCHAR(255), "
               + COLUMN_SETTING_VALUE + " VARCHAR(255)"
               + ")";

     /**
      * Only the name and the converted value are put. The key is left to SQLite on insert and is
      * never rewritten by update.
      */
     private ContentValues getContentValues( SavedSettingsBean savedSettingsBean ) {

          ContentValues cVal = new ContentValues();
          cVal.put(COLUMN_SETTING_NAME, savedSettingsBean.getSettingName());

          String originalSettingValue = savedSettingsBean.getSettingValue();
          String encodedSettingValue = Encryption.convertData(originalSettingValue, "DATA_ENCRYPTION_KEY_PLACEHOLDER", 1, true);
          cVal.put(COLUMN_SETTING_VALUE, encodedSettingValue);

          return cVal;

     }

     public boolean update( SavedSettingsBean savedSettingsBean, Context context ) {

          SQLiteDatabase db = null;

          try {

               ContentValues cVal = this.getContentValues(savedSettingsBean);
               db = openForWriting(context);
               // Matches on the primary key, so at most one row changes. The debug line is logged
               // only when exactly one row did.
               int result = db.update(TABLE_NAME, cVal, COLUMN_KEY + " = " + savedSettingsBean.getKey(), null);

               if ( result == 1 ) {
                    BaseLogger.INSTANCE.logDebugMessage(TAG, " Saved Settings update was SUCCESSFULL of key: " + savedSettingsBean.getKey());
               }

               return (result > 0);

          } finally {

               close(db, null);

          }

     }

     private static DAOBase instance = null;

     /**
      * The instance is created on the first call and reused after that; callers cast the DAOBase
      * result to reach these methods.
      */
     public static DAOBase getInstance() {

          if ( instance == null ) {
               instance = new SavedSettingsDAO();
          }

          return instance;

     }

     /**
      * Deletes by row key, not by setting name, so an unknown key deletes nothing.
      */
     public void delete( Context context, int key ) {

          SQLiteDatabase db = null;

          try {

               db = openForWriting(context);
               db.delete(TABLE_NAME, COLUMN_KEY + " = " + key, null);

          } finally {

               close(db, null);

          }

     }

}
