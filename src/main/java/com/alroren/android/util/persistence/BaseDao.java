/*
 * Reference-counts one shared writable SQLite database that a subclass supplies through its open
 * helper. Each open call raises the count and opens the database if it is not already open. Each
 * close call lowers the count and closes the database only when the count reaches zero, after
 * which the handle is null again.
 */
package com.alroren.android.util.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alroren.android.util.general.Log;

abstract public class BaseDao { 

	abstract public SQLiteOpenHelper getDatabaseHelper(); 
	
    private SQLiteDatabase mDb;
    private final Context mCtx;
     
    private final String dbName; 
    private final int dbVersion; 

    
    /**
     * Number of outstanding open calls; matched open and close calls bring it back to zero once
     * nothing holds the database.
     */
    private int openCount = 0; 
    
    public BaseDao(Context context, String dbName, int version ) { 
        mCtx = context;
        this.dbName = dbName; 
        this.dbVersion = version; 
    } 
    
    synchronized public void close() { 
    	openCount--; 
        if( mDb == null ) 
        { 
            Log.d("mDb is null"); 
        } 
        else if( openCount != 0 ) 
        { 
            // other users still hold the database open
            return; 
        } 
        else 
        { 
             try {
                     mDb.close();
            } catch (Exception e) {
                    Log.d("error closig mDb");
            } finally {
                    // Cleared even if closing throws, so isOpen reports closed and the next open
                    // gets a fresh database.
                    mDb = null;
            }
        } 
    } 
    
    synchronized public void open( ) {
        openCount++; 
    	if( !isOpen() ) 
        { 
        	try { 
	        	mDb = getDatabaseHelper().getWritableDatabase(); 
        	} catch(Exception e) { 
        		Log.e(e.getMessage()); 
        		// Undoes this call's increment, so a failed open leaves the count as it was.
        		close(); 
        	} 
        } 
    }     
    
    public boolean isOpen( ) { 
        return ( mDb != null ) ; 
    }

    public SQLiteDatabase getDatabase() {
            return mDb;
    }
             
    final public String getDatabaseName( ) { 
        return dbName; 
    } 
    
    final public int getDatabaseVersion( ) { 
        return dbVersion; 
    } 
    
    final public Context getDatabaseContext( ) { 
        return mCtx; 
    } 
}
