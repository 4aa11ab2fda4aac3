/*
 * Caches list page data in the pageDataCache table, keyed by a string with a source url, the data
 * and a write time compared against epoch milliseconds. Entries count as fresh for one hour:
 * getPageData returns only rows written in the last 3600000 ms, and removeOldData deletes older
 * rows matching given keys. setPageData takes colon-separated keys, finds which already have a
 * fresh row, and stores the others in mArrayCacheKey. getCachedKey returns that list, so it
 * reflects whichever setPageData call on the single instance ran last.
 */
package com.miravex.autohome.common.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.business.article.bean.PageDataCacheDbEntity;
import com.miravex.autohome.common.helper.storage.BaseDb;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;

/**
 * 用于缓存信息中列表的资料 col2 key col3 源url col4 返回的data col5 缓存写入时间
 */
public class NewsCacheDb extends BaseDb {

    private static NewsCacheDb mDataCacheDb = null;
    /**
     * This holds the input keys that had no fresh row at the last setPageData call. It starts
     * empty, so getCachedKey returns an empty list before any call.
     */
    private ArrayList<String> mArrayCacheKey = null;

    /**
     * Constructor
     */
    private NewsCacheDb() {
        super();
        mArrayCacheKey = new ArrayList<String>();
    }

    /**
     * 获取实例
     *
     * @return NewsCacheDb的实例
     */
    public static synchronized NewsCacheDb getInstance() {
        if (mDataCacheDb == null) {
            mDataCacheDb = new NewsCacheDb();
        }
        return mDataCacheDb;
    }

