/*
 * Stores log reports in a SQLite table, logTab, and tracks a send status for each row. It hands
 * the rows to a MemoryCacheQueue for delivery and marks each queued row as sending. init must run
 * first. It sets the static context and key, builds the instance and purges old rows. The
 * constructor opens the shared static handle sDB once and moves rows left at the sending status
 * back to AWAIT. The insert methods validate the type and reliability codes and take the host from
 * the URL. The select paths first serve the per-URL alarm or retry configs from AHLogReportSystem,
 * then read rows for the host, oldest first.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.bean.DataBean;
import com.miravex.autohome.ahlogreportsystem.bean.ExportedDataBean;
import com.miravex.autohome.ahlogreportsystem.constant.SQLConstant;
import com.miravex.autohome.ahlogreportsystem.core.MemoryCacheQueue;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * 1,296,000,000 ms is 15 × 86,400,000 ms. delete() removes every row whose writeTime is at or
	 * before now minus this value.
	 */
	private static final long MAX_STORE_TIME = 1296000000L;
	/**
	 * Set once by the first constructor call and shared by every method. If opening fails it stays
	 * null: the insert methods then return -1, and the other methods catch the resulting exception
	 * and log it.
	 */
	private static SQLiteDatabase sDB;
	/**
	 * sContext and sDBKey must be set before the constructor runs, because super() builds the file
	 * name "<key>_LogStore.db" from them; init sets both.
	 */
	private static Context sContext;
	private static String sDBKey;

	/**
	 * getInstance returns whatever init last stored here, so it returns null until init has run.
	 */
	private static class DataBaseHelperHolder {
		private static DataBaseHelper sDBInstance;
	}

	private DataBaseHelper() {
		// Version 2: opening an existing version-1 file calls onUpgrade, which adds the host
		// column.
		super(sContext, sDBKey + "_LogStore.db", null,
				2);
		// Only the first construction opens and repairs. A later init builds a new helper but
		// keeps the existing handle and skips repairState.
		if (sDB == null) {
			try {
				sDB = getWritableDatabase();
			} catch (Exception e) {
				PrintUtil.e("", e);
			}
			if (sDB != null) {
				repairState();
			}
		}
	}

	/**
	 * 将正在发送（212）状态修复为待发送(213)
	 */
	private void repairState() {
		// These counts only feed the log, so the extra count queries run only when logging is on.
		if (PrintUtil.sLogEnable) {
			int awaitCount = selectCount(null, SQLConstant.AWAIT);
			PrintUtil.i("repairState: SQLConstant.AWAIT count:" + awaitCount);
			int sendingCount = selectCount(null, SQLConstant.SENDING);
			PrintUtil
					.i("repairState: SQLConstant.SENDING count:" + sendingCount);
			int errorCount = selectCount(null, SQLConstant.ERROR);
			PrintUtil.i("repairState: SQLConstant.ERROR count:" + errorCount);
		}
		// Rows left at status 212 by an earlier run would stay out of selectAWait and selectError,
		// so they are returned to AWAIT and can be picked up again.
		recoverySendingMode(SQLConstant.AWAIT);
		if (PrintUtil.sLogEnable) {
			int awaitCount = selectCount(null, SQLConstant.AWAIT);
			PrintUtil.i("repairState: SQLConstant.AWAIT count:" + awaitCount);
			int sendingCount = selectCount(null, SQLConstant.SENDING);
			PrintUtil
					.i("repairState: SQLConstant.SENDING count:" + sendingCount);
			int errorCount = selectCount(null, SQLConstant.ERROR);
			PrintUtil.i("repairState: SQLConstant.ERROR count:" + errorCount);
		}
	}

	/**
	 * 调用方触发的重置数据库数据状态
	 * @param url 重置的URL
	 * @param fromStatus 当前状态
	 * @param toStatus 目标状态
	 */
	@SuppressWarnings("unused")
	public void startUpResetState(String url, int fromStatus, int toStatus) {
		try {
			if (PrintUtil.sLogEnable) {
				int awaitCount = selectCount(url, SQLConstant.AWAIT);
				PrintUtil.i("startUpResetState: SQLConstant.AWAIT count:"
						+ awaitCount + "  ->url=" + url);

				int sendingCount = selectCount(url, SQLConstant.SENDING);
				PrintUtil.i("repairState: SQLConstant.SENDING count:"
						+ sendingCount + "  ->url=" + url);

				int errorCount = selectCount(url, SQLConstant.ERROR);
				PrintUtil.i("startUpResetState: SQLConstant.ERROR count:"
						+ errorCount + "  ->url=" + url);

				PrintUtil.i("startUpResetState: from:" + fromStatus + "  ->to="
						+ toStatus);
			}
			// url and toStatus are bound; fromStatus is an int placed into the SQL text. Only rows
			// whose url matches exactly change, and if none match nothing happens.
			sDB.execSQL("update logTab set sendStatus=? where url=? and sendStatus=" + fromStatus,
					new Object[] { toStatus, url });
			if (PrintUtil.sLogEnable) {
				int awaitCount = selectCount(url, SQLConstant.AWAIT);
				PrintUtil.i("startUpResetState: SQLConstant.AWAIT count:"
						+ awaitCount + "  ->url=" + url);

				int sendingCount = selectCount(url, SQLConstant.SENDING);
				PrintUtil.i("startUpResetState: SQLConstant.SENDING count:"
						+ sendingCount + "  ->url=" + url);

				int errorCount = selectCount(url, SQLConstant.ERROR);
				PrintUtil.i("startUpResetState: SQLConstant.ERROR count:"
						+ errorCount + "  ->url=" + url);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修复正在发送（212）状态为指定状态
	 */
	private synchronized void recoverySendingMode(int trueStatus) {
		try {
			// Applies to every row at 212, whatever its url or host.
			sDB.execSQL("update logTab set sendStatus=? where sendStatus=212",
					new Object[] { trueStatus });
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
	}

	public static DataBaseHelper getInstance() {
		return DataBaseHelperHolder.sDBInstance;
	}

	/**
	 * The order matters: set the statics, construct (open and repair), then purge rows past
	 * MAX_STORE_TIME.
	 */
	public static void init(Context context, String dBBSHName) {
		sContext = context;
		sDBKey = dBBSHName;
		DataBaseHelperHolder.sDBInstance = new DataBaseHelper();
		getInstance().delete();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// writeTime holds epoch milliseconds from insert; host holds the host part of url and is
		// what select filters on.
		db.execSQL("create table logTab ( "
				+ "id integer primary key autoincrement, "
				+ "url text, "
				+ "reportType integer, "
				+ "reportData text, "
				+ "isReliable integer, "
				+ "isLongString integer, "
				+ "sendStatus integer, "
				+ "writeTime long, "
				+ "host text )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级一
		if (oldVersion == 1 && newVersion == 2) {
			String sql = "alter table logTab ADD host text";
			db.execSQL(sql);
		}
	}

	/**
	 * @param url
	 *            -- 上报的URL
	 * @param logData
	 *            -- 上报的Log
	 * @param logType
	 *            -- Log类型<Analysis,Statistics,Error>
	 */
	public synchronized long insert(String url, String logData, int logType,
			int isReliable, int sendStatus) {
		if (sDB == null) {
			return -1;
		}
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(logData)) {
			return -1;
		}
		if (logType != 160
				&& logType != 161
				&& logType != 162) {
			return -1;
		}
		if (isReliable != 192
				&& isReliable != 193) {
			return -1;
		}

		try {
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("reportType", logType);
			values.put("reportData", logData);
			values.put("isReliable", isReliable);
			values.put("isLongString", 211);
			values.put("sendStatus", sendStatus);
			values.put("writeTime", System.currentTimeMillis());
			// new URL throws for an empty or relative url, and the catch then returns -1. So url
			// "" with non-empty logData passes the first check but is still not stored.
			URL host = new URL(url);
			values.put("host", host.getHost());
			return sDB.insert("logTab", null, values);
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
		return -1;
	}

	public synchronized long insertLong(String url, String logData,
			int logType, int isReliable, int sendStatus) {
		if (sDB == null) {
			return -1;
		}
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(logData)) {
			return -1;
		}
		if (logType != 160
				&& logType != 161
				&& logType != 162) {
			return -1;
		}
		if (isReliable != 192
				&& isReliable != 193) {
			return -1;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("reportType", logType);
			values.put("reportData", logData);
			values.put("isReliable", isReliable);
			// The only difference from insert: the isLongString marker is 210 instead of 211.
			values.put("isLongString", 210);
			values.put("sendStatus", sendStatus);
			values.put("writeTime", System.currentTimeMillis());
			URL host = new URL(url);
			values.put("host", host.getHost());
			return sDB.insert("logTab", null, values);
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
		return -1;
	}

	public synchronized void delete(long rowId) {
		// Ignores negative ids, such as the -1 returned by a failed insert.
		if (rowId < 0) {
			return;
		}
		try {
			sDB.delete("logTab", "id=?",
					new String[] { String.valueOf(rowId) });
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
	}

	public synchronized void delete(String[] rowIds) {
		if (rowIds.length < 0) {
			return;
		}
		try {
			// Builds one placeholder per id, e.g. three ids give "id in (?,?,?)". The ids are
			// bound as strings.
			sDB.delete("logTab", "id in (" + TextUtils.join(",", Collections.nCopies(rowIds.length, "?")) + ")", rowIds);
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
	}

	/**
	 * 删除15天前的数据
	 */
	public synchronized void delete() {
		try {
			// For example, now = 2,000,000,000,000 gives a cutoff of 1,998,704,000,000.
			long storeOfTime = System.currentTimeMillis() - MAX_STORE_TIME; // Log最大存储时间15天
			sDB.delete("logTab", "writeTime<=?",
					new String[] { String.valueOf(storeOfTime) });
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
	}

	/**
	 * The select paths call this to mark each row SENDING right after it is enqueued.
	 */
	public synchronized void update(long rowId, int updateSendStatus) {
		if (rowId < 0) {
			return;
		}
		try {
			sDB.execSQL("update logTab set sendStatus=? where id=?", new Object[] {
					updateSendStatus, rowId });
		} catch (Exception e) {
			PrintUtil.e("", e);
		}
	}

	/**
	 * 查询待发送的log
	 */
	public int selectAWait(MemoryCacheQueue cacheQueue, int num) {
		// These unsynchronized wrappers pass an empty host, so rows are read without a host
		// filter.
		return select(cacheQueue, num, SQLConstant.AWAIT);
	}

	public int selectError(MemoryCacheQueue cacheQueue, int num) {
		return select(cacheQueue, num, SQLConstant.ERROR);
	}

	public int selectSending(MemoryCacheQueue cacheQueue, int num) {
		return select(cacheQueue, num, SQLConstant.SENDING);
	}

	/**
	 * 如果没有config中的host配置，使用此方法
	 */
	public int select(MemoryCacheQueue cacheQueue, int num, int sendStatus) {
		return select(cacheQueue, num, "", sendStatus);
	}

	public synchronized int selectAWait(MemoryCacheQueue cacheQueue, int num,
			String host) {
		return select(cacheQueue, num, host, SQLConstant.AWAIT);
	}

	public synchronized int selectError(MemoryCacheQueue cacheQueue, int num,
			String host) {
		return select(cacheQueue, num, host, SQLConstant.ERROR);
	}

	/**
	 * Counts by fetching the matching rows and reading cursor.getCount. A null or empty url counts
	 * across all urls. Returns -1 for a null cursor and 0 after an exception.
	 */
	public synchronized int selectCount(String url, int sendStatus) {
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(url)) {
				String[] args = new String[] { url, String.valueOf(sendStatus) };
				cursor = sDB.rawQuery("select  * from logTab where url=? and sendStatus=?", args);
			} else {
				String[] args = new String[] { String.valueOf(sendStatus) };
				cursor = sDB.rawQuery("select  * from logTab where sendStatus=?", args);
			}
			if (cursor == null) {
				return -1;
			}
			int rows = cursor.getCount();
			return rows;
		} catch (Exception e) {
			PrintUtil.e("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 关于每个配置host的batch配置，此处不会生效
	 */
	public synchronized int select(MemoryCacheQueue cacheQueue, int num,
			String host, int sendStatus) {

		if (cacheQueue == null) {
			return 0;
		}
		if (num == 0) {
			return 0;
		}

		Cursor cursor = null;

		/*
		 * 查询alarm和retry的特殊配置
		 */
		try {
			List<String> singleUrls = null;
			// AWAIT uses the alarm URLs and ERROR the retry URLs; for any other status the per-URL
			// pass does nothing.
			if (sendStatus == SQLConstant.AWAIT) {
				singleUrls = AHLogReportSystem.getInstance()
						.getAlarmBatchConfigUrls();
			}
			if (sendStatus == SQLConstant.ERROR) {
				singleUrls = AHLogReportSystem.getInstance()
						.getRetryBatchConfigUrls();
			}
			if (singleUrls == null) {
				singleUrls = new ArrayList<String>();
			}
			for (String url : singleUrls) {
				URI uri = new URI(url);
				// For ERROR, only URLs on the given host are processed; for AWAIT every configured
				// URL is. Any exception, such as an unparsable URL, ends this loop and skips the
				// remaining URLs, but the host pass below still runs.
				if (!uri.getHost().equals(host) && sendStatus == SQLConstant.ERROR) { // 重试时只处理当前host下的url
					continue;
				}
				selectByUrl(cacheQueue, num, url, sendStatus); // 查询此url的数据
			}
		} catch (Exception e) {
			PrintUtil.e("", e);
		}

		/*
		 * 查询HOST的数据
		 */
		try {
			if (!TextUtils.isEmpty(host)) {

				String[] args = new String[] { host, String.valueOf(sendStatus) };
				// Oldest first, at most num rows, with num placed into the SQL text. Rows the
				// per-URL pass already moved to SENDING no longer match, so they are not queued
				// twice.
				cursor = sDB.rawQuery("select  * from logTab where host=? and sendStatus=? order by writeTime limit 0," + num, args);

			} else { // 如果此host没有在上报初始化设置，使用此方法
				String[] args = new String[] { String.valueOf(sendStatus) };
				cursor = sDB.rawQuery("select  * from logTab where sendStatus=? order by writeTime limit 0," + num, args);
			}

			if (cursor == null) {
				return -1;
			}
			int rows = cursor.getCount();
			if (rows == 0) {
				return 0;
			}
			while (cursor.moveToNext()) {
				DataBean data = new DataBean();
				data.setSqlId(cursor.getInt(cursor
						.getColumnIndex("id")));
				data.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				data.setLogReportType(cursor.getInt(cursor
						.getColumnIndex("reportType")));
				data.setLogData(cursor.getString(cursor
						.getColumnIndex("reportData")));
				data.setIsReliable(cursor.getInt(cursor
						.getColumnIndex("isReliable")));
				data.setIsLongData(cursor.getInt(cursor
						.getColumnIndex("isLongString")));
				data.setTime(cursor.getLong(cursor
						.getColumnIndex("writeTime")));
				// Stops at the first row the queue refuses. That row and the rows after it keep
				// their status, while the rows already queued are marked SENDING.
				if (!cacheQueue.enQueue(data)) {
					break;
				}
				update(data.getSqlId(), SQLConstant.SENDING);
			}
			return rows;
		} catch (Exception e) {
			PrintUtil.e("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Reads up to num of the oldest rows for url. Without an interceptor it queues them one by
	 * one; with an interceptor it merges groups of batchNum rows into single queue entries.
	 * Returns the number of rows fetched.
	 */
	public int selectByUrl(MemoryCacheQueue cacheQueue, int num, String url,
			int sendStatus) {
		Cursor cursor = null;
		try {
			String[] args = new String[] { url, String.valueOf(sendStatus) };
			cursor = sDB.rawQuery("select  * from logTab where url=? and sendStatus=? order by writeTime limit 0," + num, args);
			if (cursor == null) {
				return -1;
			}
			int rows = cursor.getCount();
			if (rows == 0) {
				return 0;
			}
			List<DataBean> logs = new ArrayList<DataBean>();
			while (cursor.moveToNext()) {
				DataBean data = new DataBean();
				data.setSqlId(cursor.getInt(cursor
						.getColumnIndex("id")));
				data.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				data.setLogReportType(cursor.getInt(cursor
						.getColumnIndex("reportType")));
				data.setLogData(cursor.getString(cursor
						.getColumnIndex("reportData")));
				data.setIsReliable(cursor.getInt(cursor
						.getColumnIndex("isReliable")));
				data.setIsLongData(cursor.getInt(cursor
						.getColumnIndex("isLongString")));
				data.setTime(cursor.getLong(cursor
						.getColumnIndex("writeTime")));
				logs.add(data);
			}

			AHLogReportSystem.BatchConfig alarmConfig = null;
			if (sendStatus == SQLConstant.AWAIT) {
				alarmConfig = AHLogReportSystem.getInstance().getAlarmBatchConfig(
						url);
			}
			if (sendStatus == SQLConstant.ERROR) {
				alarmConfig = AHLogReportSystem.getInstance().getRetryBatchConfig(
						url);
			}
			int batchNum = 0;
			AHLogReportSystem.BatchInterceptor interceptor = null;

			if (alarmConfig != null) {
				batchNum = alarmConfig.getBatchNum();
				interceptor = alarmConfig.getInterceptor();
			}

			if (interceptor == null) {
				for (DataBean bean : logs) {
					if (!cacheQueue.enQueue(bean)) {
						break;
					}
					update(bean.getSqlId(), SQLConstant.SENDING);
				}
			} else {
				// With 7 logs and batchNum 3, the windows are [0,3), [3,6) and [6,7), and the loop
				// exits after the window whose end reaches logs.size().
				int startIndex = 0;
				int endIndex = batchNum;

				if (endIndex > logs.size()) {
					endIndex = logs.size();
				}

				while (endIndex <= logs.size()) {
					List<DataBean> sendLogs = logs.subList(startIndex, endIndex);
					
					// The first bean in the window carries the merged payload and collects the ids
					// of all rows in the window, its own included.
					DataBean data = sendLogs.get(0);
					List<ExportedDataBean> exportedData = new ArrayList<ExportedDataBean>();
					for(DataBean temp : sendLogs){
						ExportedDataBean ed = new ExportedDataBean(temp.getLogData());
						exportedData.add(ed);
						data.addAdditionalSqlId(temp.getSqlId());
					}
					// A non-null result becomes one queue entry, and every row in the window is
					// marked SENDING. A null result falls back to queuing the window's rows one by
					// one.
					ExportedDataBean ed = interceptor.intercept(exportedData);
					
					if(ed != null){
						data.setLogData(ed.getLogData());
						data.setAdditionalHeaders(ed.getAdditionalHeaders());
						if (!cacheQueue.enQueue(data)) {
							// Leaves the while loop, so this window and every later one keep their
							// current status.
							break;
						}
						for (DataBean bean : sendLogs) {
							update(bean.getSqlId(), SQLConstant.SENDING);
						}
					} else {
						for (DataBean bean : sendLogs) {
							if (!cacheQueue.enQueue(bean)) {
								// This break exits only the inner for loop; the while loop goes on
								// with the next window.
								break;
							}
							update(bean.getSqlId(), SQLConstant.SENDING);
						}
					}
					
					
					if (endIndex == logs.size()) {
						break;
					}
					startIndex = endIndex;
					endIndex += batchNum;
					if (endIndex > logs.size()) {
						endIndex = logs.size();
					}
				}
				
			}
			return rows;
		} catch (Exception e) {
			PrintUtil.e("", e);
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				PrintUtil.e("", e);
			}
		}
		return 0;
	}

	/**
	 * 判断数据库是否达到阀值
	 */
	public boolean isDBSizeExceedLimit() {
		String DBPath = null;
		if (sContext == null) {
			return false;
		}
		File DBFile = sContext.getDatabasePath(sDBKey + "_LogStore.db");
		DBPath = DBFile.getPath();
		long DBSize = FileSizeUtil.getFileOrFilesSize(DBPath,
				3);
		if (DBSize >= SQLConstant.DB_SIZE_LIMIT) {
			return true;
		}
		return false;
	}

}
