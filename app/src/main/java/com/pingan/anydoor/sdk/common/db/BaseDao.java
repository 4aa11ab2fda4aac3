/*
 * Base for data access objects. Subclasses map one cursor row to an object in mapRow, and
 * queryList runs raw SQL through DBManager2 and collects every row. Column values are decrypted
 * through DbCrypto as they are read, and encrypt is offered for values being written.
 */
package com.pingan.anydoor.sdk.common.db;

import android.database.Cursor;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;

/**
 * Base Dao
 *
 */
public abstract class BaseDao {

	/**
	 * List query
	 */
	public <T> ArrayList<?> queryList(String sql) {
		// query yields null for no rows or a failed query, and cursorToList turns that into an
		// empty list.
		return cursorToList(DBManager2.getInstance().query(sql));
	}


	/**
	 * Convert the Cursor into a Java Bean
	 */
	public abstract <T> T mapRow(Cursor cursor);

    public String getColumnString(Cursor cursor, String columnName) {
        String content = cursor.getString(cursor.getColumnIndex(columnName));
        content = DbCrypto.decrypt(content);
        return content;
    }

    public String encrypt(String content) {
        return DbCrypto.encrypt(content);
    }

	private <T> ArrayList<T> cursorToList(Cursor cursor) {
		ArrayList<T> resultList = new ArrayList<T>();
		try {
			// An exception in mapRow ends the loop and returns the rows gathered so far. The
			// cursor is closed in every case.
			if (cursor  !=null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					T t = mapRow(cursor);
					resultList.add(t);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.e("DBOpaterManager:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

}
