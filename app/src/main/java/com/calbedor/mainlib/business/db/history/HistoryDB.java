/*
 * Keeps an in-memory index of browsed content ids, grouped by type and then subtype, backed by the
 * SQLite table "history". The singleton is built on the first getInstance call. Its constructor
 * starts a background task that reads every row newest first, fills the index, and deletes older
 * rows once a subtype reaches 20 ids. hasInit turns true when that task finishes. insert updates
 * the index at once and hands the row write to ColdStartupUtil.post. isBrowse answers from the
 * index alone, and the delete methods change both the table and the index.
 */
package com.calbedor.mainlib.business.db.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import android.os.AsyncTask;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("all")
public class HistoryDB implements HistoryConst {

    private static final String TAG = HistoryDB.class.getSimpleName();

    /**
     * Maps type to subtype to content ids. It is filled by initData and insert, trimmed by
     * deleteMap and read by isBrowse. It is a plain HashMap, so it is touched only through
     * synchronized methods or through getType called from them.
     */
    private HashMap<Integer, HashMap<Integer, HashSet<String>>> mHistoryMap = new HashMap<>();
    /**
     * Holds "type:subtype" keys of subtypes already pruned in the current initData pass, so each
     * subtype is pruned at most once per pass. It is cleared when the pass ends.
     */
    private HashSet<String> mSet = new HashSet<>();

    private HistoryDbHelper mDbHelper = null;

    /**
     * Set only in onPostExecute, after initData returns. initData catches its own exceptions, so
     * the flag also becomes true after a failed load.
     */
    private static boolean flag_db_init_success;
    public static boolean hasInit() {
        return flag_db_init_success;
    }

    private HistoryDB() {
        // The helper must be assigned before init, because the background task reads mDbHelper.
        mDbHelper = HistoryDbHelper.getInstance();
        init();// 初始化操作
    }

