/*
 * Keeps (sign, operate, type) rows in the remind table behind a lazily created singleton. add
 * inserts only when isExist finds no row with the same sign and type, selectAll maps each sign of
 * a type to its operate value, and del removes matching rows. Each method catches database
 * exceptions, so failures show up as false, a partly filled map or no change.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class RemindDB extends BaseDb {
	private static RemindDB mRemindDB = null;

	public static synchronized RemindDB getInstance() {
		if (mRemindDB == null) {
			mRemindDB = new RemindDB();
		}
		return mRemindDB;
	}

	private RemindDB() {
	}

	public boolean isExist(String sign, int type) {

		SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
		Cursor c = null;
		boolean isExist = false;
		try {
			String sql = "select " + "sign"
					+ " from  remind where " + "sign"
					+ "=? and " + "type"
					+ "=? ";

			c = db.rawQuery(sql, new String[] { sign,
					String.valueOf(type) });

			// Any matching row sets the flag; the loop only drains the cursor.
			while (c.moveToNext()) {
				isExist = true;
			}
			c.close();
		} catch (Exception e) {
			// 查询失败时按不存在处理
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return isExist;
	}

	public Map<String, String> selectAll(int type) {

		SQLiteDatabase db = getMyDbOpenHelperInstance().getReadableDatabase();
		Cursor c = null;
		Map<String, String> signMap = new HashMap<String, String>();
		try {
			String sql = "select " + "sign" + ","
					+ "operate" + " from remind where "
					+ "type" + "=?";

			c = db.rawQuery(sql, new String[] { String.valueOf(type) });

			while (c.moveToNext()) {
				// If a sign appears more than once for the type, the last row read wins.
				signMap.put(c.getString(0), c.getString(1));
			}
			c.close();
		} catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return signMap;
	}

	public void add(String sign, String status, int type) {

		// The existence check and the insert are separate statements with no transaction around
		// them.
		if (!isExist(sign, type)) {
			SQLiteDatabase db = getMyDbOpenHelperInstance()
					.getWritableDatabase();
			try {
				String sql = "insert into remind(" + "sign"
						+ "," + "operate" + "," + "type"
						+ ") values(?,?,?)";
				db.execSQL(sql, new String[] { sign, status,
						String.valueOf(type) });
			} catch (Exception e) {
				// 忽略写入失败
			}
		}

	}

	public void del(String sign, int type) {

		SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
		try {
			String sql = "delete from  remind where " + "sign"
					+ "=? and " + "type" + "=?";
			db.execSQL(sql, new String[] { sign, String.valueOf(type) });
		} catch (Exception e) {
			// 忽略删除失败
		}

	}
}
