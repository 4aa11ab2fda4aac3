/*
 * Caches HTTP responses by URL in the httpcache table through one process-wide instance. add
 * inserts a row with flag 0, and delete removes every row for a URL. search returns a URL's url,
 * content, time and flag as strings. getCount reports the number of rows. Each method catches its
 * own exceptions and only logs them, so callers see a failure as a missing result or an unchanged
 * table.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.common.util.LogUtil;

public class HttpCacheDb extends BaseDb {

	private static final String TAG = "HttpCacheDb";
	private static HttpCacheDb mHttpCacheDb = null;

	private HttpCacheDb() {
	}

	/**
	 * Synchronized so that two threads calling it at once cannot create two instances.
	 */
	public static synchronized HttpCacheDb getInstance() {
		if (mHttpCacheDb == null) {
			mHttpCacheDb = new HttpCacheDb();
		}
		return mHttpCacheDb;
	}

	/**
	 * A plain insert with flag 0. It never updates an existing row for the same url, and a failed
	 * insert is only logged.
	 */
	public void add(String url, String content,String time) {
		SQLiteDatabase mSQLiteDatabase = getMyDbOpenHelperInstance()
				.getWritableDatabase();
		try {
			mSQLiteDatabase
					.execSQL(
							"insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
							new Object[] { url, content, time, 0});
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in add:" + e.getMessage());
		}

	}

	public void delete(String uri) {
		SQLiteDatabase mSQLiteDatabase = getMyDbOpenHelperInstance()
				.getWritableDatabase();
		try {
			mSQLiteDatabase.execSQL(
					"delete from httpcache where url=?", new String[]{uri});
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in delete:" + e.getMessage());
		}
	}

    public String[] search(String uri) {
    	// Returned even when nothing matches, so a miss gives an array of four nulls, not null.
    	String[] data= new String[4];
        SQLiteDatabase mSQLiteDatabase = getMyDbOpenHelperInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = mSQLiteDatabase.rawQuery("select url,content,time,flag from httpcache where url = ?"
            		, new String[] { uri });
            // If several rows share the URL, each one overwrites the array, so the values of the
            // last row read are returned.
            while (cursor.moveToNext()) {
            	data[0] = cursor.getString(0);
            	data[1] = cursor.getString(1);
            	data[2] = cursor.getString(2);
            	// flag is read as an int and turned into its decimal text, for example 0 becomes
            	// "0".
            	data[3] = cursor.getInt(3)+"";
            }
            cursor.close();
        } catch (Exception e) {
        	LogUtil.d(TAG, "Exception in update:" + e.getMessage());
        } finally {
            // Closes the cursor when the query or a read threw before the close inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return data;
    }

	
    public int getCount() {
        // Locks on the singleton. The other methods do not take this lock.
        synchronized (this) {
            int count=0;
            SQLiteDatabase mSQLiteDatabase = getMyDbOpenHelperInstance().getWritableDatabase();
            Cursor cursor = null;
            try {
                String sql = "select count(*) from httpcache ";
                cursor = mSQLiteDatabase.rawQuery(sql, null);
                // count(*) gives a single row, so the loop runs once and count keeps 0 only if the
                // query fails.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
            	LogUtil.d(TAG, "Exception in getCount:" + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return count;
        }
    }
	
}
