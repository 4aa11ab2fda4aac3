/*
 * Keeps HTTP responses in an httpcache table of the plugin database, one row per URL with its
 * content, a millisecond time string and an integer flag. A lazily created singleton provides
 * insert, delete by URL, delete of rows with flag 1, a row count and two lookups. Both lookups
 * treat a row as expired when its URL has an entry in CacheTimeConfig.CACHE_REQ_MAP and the stored
 * time plus that entry is earlier than now. Every database error is caught and logged, so callers
 * receive null fields or a zero count instead of an exception.
 */
package com.calbedor.mainlib.common.net;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.business.db.PluginDB;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 
 * Description: 缓存Httpcache到SQLite数据库中<BR>
 */
@Deprecated
public class HttpCacheDb extends PluginDB {
	private static HttpCacheDb mHttpCacheDb = null;

	private static final String TAG = "HttpCacheDb";

	private HttpCacheDb() {

	}

	/**
	 * Synchronized on the class so that concurrent first calls create only one instance.
	 */
	public synchronized static HttpCacheDb getInstance() {
		if (mHttpCacheDb == null) {
			mHttpCacheDb = new HttpCacheDb();
		}
		return mHttpCacheDb;
	}

	public void add(String url, String content, String str_time, int flag) {
		SQLiteDatabase db = getPluginDBOpenHelperInstance().getWritableDatabase();
		try {
			db.execSQL("insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
					new Object[] { url, content, str_time, flag });
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in add:" + e.getMessage());
		}
	}

	public void add(String url, String content, String str_time) {
		SQLiteDatabase db = getPluginDBOpenHelperInstance().getWritableDatabase();
		try {
			db.execSQL("insert into httpcache(url, content,time,flag) values(?, ? ,?,?)",
					new Object[] { url, content, str_time, 0 });
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in add:" + e.getMessage());
		}
	}

	public void delete(String url) {
		SQLiteDatabase db = getPluginDBOpenHelperInstance().getWritableDatabase();
		try {
			db.execSQL("delete from httpcache where url=?", new String[] { url });
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in delete:" + e.getMessage());
		}
	}

	public String[] search(String url) {
		// Slots 0 to 3 hold url, content, time and flag as text. If no row matches, all four stay
		// null.
		String[] str = new String[4];
		SQLiteDatabase db = getPluginDBOpenHelperInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select url,content,time,flag from httpcache where url = ?", new String[] { url });

			// If several rows share the URL, the last row read wins.
			while (cursor.moveToNext()) {
				str[0] = cursor.getString(0);
				str[1] = cursor.getString(1);
				str[2] = cursor.getString(2);
				str[3] = cursor.getInt(3) + "";
			}
			cursor.close();
			// Example: a stored time of 1000, an expiry of 500 and a current time of 1600 give
			// 1600 > 1500, so only the content is nulled. The time and flag are still returned.
			if (str[2] != null && url != null) {
				if (CacheTimeConfig.CACHE_REQ_MAP.containsKey(url)) {
					long curtime = System.currentTimeMillis();
					// A time string that is not a number throws here. The catch then returns the
					// array as filled, with the content kept.
					long cachetime = Long.parseLong(str[2]);
					long cacheexpiredtime = CacheTimeConfig.CACHE_REQ_MAP.get(url);
					long CacheRealExpiredTime = cachetime + cacheexpiredtime;
					if (curtime > CacheRealExpiredTime) {
						str[1] = null;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception in update:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return str;
	}

	public String searchTimestamp(String url) {
		String str = null;
		SQLiteDatabase db = getPluginDBOpenHelperInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select time from httpcache where url = ?", new String[] { url });

			while (cursor.moveToNext()) {
				str = cursor.getString(0);
			}
			cursor.close();

			// Uses the same expiry rule as search, but an expired row gives null for the whole
			// result.
			if (str != null && url != null) {
				if (CacheTimeConfig.CACHE_REQ_MAP.containsKey(url)) {
					long curtime = System.currentTimeMillis();
					long cachetime = Long.parseLong(str);
					long cacheexpiredtime = CacheTimeConfig.CACHE_REQ_MAP.get(url);
					long CacheRealExpiredTime = cachetime + cacheexpiredtime;
					if (curtime > CacheRealExpiredTime) {
						return null;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception in update:" + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return str;
	}

	public int getCount() {
		int count = 0;
		synchronized (this) {
			SQLiteDatabase db = getPluginDBOpenHelperInstance().getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select count(*) from httpcache ", null);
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
		}
		return count;

	}

	public void deletebyFlag() {
		SQLiteDatabase db;
		try {
			db = getPluginDBOpenHelperInstance().getWritableDatabase();
			// Clears only flag-1 rows; rows added with flag 0 stay.
			db.execSQL("delete from httpcache where flag=1");
		} catch (SQLException e) {
			LogUtil.d(TAG, "Exception in deletebyFlag:" + e.getMessage());
		}
	}

}
