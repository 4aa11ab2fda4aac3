/*
 * Keeps the private-letter conversation list in the PLList table through one lazily created
 * instance that uses the helper returned by getMyDbOpenHelperInstance. insertList replaces the
 * stored rows with a new list, displaylocalData reads them back newest first, and clearData and
 * deleteData remove rows.
 */
package com.miravex.autohome.common.helper.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.miravex.autohome.business.user.owner.bean.PrivateLetterListDBEntity;

import java.util.ArrayList;

public class PrivateLetterListDB extends BaseDb {
	private static PrivateLetterListDB sPrivateLetterListDbSingleton = null;

	private PrivateLetterListDB() {
		super();
	}

	/**
	 * synchronized keeps two threads from each creating an instance on the first call.
	 */
	public synchronized static PrivateLetterListDB getInstance() {
		if (sPrivateLetterListDbSingleton == null) {
			sPrivateLetterListDbSingleton = new PrivateLetterListDB();
		}
		return sPrivateLetterListDbSingleton;
	}

	/**
	 * 插入列表数据
	 * 
	 * @throws SQLException
	 */
	public void insertList(ArrayList<PrivateLetterListDBEntity> enArrayList)
			throws SQLException {
		// A null or empty list returns before clearData, so the rows already stored are kept.
		if (enArrayList == null || enArrayList.size() <= 0) {
			return;
		}
		MyDbOpenHelper dbHelper = getMyDbOpenHelperInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		PrivateLetterListDBEntity enEntity = null;
		String sql;
		StringBuilder sb;
		try {
			// Deleting before inserting leaves the table holding just the passed list.
			clearData();
			for (int i = 0; i < enArrayList.size(); i++) {
				enEntity = enArrayList.get(i);
				sb = new StringBuilder();
				sb.append("insert into PLList( ");
				sb.append("replyerid, ");
				sb.append("replyername, ");
				sb.append("headerimg, ");
				sb.append("lastreplycontent, ");
				sb.append("lastreplytime, ");
				sb.append("unread) ");
				sb.append("values(?,?,?,?,?,?) ");
				sql = sb.toString();
				// The values bind to the placeholders in column order. The type column is not set,
				// so each row gets its default of 0.
				db.execSQL(
						sql,
						new Object[] { enEntity.getReplyerId(),
								enEntity.getReplyerName(),
								enEntity.getHeaderImg(),
								enEntity.getLastReplyContent(),
								enEntity.getLastReplyTime(),
								enEntity.getUnRead() });
			}
			db.setTransactionSuccessful();
		} finally {
			// If an insert throws, the transaction ends unmarked and its inserts roll back.
			db.endTransaction();
		}

	}

	/**
	 * 显示本地数据
	 * 
	 * @throws SQLException
	 */
	public ArrayList<PrivateLetterListDBEntity> displaylocalData()
			throws SQLException {
		final MyDbOpenHelper dbHelper = getMyDbOpenHelperInstance();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final ArrayList<PrivateLetterListDBEntity> enArrayList = new ArrayList<PrivateLetterListDBEntity>();
		String sql;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		sb.append("replyerid, ");
		sb.append("replyername, ");
		sb.append("headerimg, ");
		sb.append("lastreplycontent, ");
		sb.append("lastreplytime, ");
		sb.append("unread ");
		sb.append("from ");
		sb.append("PLList ");
		sb.append("order by ");
		// lastreplytime is a varchar, so rows are sorted as text. This matches time order only
		// when the strings share one fixed-width format.
		sb.append("lastreplytime ");
		sb.append("desc ");
		sql = sb.toString();
		try {
			cursor = db.rawQuery(sql, null);
			// Column indexes 0 to 5 follow the order of the select list above.
			while (cursor.moveToNext()) {
				final PrivateLetterListDBEntity enEntity = new PrivateLetterListDBEntity();
				enEntity.setReplyerId(cursor.getInt(0));
				enEntity.setReplyerName(cursor.getString(1));
				enEntity.setHeaderImg(cursor.getString(2));
				enEntity.setLastReplyContent(cursor.getString(3));
				enEntity.setLastReplyTime(cursor.getString(4));
				enEntity.setUnRead(cursor.getInt(5));
				enArrayList.add(enEntity);
			}
			cursor.close();
			return enArrayList;
		} finally {
			// This closes the cursor only when an exception skipped the close above.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 清理数据
	 */
	public void clearData() throws SQLException {
		final MyDbOpenHelper dbHelper = getMyDbOpenHelperInstance();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final String sql = "delete from PLList";
		db.execSQL(sql);
	}

	/**
	 * 根据条件删除数据
	 * 
	 * @throws SQLException
	 */
	public void deleteData(int replyerId) throws SQLException {
		final MyDbOpenHelper dbHelper = getMyDbOpenHelperInstance();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Removes every row with this replyerid, which may be more than one.
		final String sql = "delete from " + "PLList where replyerid=? ";
		db.execSQL(sql, new Object[] { replyerId });
	}

}
