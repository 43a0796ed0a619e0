/*
 * SQLiteOpenHelper for the destinyDB database at schema version 15. onCreate builds all seven
 * tables from each DAO's CREATE_TABLE_QUERY for a new install, while onUpgrade moves an existing
 * database forward through cumulative version steps. A schema change needs a higher
 * DATABASE_VERSION, the new table or column in onCreate's queries, and a matching block in
 * onUpgrade.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnenex.router.database.beans.ParkedFieldBean;
import com.dalnenex.router.utilities.BaseLogger;

public class DatabaseFactory extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "destinyDB";
    private static final int DATABASE_VERSION = 15;
    private static final String TAG = DatabaseFactory.class.getSimpleName();
    
    /**
     * Builds a new helper on every call, and DAOBase calls it each time it opens a database.
     */
    static DatabaseFactory getInstanace( Context context )
    {
        return new DatabaseFactory( context );
    }

    public DatabaseFactory( Context context )
    {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        db.execSQL( PenTransactionDAO.CREATE_TABLE_QUERY );
        db.execSQL( TransactionFilesDAO.CREATE_TABLE_QUERY );
        db.execSQL( VerificationApplicationDAO.CREATE_TABLE_QUERY );
        db.execSQL( ParkedFieldsDAO.CREATE_TABLE_QUERY );
        db.execSQL( FormPhotoDAO.CREATE_TABLE_QUERY );
        db.execSQL( NotaryUserDAO.CREATE_TABLE_QUERY );
        db.execSQL( SavedSettingsDAO.CREATE_TABLE_QUERY );
        
    }

    /**
     * The blocks are not exclusive: each runs when oldVersion is below its threshold, so an
     * upgrade from 9 runs the steps for 10 through 15 in order.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {

            if ( oldVersion < 7 )
            {

                // Before version 7 both tables are dropped and rebuilt, losing their rows, which
                // is why the column additions further down skip versions below 7.
                db.execSQL( "Drop table " + PenTransactionDAO.TABLE_NAME );
                db.execSQL( PenTransactionDAO.CREATE_TABLE_QUERY );
                db.execSQL( "Drop table TransactionFiles" );
                db.execSQL( TransactionFilesDAO.CREATE_TABLE_QUERY );

            }
            if ( oldVersion < 8 )
            {
                db.execSQL( VerificationApplicationDAO.CREATE_TABLE_QUERY );
            }
            if ( oldVersion < 9 )
            {
                db.execSQL( ParkedFieldsDAO.CREATE_TABLE_QUERY );

            }
            if ( oldVersion < 10 )
            {
                // Only a version 9 database already had ParkedFields before this step; lower
                // versions have just created it in the step for 9.
                if ( oldVersion == 9 )
                {
                    db.execSQL( "alter table ParkedFields"
                        + " add column transactionfkey varchar(255);" );

                    db.execSQL( "alter table ParkedFields"
                        + " add column formnumber integer;" );

                }

                // Versions 7 to 9 kept their pen transaction table, so the columns are added here;
                // below 7 the table was rebuilt above from CREATE_TABLE_QUERY.
                if ( oldVersion > 6 )
                {
                    db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column statustime timestamp;" );
                    db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column gpslong double;" );
                    db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column gpslat double;" );
                    db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column gpsalt double;" );
                    db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column gpstime timestamp;" );
                }
            }
            if ( oldVersion < 11 )
            {
                Cursor cursor = null;
                try {
                    // Selects ParkedFields rows whose fieldvalue lacks the '{ENC}' prefix and
                    // writes each one back through ParkedFieldsDAO.getContentValues, matching on
                    // parkedfield_key.
                    cursor =
                        db.query( "ParkedFields", null,
                                "fieldvalue not like '{ENC}%'", null, null, null, null );
                    if ( cursor.moveToFirst() )
                    {
                        do
                        {
                            ParkedFieldsDAO parkedFieldsDAO = new ParkedFieldsDAO();

                            ParkedFieldBean parkedFieldBean =
                                parkedFieldsDAO.getParkedFieldBean( null, cursor );
                            ContentValues contentValues =
                                parkedFieldsDAO.getContentValues( parkedFieldBean );
                            db.update( "ParkedFields", contentValues, "parkedfield_key = "
                                + parkedFieldBean.getKey(), null );
                        }
                        while ( cursor.moveToNext() );
                    }
                } catch ( Exception e ) {
                    // A failure is logged and the upgrade carries on with the later steps, so rows
                    // not yet rewritten stay as they were.
                    BaseLogger.INSTANCE.logError(TAG, "onUpgrade - Exception encrypting userApplicationTable: " + e.toString() );
                } finally {
                    if ( cursor != null ) {
                        cursor.close();
                    }
                }
            }
            if ( oldVersion < 12 ) {
                // The table change runs before the status conversion query.
                db.execSQL(PenTransactionDAO.ALTER_TABLE_QUERY );
                db.execSQL(PenTransactionDAO.CONVERT_STATUS_QUERY );
            }
            if ( oldVersion < 13) {
                
                db.execSQL(FormPhotoDAO.CREATE_TABLE_QUERY );
                db.execSQL(NotaryUserDAO.CREATE_TABLE_QUERY );
                
            }

            if ( oldVersion < 14 ) {

                db.execSQL(SavedSettingsDAO.CREATE_TABLE_QUERY );

            }
            
            if ( oldVersion < 15 ) {
                db.execSQL( "alter table " + PenTransactionDAO.TABLE_NAME
                        + " add column isTransactionWatched integer;" );
            }
    }
}
