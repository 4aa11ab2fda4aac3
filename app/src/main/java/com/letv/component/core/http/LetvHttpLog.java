/*
 * Writes HTTP debug and error messages to the Android log under one tag, only while the debug flag
 * is on, and a null message is logged as "null".
 */
package com.letv.component.core.http;

import android.util.Log;

import com.calbedor.hotfixhack.Hack;

public final class LetvHttpLog {

	public LetvHttpLog() {
		Class<Hack> hackClass = Hack.class;
	}

	public static void Log(String msg){
		if(LetvHttpConstant.isDebug){
			Log.d(LetvHttpConstant.LOG, msg == null ? "null" : msg);
		}
		
	}
	
	public static void Err(String msg){
		if(LetvHttpConstant.isDebug){
			Log.e(LetvHttpConstant.LOG, msg == null ? "null" : msg);
		}
		
	}
}
