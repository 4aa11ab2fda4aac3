/*
 * Runs SQL against the histories table through the shared helper from BaseDb. AHCardListHistory
 * calls insert to record a view, obtainAllHistoryData at startup to load keys and find a trim
 * cutoff, and the two time-based deletes to prune. The remaining delete methods remove rows by
 * content, by type or all at once. Write methods report failure as 1 and success as 0, logging the
 * exception instead of throwing it.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.model.HistoriesDBEntity;

import java.util.HashSet;

/**
 * 历史数据库操作
 */
public class CardListHistoryDb extends BaseDb {
    private final static String TAG = "CardListHistoryDb";
    private static CardListHistoryDb cardListHistoryDb = null;

    /**
     * The method lock and the inner block both lock CardListHistoryDb.class, so only one instance
     * is ever created.
     */
    public static synchronized CardListHistoryDb getInstance() {
        if (cardListHistoryDb == null) {
            synchronized (CardListHistoryDb.class) {
                if (cardListHistoryDb == null) {
                    cardListHistoryDb = new CardListHistoryDb();
                }
            }
        }
        return cardListHistoryDb;
    }

    /**
     * 插入
     */
    public int insert(HistoriesDBEntity tab1Data) {
        // Stays 0 on success and becomes 1 if execSQL throws SQLException.
        int ret = 0;
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            String sql = "insert into histories(typeid,timestamp,contentid,content)" +
                    " values(?,?,?,?)";
            // Order must match the column list: typeid, timestamp, contentid, content.
            final Object[] bindArgs = {
                    tab1Data.getTypeId(),
                    tab1Data.getTimestamp(),
                    tab1Data.getContentId(),
                    tab1Data.getContent()
            };
            db.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            LogUtil.d(TAG, "message in insert:" + e.getMessage());
            ret = 1;
        }
        return ret;
    }

    /**
     * 删除指定contentId和typeId的数据
     */
    public void deleteOldData(int contentId, int typeId) {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            String sql = "delete from histories where contentid=? and typeid =?";
            db.execSQL(sql, new String[]{String.valueOf(contentId), String.valueOf(typeId)});
        } catch (SQLException e) {
            LogUtil.d(TAG, "message in deleteOldData:" + e.getMessage());
        }
    }

    /**
     * 删除指定天数之前的数据
     */
    public void deleteDataBeforeDays(int days) {
        // The day count is turned into milliseconds and subtracted from now; 15 days goes back 15
        // * 86400 * 1000 = 1,296,000,000 ms.
        long timestamp = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L;
        deleteDataBeforeTime(timestamp);
    }

    /**
     * 删除指定时间之前的数据
     */
    public void deleteDataBeforeTime(long timestamp) {
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            // A negative cutoff is raised to 0.
            timestamp = timestamp < 0 ? 0 : timestamp;
            // Strict less-than keeps rows whose timestamp equals the cutoff, including the row
            // where obtainAllHistoryData stopped.
            String sql = "delete from histories where timestamp<?";
            db.execSQL(sql, new String[]{String.valueOf(timestamp)});
            LogUtil.e(TAG, "message in deleteDataBeforeTime:" + timestamp);
        } catch (SQLException e) {
            LogUtil.d(TAG, "message in deleteDataBeforeTime:" + e.getMessage());
        }
    }

    /**
     * Walks rows newest first and collects distinct keys until limitCount is reached. Example:
     * limit 3 with rows at times 50, 40, 30, 20 holding four different keys stops at 30 and, since
     * 4 rows exceed 3, records 30; deleting rows before 30 then drops only the row at 20.
     * Duplicate keys don't count toward the limit, so more than limitCount rows may be read.
     */
    public HistoryDBResult obtainAllHistoryData(int limitCount) {
        // A non-positive limit yields null, which the caller treats as nothing loaded.
        if (limitCount < 1) { //限制条件异常
            return null;
        }
        Cursor cursor = null; // 声明光标对象
        HistoryDBResult result = new HistoryDBResult();
        HashSet<String> historySet = new HashSet<>();
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            String sql = "select typeid,contentid,timestamp from histories order by timestamp desc"; // 查询历史数据
            cursor = db.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                String typeId = cursor.getString(0);
                String contentId = cursor.getString(1);
                long timestamp = cursor.getLong(2);
                historySet.add(AHCardListHistory.generateKey(contentId, typeId));
                if (historySet.size() >= limitCount) { //达到limitCount时，记录当前时间戳
                    // The cutoff is only recorded when the table has more rows than the limit;
                    // otherwise the timestamp is left unset and the caller trims nothing.
                    if (cursor.getCount() > limitCount) {
                        result.setTimestamp(timestamp);
                    }
                    break;
                }
            }
            return result;
        } catch (SQLException e) {
            LogUtil.d(TAG, "message in displayHistoryData:" + e.getMessage());
            return result;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            // Runs after the return value is chosen, but it is the same result object, so the
            // caller always receives the collected keys, even after a SQLException.
            result.setItems(historySet);
        }
    }

    /**
     * True when at least one row matches both ids; any exception leaves it false.
     */
    private boolean isExistOldData(int contentId, int typeId) {
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        Cursor cursor = null; // 声明光标对象
        boolean result = false;
        try {
            String sql = "select contentid from histories where contentid=? and typeid=?"; // 查询历史数据
            cursor = db.rawQuery(sql, new String[]{String.valueOf(contentId), String.valueOf(typeId)});
            // 当光标从第一条数据开始循环，如果存在下一条数据（cursor.moveToNext()），条件成立
            while (cursor.moveToNext()) {
                result = true;
            }
            // 关闭光标
            cursor.close();
        } catch (Exception e) {
            LogUtil.d(TAG, "message in isExistOldData:" + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 删除所有历史浏览记录信息
     */
    public int deletehistory() {
        // Stays 0 on success and becomes 1 on any exception.
        int ret = 0;
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            String sql = "delete from histories";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.d(TAG, "message in deletehistory:" + e.getMessage());
            ret = 1;
        }
        return ret;
    }

    /**
     * 删除指定type的历史浏览记录
     */
    public int deletehistory(int typeId) {
        int ret = 0;
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            String sql = "delete from histories where typeid=? ";
            // The type id is bound as its decimal string, e.g. 4 becomes "4".
            db.execSQL(sql, new String[]{typeId + ""});
        } catch (Exception e) {
            LogUtil.d(TAG, "message in deletehistory:" + e.getMessage());
            ret = 1;
        }
        return ret;
    }

    /**
     * 删除指定content的历史浏览记录
     */
    public int deleteContent(int contentId) {
        int ret = 0;
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try {
            String sql = "delete from histories where contentid=? ";
            db.execSQL(sql, new String[]{contentId + ""});
        } catch (Exception e) {
            LogUtil.d(TAG, "message in deletehistory:" + e.getMessage());
            ret = 1;
        }
        return ret;
    }
}
