/*
 * Gates Android logging behind debugLogEnable, which every method checks first. The ii variants
 * also send each message to an optional registered listener and to Log.i when runtimeLogEnable is
 * set. When runtimeFileLog is set, they also write a timestamped entry through FileLogHelper. The
 * other methods forward to Log at a fixed level.
 */
package com.calbedor.net.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class L {
	private final static String tag = "AHNet";
	/**
	 * Setting runtimeFileLog directly skips the old-file cleanup that setEnableRuntimeFileLog
	 * performs when logging is switched on.
	 */
	public static boolean debugLogEnable = false,runtimeFileLog=false;//具体AHNet是否开启写本地日志文件
	public static boolean runtimeLogEnable=false;//具体AHNet是否开启系统Log日志(adb查看)
	private static LogListener mlistener;
	
	public interface LogListener{
		void log(String log);
	}
	
	//运行时日志：debugLogEnable为总开关,runtimeLogEnable控制监听器及系统Log,runtimeFileLog控制写本地日志文件
	static public void ii(String log){
		// Checked first, so with debugLogEnable false nothing reaches the listener, Log or the
		// file, even when the other flags are true.
		if (!L.debugLogEnable) {
	      return;
        }
		if (runtimeLogEnable) {
            if (mlistener!=null) {
            	mlistener.log(log);
			}
            i(log);
		}
        if (runtimeFileLog) {
        	SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH时mm分ss秒");//设置日期格式
        	FileLogHelper.writeFileLog(df.format(new Date())+"->"+log+"\n");
        }
		
	};
	
	/**
	 * Same routing as ii(String), but the listener gets only the message without the tag, the file
	 * timestamp adds the weekday, and no newline is appended.
	 */
	static public void  ii(String tag,String log){
		if (!L.debugLogEnable) {
	      return;
        }
		if (runtimeLogEnable) {
            if (mlistener!=null) {
            	mlistener.log(log);
			}
            i(tag,log);
		}
        if (runtimeFileLog) {
        	SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH时mm分ss秒 E ");//设置日期格式
        	FileLogHelper.writeFileLog(df.format(new Date())+log);
        }
		
	};
	/**
	 * The plain level wrappers depend only on debugLogEnable and ignore runtimeLogEnable and the
	 * listener.
	 */
	public static void i(String msg) {
		if (debugLogEnable) {
			Log.i(tag, msg);
		}
	}
	
	public static void v(String msg){
		if (debugLogEnable) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debugLogEnable) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (debugLogEnable) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (debugLogEnable) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		if (debugLogEnable) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg, Throwable t) {
		if (debugLogEnable) {
			Log.e(tag, msg, t);
		}
	}
	public static void setonLogListener(LogListener listener){
		mlistener = listener;
	}
	/**
	 * Only a change from false to true deletes files in the external storage root whose names
	 * contain ahnetLog; any exception is printed and the flag is still assigned afterwards.
	 */
	public static void setEnableRuntimeFileLog(boolean enable) {
		try {
			if (!runtimeFileLog && enable){  //之前是false,现在开启,清理掉旧的日志文件
			    File file = Environment.getExternalStorageDirectory();
			    if (file != null && file.listFiles()!=null) {
					File[] files = file.listFiles();
					
					  for (File tmp : files) {

					    	if (tmp.getName().contains("ahnetLog")) {
					    		tmp.delete();
							}
					    	
						}
					
				}
				 
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	runtimeFileLog = enable;
	}

}