    public static HistoryDB getInstance() {
        return HistoryHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the constructor, and with
     * it the load task, runs once per process at that moment.
     */
    private static class HistoryHolder {
        private static HistoryDB INSTANCE = new HistoryDB();
    }

    /**
     * The catch only covers failures to create or schedule the task. Exceptions thrown inside
     * initData are handled there.
     */
    private void init() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    long starttime = System.currentTimeMillis();
                    initData();
                    ColdStartupUtil.time("history db time ", starttime);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    flag_db_init_success = true;
                    LogUtil.d(TAG, "history db success");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } catch (Throwable e) {
            LogUtil.e(TAG, "history db failure");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the index from the table on the background thread. Rows that fail verify are
     * skipped. Each valid row goes through isSubTypeClear, and the first time a subtype holds 20
     * ids, its rows older than the current one are deleted. Example: a subtype with 25 valid rows
     * and distinct ids deletes its 5 oldest when the 20th newest is reached, and later rows of
     * that subtype are not indexed.
     */
    private synchronized void initData() {
        mHistoryMap.clear();

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = mDbHelper.getReadableDatabase();
            database.beginTransaction();

            // Descending timestamp order makes the 20 kept ids the newest ones.
            cursor = database.rawQuery("SELECT * FROM history ORDER BY timestamp DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                int idx_TYPE = cursor.getColumnIndex("type");
                int idx_SUBTYPE = cursor.getColumnIndex("subtype");
                int idx_CONTENTID = cursor.getColumnIndex("contentid");
                int idx_TIMESTAMP = cursor.getColumnIndex("timestamp");
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(idx_TYPE);
                    int subType = cursor.getInt(idx_SUBTYPE);
                    String contentId = cursor.getString(idx_CONTENTID);
                    long timeStamp = cursor.getLong(idx_TIMESTAMP);

                    if (verify(type, subType, contentId, timeStamp)) {
                        // once a subtype is full, drop its entries older than this one
                        if (isSubTypeClear(type, subType, contentId)) {
                            database.delete("history",
                                    "type=? and subtype=? and timestamp<?",
                                    new String[]{String.valueOf(type), String.valueOf(subType), String.valueOf(timeStamp)});
                        }
                    }
                }
            }

            // Reached only without an exception. Otherwise endTransaction rolls back any deletes
            // made in this pass.
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG, "init [" + e + "]");
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.endTransaction();
                }
                // Clears the pruning markers so a later pass starts fresh.
                mSet.clear();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    @Deprecated
    public int deleteBySubType(int type, int subType) {
        // Only type and subtype are checked here; "1" and 1 merely satisfy the id and timestamp
        // checks.
        if (!verify(type, subType, "1", 1)) {
            return -1;
        }

        try {
            // Runs synchronously on the caller's thread. On failure it returns -1 and leaves the
            // index untouched.
            mDbHelper.getWritableDatabase().delete("history",
                    "type=? and subtype=?",
                    new String[]{String.valueOf(type), String.valueOf(subType)});
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }

        // An empty content id makes deleteMap drop the whole subtype.
        deleteMap(type, subType, "");

        LogUtil.d(TAG, "deleteBySubType DB_SUCCESS ");

        return 1;
    }

    @Deprecated
    public int deleteByContentId(int type, int subType, String contentId) {
        if (!verify(type, subType, contentId, 1)) {
            return -1;
        }

        try {
            // Removes the rows from the table first. The index entry is dropped only after the
            // delete call returns without an exception.
            mDbHelper.getWritableDatabase().delete("history",
                    "type=? and subtype=? and contentid=?",
                    new String[]{String.valueOf(type), String.valueOf(subType), String.valueOf(contentId)});
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }

        deleteMap(type, subType, contentId);

        LogUtil.d(TAG, "deleteByContentId DB_SUCCESS ");

        return 1;
    }

    /**
     * Reads only the index. Rows not yet loaded by initData, or not yet inserted, return false.
     * getType is called with false so that a lookup never creates an empty type entry.
     */
    public synchronized boolean isBrowse(int type, int subType, String contentId) {
        boolean query = false;
        if (verify(type, subType, contentId, 1)) {
            HashMap<Integer, HashSet<String>> typeMap = getType(type, false);
            if (typeMap != null) {
                if (typeMap.containsKey(subType) && typeMap.get(subType).contains(contentId)) {
                    query = true;
                }
            }
        }
        return query;
    }

    @Deprecated
    public ArrayList<HistoryBean> getDataBySubType(int type, int subType) {
        ArrayList<HistoryBean> data = new ArrayList<HistoryBean>();
        if (!verify(type, subType, "1", 1)) {
            return data;
        }

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            // Reads straight from the table on the caller's thread, newest first. If an exception
            // occurs, the rows read so far are returned, and invalid arguments give an empty list.
            database = mDbHelper.getWritableDatabase();
            database.beginTransaction();

            cursor = database.rawQuery(
                    "SELECT * FROM history WHERE type=? AND subtype=? ORDER BY timestamp DESC",
                    new String[]{String.valueOf(type), String.valueOf(subType)});

            int idx_CONTENTID = cursor.getColumnIndex("contentid");
            int idx_STATUS = cursor.getColumnIndex("stauts");
            int idx_TIMESTAMP = cursor.getColumnIndex("timestamp");
            while (cursor.moveToNext()) {
                String contentId = cursor.getString(idx_CONTENTID);
                int status = cursor.getInt(idx_STATUS);
                long timeStamp = cursor.getLong(idx_TIMESTAMP);
                data.add(new HistoryBean(type, subType, contentId, status, timeStamp));
            }

            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.endTransaction();
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

        return data;
    }

    /**
     * The index is updated before the write is posted, so isBrowse sees the id at once. The method
     * returns 1 before the row is stored, and write failures are only printed. SQLite REPLACE
     * overwrites a row that conflicts on a unique key.
     */
    public int insert(final HistoryBean model) {
        if (model == null) {
            return -1;
        }

        if (!verify(model.type, model.subType, model.contentId, 1)) {
            return -1;
        }

        insertMap(model);

        ColdStartupUtil.post(new Runnable() {

            @Override
            public void run() {
                try {
                    mDbHelper.getWritableDatabase().replace("history", null, model.getValues());

                    LogUtil.d(TAG, "insert DB_SUCCESS ");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }

    /**
     * Returns true once the subtype holds 20 or more content ids.
     */
    private synchronized boolean insertMap(int type, int subType, String contentId) {
        // Duplicates are not added again, so the size counts distinct ids.
        HashMap<Integer, HashSet<String>> typeMap = getType(type, true);
        if (typeMap.containsKey(subType)) {
            if (!typeMap.get(subType).contains(contentId)) {
                typeMap.get(subType).add(contentId);
            }
        } else {
            HashSet<String> contentIds = new HashSet<>();
            contentIds.add(contentId);
            typeMap.put(subType, contentIds);
        }
        // The size is checked even when the id was already present, so a subtype that is already
        // full keeps returning true.
        return typeMap.get(subType).size() >= 20;
    }

    /**
     * Used only by initData. It returns true once per subtype per pass, when insertMap first
     * reports 20 or more ids. After that it returns false without adding the id, so the index
     * stops growing for that subtype.
     */
    private boolean isSubTypeClear(int type, int subType, String contentId) {
        if (mSet.contains(generateKey(type, subType))) {
            return false;
        }

        if (insertMap(type, subType, contentId)) {
            mSet.add(generateKey(type, subType));
            return true;
        }

        return false;
    }

    private void insertMap(HistoryBean model) {
        // The threshold result is discarded, because pruning happens only in initData.
        insertMap(model.type, model.subType, model.contentId);
    }

    /**
     * A subtype of 0 is ignored. A missing type or subtype is a no-op, and an emptied type map
     * stays in place.
     */
    private synchronized void deleteMap(int type, int subType, String contentId) {
        HashMap<Integer, HashSet<String>> typeMap = getType(type, false);
        if (typeMap != null && subType != 0) {
            if (TextUtils.isEmpty(contentId)) {
                typeMap.remove(subType);
            } else if (typeMap.get(subType) != null) {
                typeMap.get(subType).remove(contentId);
            }
        }
    }

    /**
     * With updateTtl true, a missing type map is created; with false, unknown types return null.
     */
    private HashMap<Integer, HashSet<String>> getType(int type, boolean updateTtl) {
        if (mHistoryMap.get(type) == null && (updateTtl)) {
            mHistoryMap.put(type, new HashMap<Integer, HashSet<String>>());
        }
        return mHistoryMap.get(type);
    }

    private String generateKey(int type, int subType) {
        // For example, type 3 and subtype 12 give "3:12".
        return String.valueOf(type) + ":" + String.valueOf(subType);
    }

    /**
     * A zero type, subtype or timestamp, a null id, or an id of only whitespace is rejected.
     * Callers that do not read timestamps pass 1.
     */
    private boolean verify(int type, int subType, String contentId, long timeStamp) {
        if (type == 0 || subType == 0 || contentId == null || TextUtils.isEmpty(contentId.trim()) || timeStamp == 0) {
            return false;
        }
        return true;
    }
}
