package com.calbedor.mainlib.common.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 实现了SQLiteOpenHelper的onCreate(),onUpgrade(),onDowngrade()三大方法的DatabaseHelper辅助类.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "DatabaseHelper";

    /**
     * Target version for the upgrade and downgrade checks. It is the same value handed to
     * SQLiteOpenHelper.
     */
    private final int mDbVersion;
    private final DBBuilder[] mBuilders;
    private final Context mContext;
	/**
	 * 构造函数
	 * @param c 上下文
	 * @param name database名称
	 * @param version 此DatabaseHelper创建的database 版本号
	 * @param builders 配置的数据库表创建对象的实例
	 */
    public DatabaseHelper(Context c, String name, int version, DBBuilder... builders) {
        super(c, name, null, version);
        mContext = c;
        mDbVersion = version;
        mBuilders = builders;
    }

	/**
	 * 数据库首次创建时调用，由各DBBuilder创建表
	 * @param db 数据库
	 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if(mBuilders != null) {
            for (DBBuilder builder : mBuilders) {
                builder.createTable(mContext, db);
            }
        }
    }

	/**
	 *
	 * @param db 数据库
	 * @param oldVersion 当前版本
	 * @param newVersion 升级之后的版本号
	 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当参数oldVersion 小于 当前版本时做出如下处理
        if (oldVersion < mDbVersion) {

			// 开启事务
            db.beginTransaction();
            boolean success = true;
            try {
                for (DBBuilder builder : mBuilders) {
                    // Short-circuits: once a builder returns false, later builders' updateTable is
                    // not called.
                    success = success && builder.updateTable(db, oldVersion, newVersion);
                }

                if(success) {
                    // Marks the upgrade as complete. If a builder returned false or an
                    // SQLException escaped the loop, oldVersion keeps its value and every table is
                    // dropped and recreated below. AbsDBBuilder always returns false, so its
                    // tables are always recreated.
                    oldVersion = mDbVersion;
                }
                // Commits even when a builder returned false. Whatever ran is kept until the drop
                // below.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtil.e(LOG_TAG, "Update DB failed."+e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
        // Destroy data when upgrade.
        if(oldVersion != mDbVersion && mBuilders != null) {
            LogUtil.w(LOG_TAG, "Destroying all old data.");

            for (DBBuilder builder : mBuilders) {
                builder.dropTable(db);
            }

            onCreate(db);
        }
    }

	/**
	 *
	 * @param db 数据库
	 * @param oldVersion 当前版本
	 * @param newVersion 此参数比oldVersion 要小
	 */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > mDbVersion) {
            db.beginTransaction();
            boolean success = true;
            try {
                for (DBBuilder builder : mBuilders) {
                    // Same short-circuit as the upgrade path: a false stops further downgradeTable
                    // calls.
                    success = success && builder.downgradeTable(db, oldVersion, newVersion);
                }

                if(success) {
                    // On success nothing is dropped. Otherwise all tables are dropped and
                    // recreated below.
                    oldVersion = mDbVersion;
                }

                db.setTransactionSuccessful();
            } catch (SQLException e) {
                LogUtil.e(LOG_TAG, "Update DB failed.", e);
            } finally {
                db.endTransaction();
            }
        }

        // Destroy data when downgrade.
        if(oldVersion != mDbVersion && mBuilders != null) {
            LogUtil.w(LOG_TAG, "Destroying all old data.");

            for (DBBuilder builder : mBuilders) {
                builder.dropTable(db);
            }

            onCreate(db);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

	/**
	 * 帮助接口
	 */
    public interface DBBuilder {
		/**
		 * 创建表
		 * @param c
		 * @param db
		 */
        void createTable(Context c, SQLiteDatabase db);
		/**
		 * 删除表
		 * @param db
		 */
        void dropTable(SQLiteDatabase db);
		/**
		 * 更新数据库表
		 * @param db 当前要更新的数据库
		 * @param oldVersion 当前版本
		 * @param newVersion 要更新为的版本
		 * @return
		 */
        boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion);
		/**
		 * 降级数据库表
		 * @param db  当前要更新的数据库
		 * @param oldVersion 当前版本
		 * @param newVersion 要更新为的版本
		 * @return
		 */
        boolean downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
        String getTableName();
    }
	/**
	 * DBBuilder实现抽象类
	 */
    public static abstract class AbsDBBuilder implements DBBuilder {
        private final String TABLE_NAME;

        /**
         * The name used by dropTable() and getTableName().
         */
        protected AbsDBBuilder(String tableName) {
            TABLE_NAME = tableName;
        }

        @Override
        public void dropTable(SQLiteDatabase db) {
            // The name goes into the SQL unquoted, so it must be a plain identifier.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        @Override
        public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Return false to indicate that it need to re-create table.
            return false;
        }

        @Override
        public boolean downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Return false to indicate that it need to re-create table.
            return false;
        }

        @Override
        public String getTableName() {
            return TABLE_NAME;
        }
    }
}
