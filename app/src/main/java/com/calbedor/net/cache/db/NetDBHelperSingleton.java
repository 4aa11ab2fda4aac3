/*
 * Lazily builds one shared NetDBOpenHelper on the first call and returns that same instance
 * afterwards.
 */
package com.calbedor.net.cache.db;

import android.content.Context;

import com.calbedor.net.tools.L;

public class NetDBHelperSingleton {
	private static NetDBOpenHelper instance = null;
	public static synchronized NetDBOpenHelper getInstance(Context context){
		if (instance == null) {
			// A null context only matters before the helper exists, because later calls ignore the
			// argument.
			if (context == null) {
				L.i("上下文为null");
				return null;
			}
			instance = new NetDBOpenHelper(context);
		}
		return instance;
	}
	
}
