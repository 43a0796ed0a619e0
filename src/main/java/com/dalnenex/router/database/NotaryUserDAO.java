/*
 * Keeps notary user records in the NotaryUser table and looks them up by phone number. User name
 * and GUID pass through Encryption.convertData with pwdKey and argument 1 when written, and with
 * argument 2 when read; the key and phone number are stored as given. Each public method opens its
 * own database through DAOBase and closes it in finally.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.connect.soap.SecurityModule.Encryption;
import com.dalnenex.router.database.beans.NotaryUserBean;
import com.dalnenex.router.utilities.BaseLogger;

public class NotaryUserDAO extends DAOBase{
    private static final String COLUMN_KEY = "notaryUserKey";
    private static final String COLUMN_USER_NAME = "notaryUserName";
    private static final String COLUMN_PHONE_NUMBER = "notaryPhoneNumber";
    private static final String COLUMN_USER_GUID = "notaryGuid";

    static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + NotaryUserDAO.TABLE_NAME
        + "( "
        + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + COLUMN_USER_NAME + " VARCHAR(255), "
        + COLUMN_PHONE_NUMBER + " VARCHAR(255), "
        + COLUMN_USER_GUID + " VARCHAR(255))";
    
    static final String TABLE_NAME ="NotaryUser";

    /**
     * The same value is passed to convertData on write and on read.
     */
    private static final String pwdKey = "ENCRYPTION_KEY_PLACEHOLDER";
    
    static private final String TAG = NotaryUserDAO.class.getSimpleName();
    
    
    public static DAOBase getInstance() {
        if (instance == null) {
            instance = new NotaryUserDAO();
        }
        return instance;
    }
    /**
     * A separate static field from DAOBase's, so this class's getInstance creates a NotaryUserDAO.
     */
    static DAOBase instance;
    

    NotaryUserBean getNotaryUserBean( Cursor cursor, Context context )
    {
        int keyIndex = cursor.getColumnIndex( COLUMN_KEY );
        int userNameIndex = cursor.getColumnIndex( COLUMN_USER_NAME );
        int phoneNumberIndex = cursor.getColumnIndex( COLUMN_PHONE_NUMBER );
        int userGuidIndex = cursor.getColumnIndex( COLUMN_USER_GUID );
        
        NotaryUserBean notaryUserBean = new NotaryUserBean( context );
         
        if ( keyIndex != -1 ) {
            notaryUserBean.setKey( cursor.getInt( keyIndex ) );
        }

        if ( userNameIndex != -1 ) {
            // Argument 2 is the read-side counterpart of the argument 1 used in getContentValues.
            notaryUserBean.setUserName( Encryption.convertData(cursor.getString( userNameIndex ), pwdKey, 2, true ) );
        }

        if ( phoneNumberIndex != -1 ) {
            // The phone number is read without conversion, matching how it is stored and queried.
            notaryUserBean.setPhoneNumber( cursor.getString( phoneNumberIndex ) );
        }  

        if ( userGuidIndex != -1 ) {
            notaryUserBean.setUserGuid( Encryption.convertData(cursor.getString( userGuidIndex ), pwdKey, 2, true ) );
        }
        
        return notaryUserBean;
    }

    /**
     * Returns the first row whose phone number equals the argument, or null for a null argument,
     * no match or any exception.
     */
    public NotaryUserBean getNotaryUser( String notaryPhoneNumber, Context context )
    {
        if ( context == null || notaryPhoneNumber == null ) {
            return null;
        }

        SQLiteDatabase db = openForReading(context);
        
        Cursor cursor = null;
        try {
            // Keep retrying until the database can be opened
            while ( db == null ) {
                Thread.sleep( 1000 );
                db = openForReading( context );
            }
            // The phone number is bound as a selection argument and compared against the
            // unconverted column.
            cursor =
                db.query( TABLE_NAME, null, COLUMN_PHONE_NUMBER + " = ?", new String[] { notaryPhoneNumber }, null, null,
                          null );
            if( cursor.moveToFirst() ) {
                NotaryUserBean notaryUserBean = getNotaryUserBean( cursor, context );
                return notaryUserBean;

            }
        } catch ( Exception e ) {
            // Errors, including an interrupt during the retry sleep, give null instead of
            // propagating.
            return null;
        } finally {
            close( db, cursor );
        }

        return null;
    }

    public void create( NotaryUserBean notaryUserBean, Context context ){
        SQLiteDatabase db = null;
        try{
            ContentValues values = getContentValues( notaryUserBean );

            db = openForWriting(context);
            long key = db.insert( TABLE_NAME, null, values );
            // Row id from insert, which is -1 on failure, stored in the bean as an int.
            notaryUserBean.setKey( (int)key );
            BaseLogger.INSTANCE.logDebugMessage(TAG, " Notary User Created/inserted at key: "
                    + key );
        } finally {
            close(db,null);
        }
    }

    private ContentValues getContentValues( NotaryUserBean notaryUserBean )
    {
        ContentValues values = new ContentValues();
        values.put( COLUMN_USER_NAME, Encryption.convertData( notaryUserBean.getUserName(), pwdKey, 1, true ) );
        values.put( COLUMN_PHONE_NUMBER, notaryUserBean.getPhoneNumber() );
        // The phone number is put without conversion so getNotaryUser can match it with a plain
        // equality query.
        values.put( COLUMN_USER_GUID, Encryption.convertData( notaryUserBean.getUserGuid(), pwdKey, 1, true ) );
            
        return values;
    }

    public boolean update( NotaryUserBean notaryUserBean, Context context)
    {
        SQLiteDatabase db = null;
        try {
            ContentValues values = getContentValues( notaryUserBean );
            db = openForWriting(context);
            int result = db.update( TABLE_NAME, values, COLUMN_KEY + " = " + notaryUserBean.getKey(), null );
            
            // Matched by primary key; the method returns true when any row was updated.
            return ( result > 0 ) ? true : false;
        } finally {
            close(db,null);
        }
    }

    public void delete( Context context, int key )
    {
        SQLiteDatabase db = null;
        try {
            db = openForWriting( context );
            // A missing key is ignored silently, unlike FormPhotoDAO.delete, which logs it.
            db.delete( TABLE_NAME, COLUMN_KEY + " = " + key, null );
        } finally {
            close( db, null );
        }

    }
}
