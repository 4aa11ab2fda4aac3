/*
 * Records pop-up panel displays in a local SQLite table and counts them over an inclusive popDate
 * range, matched either by rule type or by pop ID. Every static method goes through the one lazily
 * created helper, opens a readable or writable database, and runs one statement from the nested
 * PopTable constants. Exceptions are logged and swallowed, so callers get 0 or false instead of an
 * exception. Only save and update are synchronized on the class. popDate is TEXT and is bound as a
 * String, so range and expiry tests compare text and work only if every bound uses the same format
 * as the stored values.
 */
package com.calbedor.mainlib.common.panel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

class PopDB extends SQLiteOpenHelper
{
    private static final String DB_NAME = "pop_panel.db";
    private static final int DB_VERSION = 1;

    /**
     * Shared helper created by getInstance on first use; every static method reaches the database
     * through it.
     */
    private static PopDB instance;

    private PopDB()
    {
        // Built on the application-wide context with version 1, so SQLiteOpenHelper calls onCreate
        // the first time the file is opened.
        super(AHBaseApplication.getContext(), DB_NAME, null, DB_VERSION);
    }

    private static PopDB getInstance()
    {
        // The outer check skips locking once the helper exists; the inner check stops two threads
        // that both saw null from building two helpers.
        if(instance == null)
        {
            synchronized(PopDB.class)
            {
                if(instance == null)
                {
                    instance = new PopDB();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS means running this against a file that already has t_pop does nothing.
        db.execSQL(PopTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Values for the ruleType column; the first fetchCount overload counts only rows whose
     * ruleType equals the value passed.
     */
    public static final int RULE_TYPE_COUNT_BY_DAY = 0;
    public static final int RULE_TYPE_NUMBER_BY_DAY = 1;

    /**
     * 展示过几个弹层
     */
    public static int fetchCount(String timeFrom, String timeTo, int ruleType)
    {
        SQLiteDatabase db = null;
        try
        {
            db = getInstance().getReadableDatabase();

            // The count is the number of matched rows, not COUNT(*), and both range ends are
            // inclusive: with stored popDates "a", "b" and "c" and the range "a" to "b", the
            // result is 2.
            Cursor cursor = db.rawQuery(PopTable.SELECT_SQL, new String[] {timeFrom, timeTo, String.valueOf(ruleType)});

            if(cursor != null)
            {
                if(LogUtils.isDebug)
                {
                    LogUtils.d("PopDB", "fromDate=" + timeFrom + ",ruleType=" + ruleType + ", cursor:" + cursor.getCount());
                }

                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
        catch(Exception e)
        {
            LogUtils.e(e.getMessage());
            if(db != null)
            {
                db.close();
            }
        }
        // Returns 0 both for a failed query and for a null cursor, so callers cannot tell an error
        // from no matches.
        return 0;
    }

    /**
     * 判断弹层在某个时间段内是否存在
     */
    public static int fetchCount(String popDate, String startDate1970, String popId)
    {
        SQLiteDatabase db = null;
        try
        {
            db = getInstance().getReadableDatabase();

            // The first argument is the lower and the second the upper inclusive popDate bound; a
            // count above 0 means this popID has a record in that range.
            Cursor cursor = db.rawQuery(PopTable.SELECT_EXIST_SQL, new String[] {popDate, startDate1970, String.valueOf(popId)});

            if(cursor != null)
            {
                if(LogUtils.isDebug)
                {
                    LogUtils.d("PopDB", "fromDate=" + popDate + ", cursor:" + cursor.getCount());
                }

                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
        catch(Exception e)
        {
            LogUtils.e(e.getMessage());
            if(db != null)
            {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Null data returns false without opening the database.
     */
    public synchronized static boolean save(PopDBEntity data)
    {
        if(data != null)
        {
            SQLiteDatabase db = null;
            try
            {
                db = getInstance().getWritableDatabase();
                // Values are bound in column order: popDate, popID, timestamp, ruleType. _id is
                // filled in by AUTOINCREMENT.
                db.execSQL(PopTable.INSERT_SQL, new Object[] {data.popDate, data.popID, Long.valueOf(data.timeStamp), Integer.valueOf(data.ruleType)});
            }
            catch(Exception e)
            {
                LogUtils.e(e.getMessage());
                return false;
            }
            finally
            {
                if(db != null)
                {
                    // The finally block runs after the catch returns false as well, so the
                    // database is closed after every attempt.
                    db.close();
                }
            }
            // True only when execSQL did not throw.
            return true;
        }

        return false;
    }

    public synchronized static boolean update(String popId, String showDate)
    {
        SQLiteDatabase db = null;
        try
        {
            db = getInstance().getWritableDatabase();
            // Rewrites popDate on every row with this popID, not just the newest one; it returns
            // true even when no row matches.
            db.execSQL(PopTable.UPDATE_SQL, new Object[] {showDate, popId});
            return true;
        }
        catch(Exception e)
        {
            LogUtils.e(e.getMessage());
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
        return false;
    }

    /**
     * Deletes every row whose popDate sorts before the bound as text.
     */
    public static void clearExpiredData(String timeMillisFrom)
    {
        SQLiteDatabase db = null;
        try
        {
            db = getInstance().getWritableDatabase();
            db.execSQL(PopTable.CLEAR_EXPIRED_DATA_SQL, new String[] {timeMillisFrom});
        }
        catch(Exception e)
        {
            LogUtils.e(e.getMessage());
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
    }

    public static class PopDBEntity
    {
        public int _id;
        public String popDate;
        public String popID;
        public long timeStamp;
        public int ruleType;// 1 or 0

        @Override
        public String toString()
        {
            return "AdvertDBEntity{" + "_id=" + _id + ", popDate='" + popDate + '\'' + ", popID=" + popID + ", timeStamp=" + timeStamp + ", ruleType=" + ruleType + '}';
        }
    }

    private static class PopTable
    {
        /**
         * popDate and popID are required, while timestamp and ruleType may be null; the queries
         * select only _id and count the rows.
         */
        public static final String CREATE_TABLE = "" + "CREATE TABLE IF NOT EXISTS t_pop (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "popDate TEXT NOT NULL, "
                + "popID TEXT NOT NULL, " + "timestamp LONG, " + "ruleType INT " + ");";

        public static final String INSERT_SQL = "INSERT INTO t_pop(popDate, popID, timestamp, ruleType) VALUES(?,?,?,?)";

        /**
         * 每天展示过几个弹层
         */
        public static final String SELECT_SQL = "SELECT _id FROM t_pop WHERE popDate>=? AND popDate <=? AND ruleType=?;";

        /**
         * 判断弹层在某个时间段内是否存在
         */
        public static final String SELECT_EXIST_SQL = "SELECT _id FROM t_pop WHERE popDate>=? AND popDate <=? AND popID=?;";

        public static final String UPDATE_SQL = "UPDATE t_pop SET popDate = ? WHERE popID = ?";

        /**
         * Rows with popDate exactly equal to the bound are kept.
         */
        public static final String CLEAR_EXPIRED_DATA_SQL = "DELETE FROM t_pop WHERE popDate < ?";

    }
}
