/*
 * Wraps android.util.Log with one fixed tag, and every call does nothing when the public
 * sLogEnable flag is false. DataBaseHelper also reads this flag to skip its diagnostic count
 * queries.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import android.util.Log;

public class PrintUtil {
	public static final String TAG = "ahlogreportsystem";
	public static boolean sLogEnable = true;

	public static void i(String message) {
		if(sLogEnable){
			Log.i(TAG, message);
		}
	}
	
    public static void d(String message){
		if(sLogEnable){
			Log.d(TAG, message);
		}
	}
	
	public static void w(String message) {
		if(sLogEnable){
			Log.w(TAG, message);
		}
	}
	
	public static void e(String message, Throwable t) {
		if(sLogEnable){
			Log.e(TAG, message, t);
		}
	}
	
	public static void e(String message) {
		if(sLogEnable){
			Log.e(TAG, message);
		}
	}

}
