/*
 * Holds one process-wide helper and shares a single open SQLiteDatabase among callers through a
 * reference count. initDatebase must run before getInstance. Each get call adds a reference, each
 * close removes one, and the handle closes only when the count falls back to zero.
 */
package com.letv.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.hotfixhack.Hack;

import java.util.concurrent.atomic.AtomicInteger;

public class LetvDatebase {  
    private AtomicInteger mOpenCounter = new AtomicInteger();  
    private static LetvDatebase mInstance;  
    private static LetvDataBaseHelper sqLiteOpenHelper = null;  
    private SQLiteDatabase mDatabase;  
    
    public LetvDatebase() {
        Class<Hack> hackClass = Hack.class;
    }
    
    /**
     * Only the first call builds the helper, and later calls ignore their context and agent.
     */
    public static synchronized void initDatebase(Context context, IDatabaseHelperAgent agent){  
        if(mInstance == null){  
            mInstance = new LetvDatebase();  
            sqLiteOpenHelper = new LetvDataBaseHelper(context, agent);  
        }  
    }  
      
    public static synchronized LetvDatebase getInstance() {  
        if (mInstance == null) {  
            throw new IllegalStateException(LetvDatebase.class.getSimpleName()  
                    + " is not initialized, call initDatebase(..) method first.");  
        }  
        return mInstance;  
    }  
      
    public synchronized SQLiteDatabase getReadableDatabase() throws Exception { 
        // Only the first reference opens the database. Readable and writable calls share one
        // counter, so after a readable open a later writable call gets that same handle.
        if(mOpenCounter.incrementAndGet() == 1) {  
            mDatabase = sqLiteOpenHelper.getReadableDatabase();  
        }  
        return mDatabase;  
    }  
    
    public synchronized SQLiteDatabase getWritableDatabase() throws Exception { 
        if(mOpenCounter.incrementAndGet() == 1) {  
            mDatabase = sqLiteOpenHelper.getWritableDatabase();  
        }  
        return mDatabase;  
    }  
  
    public synchronized void close() {  
        // Example: two get calls then one close leave the count at 1 and the handle open, and the
        // second close closes it.
        if(mOpenCounter.decrementAndGet() == 0) {  
            mDatabase.close();  
        }  
    }  
      
}
