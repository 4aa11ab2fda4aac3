package com.miravex.autohome.business.radio.utils;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Pieces of SQL for the radio's tables: where clauses whose values are bound as "?" arguments,
 * a row count and the creation of a table.
 */
public class SQLUtility {

	/**
	 * "column=?".
	 */
	public static String getSelection(String column) {
		return column + "=?";
	}

	/**
	 * "first=? AND second=?".
	 */
	public static String getSelectionAnd(String first, String second) {
		return getSelection(first) + " AND " + getSelection(second);
	}

	/**
	 * The template filled in with the two values, as String.format does.
	 */
	public static String getSelectionWithTemplete(String templete, String first, String second) {
		return String.format(templete, first, second);
	}

	/**
	 * "column='value'", the value quoted and escaped, for queries that take no arguments.
	 */
	public static String equals(String column, String value) {
		return column + "=" + DatabaseUtils.sqlEscapeString(value);
	}

	public static long getCount(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
		return DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs);
	}

	/**
	 * Creates the table with the given column definitions unless it is there already.
	 */
	public static void createTable(SQLiteDatabase db, String table, String columns) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
	}
}
