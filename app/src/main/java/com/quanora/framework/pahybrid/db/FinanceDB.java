/*
 * Ties the finance tables to one SQLite file, pa_finance.db at schema version 2, so each subclass
 * passes only its own table name, columns and column types; the static set lists the three DAO
 * classes handed to BaseDbHelper.
 */
package com.quanora.framework.pahybrid.db;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class FinanceDB extends BaseDbHelper {

	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "pa_finance.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static Set<Class<?>> childrenClasses = new HashSet<Class<?>>();
	
	static{
		childrenClasses.add(FinanceConfigDao.class);
		childrenClasses.add(ModuleDao.class);
		childrenClasses.add(WebCacheDao.class);
	}
	
	public FinanceDB(Context context, String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
		super(context, DATABASE_NAME, DATABASE_VERSION, childrenClasses,
				tableName, fieldNames, fieldTypes, handler);
	}
	

}
