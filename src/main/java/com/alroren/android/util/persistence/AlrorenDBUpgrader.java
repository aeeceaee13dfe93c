/*
 * Migrates a SQLite database by running each alter statement from the step after the old version
 * through version 6.
 */
package com.alroren.android.util.persistence;

import android.database.sqlite.SQLiteDatabase;

public class AlrorenDBUpgrader {
	
    public void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
            // Cases fall through, so an old version of 3 starts at case 4 and runs the V4, V5 and
            // V6 statements in that order.
            switch( oldVersion + 1 ) { 
            case 2: 
                    db.execSQL(AlrorenDao.VIDEO_DATABASE_ALTER_V2); 
            case 3: 
                    db.execSQL(AlrorenDao.VIDEO_DATABASE_ALTER_V3); 
            case 4: 
                    db.execSQL(AlrorenDao.VIDEO_DATABASE_ALTER_V4); 
            case 5: 
                    db.execSQL(AlrorenDao.VIDEO_DATABASE_ALTER_V5); 
            case 6: 
                db.execSQL(AlrorenDao.VIDEO_DATABASE_ALTER_V6); 
            default: // break intentionally omited 
            } 
    } 


}
