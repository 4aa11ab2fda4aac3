/*
 * Stores HTTP responses in the httpcache table, one row per URL, through the open helper from
 * BaseDb. Each row holds the content, a time string and an int flag, and getInstance lazily
 * creates and returns one shared instance. search and searchTimestamp treat a row as expired when
 * its stored time plus the CACHE_REQ_MAP entry for the URL is already past; a URL with no entry in
 * that map never expires here. Errors from the SQL work are caught and logged, so callers get
 * empty or null results instead of exceptions.
 */
package com.miravex.autohome.common.cache;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.common.helper.storage.BaseDb;
import com.miravex.autohome.common.util.LogUtil;

/**
 * 网络缓存
 */
public class HttpCacheDb extends BaseDb {

    /**
     * 实体实例
     */
    private static HttpCacheDb mHttpCacheDb = null;

	/**
	 * Constructor
	 */
	private HttpCacheDb() {

    }

    /**
     * 取得实体实例
     * 
     * @return mHttpCacheDb
     */
    public static synchronized HttpCacheDb getInstance() {
        if (mHttpCacheDb == null) {
            mHttpCacheDb = new HttpCacheDb();
        }
        return mHttpCacheDb;
    }

    /**
     * 缓存HTTP请求的内容
     *
     * @param url
     *            请求的URL
     * @param content
     *            返回的JSON字符串
     */
    public void add(String url, String content, String timestamp, int flag) {
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            // search later parses this time with Long.parseLong and adds milliseconds to it, so
            // expiry works only when it is epoch milliseconds as a decimal string.
            db.execSQL("insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
                    new Object[] { url, content, timestamp, flag });
        } catch (Exception e) {
            LogUtil.d("HttpCacheDb", "Exception in add:" + e.getMessage());
        }
    }


	/**
	 * 缓存HTTP请求的内容
	 *
	 * @param url
	 *            请求的URL
	 * @param content
	 *            返回的JSON字符串
	 */
	public void add(String url, String content, String timestamp) {
		SQLiteDatabase db = null;
		db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			// This is the same insert with the flag fixed to 0, so deletebyFlag, which only
			// removes flag 1, never deletes rows added here.
			db.execSQL("insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
					new Object[] { url, content, timestamp, 0 });
		} catch (Exception e) {
			LogUtil.d("HttpCacheDb", "Exception in add:" + e.getMessage());
		}
	}


	/**
	 *
	 * 功能 : 删除缓存
	 *
	 *
	 */
    public void delete(String url) {
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            // This removes every row for the URL; HttpCacheManager.addCache calls it before add so
            // a URL keeps a single current row.
            db.execSQL("delete from httpcache where url=?", new String[] { url });
        } catch (Exception e) {
            LogUtil.d("HttpCacheDb", "Exception in delete:" + e.getMessage());
        }
    }

    /**
     * 搜索缓存的内容
     * @param url
     *            请求的URL
     * @return String[0]: key
     *         String[1]: content
     *         String[2]: timestamp
     *         String[3]: flag
     */
    public String [] search(String url) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The four slots are url, content, time and flag. All four stay null when no row matches,
        // and when several rows match the loop keeps the last row's values.
        String [] data = new String[4];

        db = getMyDbOpenHelperInstance().getReadableDatabase();
        try {
            cursor = db.rawQuery("select url,content,time,flag from httpcache where url = ?",
                    new String[] { url });
            while (cursor.moveToNext()) {
                data[0] = cursor.getString(0);
                data[1] = cursor.getString(1);
                data[2] = cursor.getString(2);
                // The flag is read as an int and turned into its decimal string, so a SQL NULL
                // comes back as "0".
                data[3] = cursor.getInt(3) + "";
            }
            cursor.close();

            //判断是否在配置的时间内
            if(data[2] != null && url != null && CacheTimeConfig.CACHE_REQ_MAP.containsKey(url)){
                long currentTime = System.currentTimeMillis();
                long valueTime = Long.parseLong(data[2]) + CacheTimeConfig.CACHE_REQ_MAP.get(url);
                if(currentTime > valueTime){
                    data[1] = null;
                }
            }

        } catch (Exception e) {
            // A stored time that is not a number makes parseLong throw. data then keeps what the
            // loop already filled, content included.
            LogUtil.d("HttpCacheDb", "Exception in update:" + e.getMessage());
        } finally {
            // The close inside the try is skipped when an exception is thrown earlier, so this
            // closes the cursor in that case.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return data;
    }

	/**
	 * 搜索时间缓存的内容
	 *
	 * @param url
	 *            请求的URL
	 *
	 */
	public String searchTimestamp(String url) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// This stays null when no row matches; with several rows, the last row's time wins.
		String timestamp = null;

		db = getMyDbOpenHelperInstance().getReadableDatabase();
		try {
			cursor = db.rawQuery("select time from httpcache where url = ?",
					new String[] { url });
			while (cursor.moveToNext()) {
				timestamp = cursor.getString(0);
			}
			cursor.close();

			//判断是否在配置的时间内
			if(timestamp != null && url != null && CacheTimeConfig.CACHE_REQ_MAP.containsKey(url)){
				long currentTime = System.currentTimeMillis();
				long valueTime = Long.parseLong(timestamp) + CacheTimeConfig.CACHE_REQ_MAP.get(url);
				if(currentTime > valueTime){
					timestamp = null;
				}
			}

		} catch (Exception e) {
			LogUtil.e("HttpCacheDb", "Exception in update:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return timestamp;
	}

    /**
     * 功能 : 获取缓存数量
     * 为避免线程安全问题 会在该方法内设置同步
     *
     * @return 缓存的数量
     */
    public int getCount() {
        // Only this method locks the instance; the other methods run without the lock.
        synchronized (this) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            int count = 0;

            db = getMyDbOpenHelperInstance().getWritableDatabase();
            try {
                String sql = "select count(*) from httpcache ";
                cursor = db.rawQuery(sql, null);
                // count(*) returns exactly one row, so the loop runs once and count stays 0 only
                // if the query fails.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.d("HttpCacheDb", "Exception in getCount:" + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return count;
        }
    }

     /**
      * 按flag删除缓存
      */
     public void deletebyFlag(){
 		try {
 			// This removes only rows stored with flag 1, which only the four-argument add can
 			// write.
 			SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
 			String delete = "delete from httpcache where flag=1";
 			db.execSQL(delete);
 		} catch (SQLException e) {
 			LogUtil.d("HttpCacheDb", "Exception in deletebyFlag:" + e.getMessage());
 		}
     }
 }
