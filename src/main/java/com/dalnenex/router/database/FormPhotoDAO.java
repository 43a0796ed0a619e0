/*
 * Stores photo file paths linked to a form key in the FormPhoto table. Reads map cursor rows to
 * FormPhotoBean objects by column name, and writes build ContentValues from a bean. Each public
 * method opens its own database through DAOBase and closes it in finally.
 */
package com.dalnenex.router.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnenex.router.database.beans.FormPhotoBean;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.ArrayList;

public class FormPhotoDAO extends DAOBase{
    private static final String COLUMN_KEY = "formPhotoKey";
    private static final String COLUMN_FORM_KEY = "formKey";
    private static final String COLUMN_PHOTO_PATH = "photoPath";

    /**
     * FormPhotoDAO.TABLE_NAME is a compile-time constant, so this forward reference is inlined
     * rather than read as null.
     */
    static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + FormPhotoDAO.TABLE_NAME
        + "( "
        + COLUMN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + COLUMN_FORM_KEY +" INTEGER, "
        + COLUMN_PHOTO_PATH +" VARCHAR(255))";
    
    static final String TABLE_NAME ="FormPhoto";
    static private final String TAG = FormPhotoDAO.class.getSimpleName();
    

    /**
     * A separate static field from the one in DAOBase, so this class's getInstance creates a
     * FormPhotoDAO.
     */
    static DAOBase instance;
    public static DAOBase getInstance() {
        if (instance == null) {
            instance = new FormPhotoDAO();
        }
        return instance;
    }
    

    /**
     * Columns missing from the cursor are skipped, and the bean keeps its own defaults for them.
     */
    FormPhotoBean getFormPhotoBean( Cursor cursor, Context context )
    {
        int keyIndex = cursor.getColumnIndex( COLUMN_KEY );
        int formIndex = cursor.getColumnIndex( COLUMN_FORM_KEY );
        int photoIndexIndex = cursor.getColumnIndex( COLUMN_PHOTO_PATH );
        
        FormPhotoBean formPhotoBean = new FormPhotoBean( context );  
         
        if ( keyIndex != -1 ) {
            formPhotoBean.setKey( cursor.getInt( keyIndex ) );
        }

        if ( formIndex != -1 ) {
            formPhotoBean.setFormKey( cursor.getInt( formIndex ) );
        }

        // A null or empty path is not copied, so the bean keeps the path it was built with.
        if ( photoIndexIndex != -1 && cursor.getString( photoIndexIndex ) != null && !cursor.getString( photoIndexIndex ).equals( "" ) ) {
            formPhotoBean.setPhotoPath( cursor.getString( photoIndexIndex )  );
        }

        return formPhotoBean;
    }

    /**
     * Returns every row with the given form key in query order, or an empty list when none match.
     */
    public ArrayList<FormPhotoBean> getFormPhotoBeans( int formFkey, Context context )
    {
        SQLiteDatabase db = openForReading(context);
        Cursor cursor = null;
        ArrayList<FormPhotoBean> formPhotoBeans = new ArrayList<>();
        try {
            cursor =
                    db.query( TABLE_NAME,null,COLUMN_FORM_KEY+" = " + formFkey,null, null, null,null );
            if( cursor.moveToFirst() )
            {
                do
                {

                    FormPhotoBean formPhotoBean = getFormPhotoBean( cursor, context );
                    formPhotoBeans.add( formPhotoBean );
                }
                while( cursor.moveToNext() );
            }

        } finally {
            close(db,cursor);
        }
        return formPhotoBeans;
    }

    public void create( FormPhotoBean formPhotoBean, Context context ){
        SQLiteDatabase db = null;
        try{
            // The key column is left out, so AUTOINCREMENT assigns the new row's key.
            ContentValues values = getContentValues( formPhotoBean );

            db = openForWriting(context);
            // insert returns the new row id, or -1 on failure, and the value is narrowed to int
            // for the bean.
            long key = db.insert( TABLE_NAME, null, values );
            formPhotoBean.setKey( (int)key );
        } finally {
            close(db,null);
        }
    }

    private ContentValues getContentValues( FormPhotoBean formPhotoBean )
    {
        ContentValues values = new ContentValues();
        values.put( COLUMN_FORM_KEY, formPhotoBean.getFormKey() );
        values.put( COLUMN_PHOTO_PATH, formPhotoBean.getPhotoPath() );
            
        return values;
    }

    public boolean update( FormPhotoBean formPhotoBean, Context context)
    {
        SQLiteDatabase db = null;
        try {
            ContentValues values = getContentValues( formPhotoBean );
            db = openForWriting(context);
            // Matched by primary key, so at most one row changes; the method returns true when one
            // or more rows were updated.
            int result = db.update( TABLE_NAME, values, COLUMN_KEY + " = " + formPhotoBean.getKey(), null );
            
            if ( result == 1 ) {
                BaseLogger.INSTANCE.logDebugMessage(TAG,
                                           " Form Photo update was SUCCESSFUL of key: "
                                                   + formPhotoBean.getKey() );
            }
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
            int count = db.delete( TABLE_NAME, COLUMN_KEY + " = " + key, null );
            // Deleting a key that is not present is only logged, not reported to the caller.
            if ( count == 0 ) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "appKey: " + key + ", not in databse" );
            }
        } finally {
            close( db, null );
        }

    }
}