    /**
     * add the pageData's information into database.
     *
     * @param dataCacheDbEntity
     *            The entity need to be inserted into database.
     */
    public void addData(PageDataCacheDbEntity dataCacheDbEntity) {
        LogUtil.d("PageDataCacheDb", "addDataCache......");
        // A null entity is ignored without logging an error or inserting anything.
        if (dataCacheDbEntity == null) {
            return;
        }
        String key = dataCacheDbEntity.getKey();
        String url = dataCacheDbEntity.getUrl();
        String data = dataCacheDbEntity.getData();
        String writenDate = dataCacheDbEntity.getWriteDate();
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            // writenDate is later compared with currentTimeMillis minus one hour, so getWriteDate
            // is expected to hold epoch milliseconds.
            db.execSQL(
                    "insert into pageDataCache(key, url,data,writenDate) values(?, ? ,?,?)",
                    new Object[] { key, url, data, writenDate });
        } catch (Exception e) {
            LogUtil.d("PageDataCacheDb", "Exception in add:" + e.getMessage());
        }
    }


    /**
     * clear all cached data from database.
     */
    public void clearAll() {
        LogUtil.d("PageDataCacheDb", "clearAll......");
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            // With no where clause, every cached row is removed, fresh or not.
            db.execSQL("delete from pageDataCache ", new String[0]);
        } catch (Exception e) {
            LogUtil.d("PageDataCacheDb", "Exception in delete:" + e.getMessage());
        }
    }

    /**
     * 清除过期信息
     *
     * @param keyList
     *            The key stored in the directory
     */
    public void removeOldData(ArrayList<String> keyList) {
        LogUtil.d("PageDataCacheDb", "clearOldData......");
        if ((keyList == null) || (keyList.size() == 0)) {
            return;
        }
        int keyLength = keyList.size();
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // 缓存有效期为一小时
            long oldDataWriteDate = currentTimeMillis - 3600000L;
            ArrayList<Object> args = new ArrayList<Object>();
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("delete from pageDataCache where (");
            for (int i = 0; i < keyLength; i++) {
                if (null == keyList.get(i)) {
                    continue;
                }
                // Only keys with exactly four colon-separated parts add a clause. The pattern
                // keeps the first two parts with wildcards, so a:b:c:d becomes %a:b% and matches
                // any stored key containing a:b.
                String[] keyMap = keyList.get(i).split(":");
                if ((keyMap != null) && (keyMap.length == 4)) {
                    sbBuilder.append(" key like ? or");
                    args.add("%" + keyMap[0] + ":" + keyMap[1] + "%");
                }
            }
            // Drops the trailing " or", three characters, left by the last appended clause.
            String sqlpreString = sbBuilder.substring(0, sbBuilder.length() - 3);
            String sql = sqlpreString + ") and writenDate <= ?";
            // The cutoff is added last because it binds to the final ? after the OR group.
            args.add(oldDataWriteDate);
            db.execSQL(sql, args.toArray());
        } catch (Exception e) {
            LogUtil.d("PageDataCacheDb", "Exception in delete:" + e.getMessage());
        }
    }

    /**
     * search for the key in database.
     *
     * @param key
     *            The key be searched.
     * @return entity of pageDataCache. must be object with data of returns. if
     *         there are no data in database or the data is expired. return must
     *         be null.
     */
    public PageDataCacheDbEntity getPageData(String key) {
        SQLiteDatabase db = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        PageDataCacheDbEntity pageDataEntity = null;
        long currentTime = System.currentTimeMillis();
        // The window is inclusive here (>=), so a row written exactly one hour ago still counts.
        long oldDataWriteDate = currentTime - 3600000L;
        try {
            String sql = "select key,url,data,writenDate from pageDataCache where key=? and writenDate >=?";
            LogUtil.d("PageDataCacheDb", "getPageDataEntity's sql:" + sql);
            Cursor cursor = db.rawQuery(sql, new String[] { key, String.valueOf(oldDataWriteDate) });
            // Only the first matching row is used; the key is set from the argument, not read from
            // the cursor.
            if ((cursor.getCount() > 0) && cursor.moveToNext()) {
                pageDataEntity = new PageDataCacheDbEntity();
                pageDataEntity.setKey(key);
                pageDataEntity.setUrl(cursor.getString(1));
                pageDataEntity.setData(cursor.getString(2));
                pageDataEntity.setWriteDate(cursor.getString(3));
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.d("PageDataCacheDb", "Exception in getPageData:" + e.getMessage());
        }
        return pageDataEntity;
    }

    /**
     * judge weather or not there have cahce data in database.
     *
     * @param keyList
     *            The is the ArrayList key parameter of the need to judge
     *            whether there have cahce data in database .
     */
    public void setPageData(ArrayList<String> keyList) {
        LogUtil.d("PageDataCacheDb", "setPageData......");
        if ((keyList == null) || (keyList.size() == 0)) {
            return;
        }
        int keyLength = keyList.size();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        db = getMyDbOpenHelperInstance().getWritableDatabase();
        long currentTime = System.currentTimeMillis();
        long oldDataWriteDate = currentTime - 3600000L;
        ArrayList<String> cachedKeyArrayList = new ArrayList<String>();
        String key;
        try {
            ArrayList<String> args = new ArrayList<String>();
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("select key from pageDataCache where key  in (");
            for (int i = 0; i < keyLength; i++) {
                if (null == keyList.get(i)) {
                    continue;
                }
                // Stored keys use parts 0, 1 and 3 and drop the third part, so a:b:c:d is looked
                // up as a:b:d.
                String[] keyMap = keyList.get(i).split(":");
                if ((keyMap != null) && (keyMap.length == 4)) {
                    sbBuilder.append("?,");
                    args.add(keyMap[0] + ":" + keyMap[1] + ":" + keyMap[3]);
                }
            }
            if (args.isEmpty()) {
                // No well-formed key, so none can be cached: every input key is copied.
                mArrayCacheKey.clear();
                mArrayCacheKey.addAll(keyList);
                return;
            }
            // Drops the trailing comma after the last "?" placeholder.
            String sqlpreString = sbBuilder.substring(0, sbBuilder.length() - 1);
            // This uses a strict > while getPageData uses >=, so a row written exactly at the
            // cutoff is fresh there but treated as not cached here.
            String sql = sqlpreString + ") and writenDate > ?";
            LogUtil.d("PageDataCacheDb", "setPageData sql:" + sql);
            args.add(String.valueOf(oldDataWriteDate));
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            while ((cursor.getCount() > 0) && cursor.moveToNext()) {
                key = cursor.getString(0);
                cachedKeyArrayList.add(key);
            }
            cursor.close();
            // set the cached key.
            mArrayCacheKey.clear();
            // With no fresh rows, every input key, null or malformed ones included, is queued as
            // not cached.
            if (cachedKeyArrayList.size() == 0) {
                mArrayCacheKey.addAll(keyList);
                return;
            } else {
                //进行keyList的补集运算
                for (int i = 0; i < keyList.size(); i++) {
                    String cachekey = keyList.get(i);
                    String dBKey = "";
                    if (null != cachekey) {
                        String[] keyMap = cachekey.split(":");
                        if ((keyMap != null) && (keyMap.length == 4)) {
                        	// The builder that held the SQL is reused and cleared here, which is
                        	// safe because the query string was already built from it.
                        	sbBuilder.setLength(0);
                            sbBuilder.append(keyMap[0]);
                            sbBuilder.append(":");
                            sbBuilder.append(keyMap[1]);
                            sbBuilder.append(":");
                            sbBuilder.append(keyMap[3]);
                            dBKey = sbBuilder.toString();
                        }
                    }
                    if (!cachedKeyArrayList.contains(dBKey)) {
                        mArrayCacheKey.add(cachekey);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("PageDataCacheDb", "Exception in setPageData:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * if cache database not contain the key, save the key into cached
     * list.waitting for download and save the data into database.
     *
     * @return not cache key list .
     */
    public ArrayList<String> getCachedKey() {
        // This returns the field itself, not a copy, so the next setPageData call clears and
        // refills the list the caller holds.
        return mArrayCacheKey;
    }

}
