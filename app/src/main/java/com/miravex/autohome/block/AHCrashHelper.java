/*
 * Collects diagnostic fields for crash reports and low-memory reports. addCrashInfo stores a
 * throwable's stack trace, and for an OutOfMemoryError it also stores the process thread count.
 * addDebugReportLog adds more fields to a report object keyed by its "id": the crash time and
 * count, device usage figures, the last visited page and a summary of the matching crash files on
 * disk. init registers a memory listener, and its app-low-memory callback sends a separate report
 * when usage climbs to a new level at or above 80. The last page and the previous low-memory level
 * live in static fields shared by every caller.
 */
package com.miravex.autohome.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.ahcrashanalysis.util.DeviceUtil;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.logsystem.utils.FileUtil;
import com.miravex.autohome.logsystem.utils.LogSpUtils;
import com.miravex.autohome.util.SysUtil;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AHCrashHelper {
	private static final String TAG = "AHCrashHelper";
	/**
	 * The last page found by the latest getLastPage call; each call reads the visit path again.
	 */
	private static String g_last_page = "";
	/**
	 * The previous proportion seen by handleAppLowMemory; it starts at -1, so the first reading at
	 * or above 80 is reported.
	 */
	private static int lastAppLowMemoryLevel = -1;
	
	/**
	 * Low-memory reports only begin after this registers the memory listener.
	 */
	public static void init(Context context) {
		initMemoryListener(context);
	}
	
	public static void addCrashInfo(JSONObject obj, Throwable e) {
		if (null == e) {
			return;
		}
		try {
            // The trace text includes chained causes, so the OutOfMemoryError check below also
            // matches an OOM that appears only as a cause.
            String strCrash = Log.getStackTraceString(e);
            obj.put("crash_crashInfo", strCrash);
            
            if (strCrash.contains("java.lang.OutOfMemoryError")) {
            	// The thread count is read from /proc at crash time and comes back as "-1" when it
            	// can't be read.
            	String threads = getThreadsCount();
		        obj.put("threads", threads);
		        obj.put("oom", true);
		        
		        LogUtil.e(TAG, "#crash# OutOfMemoryError getThreadsCount =" + threads);
        	}
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
	}
	
	public static void addDebugReportLog(Context context, AHLogSystem.LogType type, int source, JSONObject obj) {
		try {
			// The id serves both as the crash time and as the file-name prefix used to find the
			// crash log. getString throws when the id is missing, and the catch below then leaves
			// obj with no added fields.
			String strCrashTime = obj.getString("id");
			// The formatted time and the crash counter are added only when the log system is
			// enabled, and native crashes read their own counter.
			if (com.miravex.autohome.logsystem.utils.LogUtil.sLogEnable) {
				obj.put("crashTime", com.miravex.autohome.logsystem.utils.LogUtil.getFormatTime(strCrashTime));
				if (AHLogSystem.LogType.NATIVECRASH == type) {
					obj.put("crashCnt", LogSpUtils.getNaviteCrashCnt(context));
				} else {
					obj.put("crashCnt", LogSpUtils.getCrashCnt(context));
				}
			}
			obj.put("logType", type);
			obj.put("step", source);
			
	        obj.put("MemAva", "" + DeviceUtil.getAvaMemSizeInMB(context));
	        obj.put("RomAva", "" + DeviceUtil.getRomAvailableSize(context));
	        obj.put("CpuUsageRate", "" + DeviceUtil.getCpuUsageRate());
	        obj.put("MemUsageRate", "" + DeviceUtil.getMemUsageRate(context));
	        
	        // A visit path the caller already supplied is kept; only a missing or empty one is
	        // replaced with the last page.
	        if (TextUtils.isEmpty(obj.optString("crash_visitPath"))) {
	        	obj.put("crash_visitPath", getLastPage());
	        }
	        
	        if (MyApplication.getInstance().isDebug()) {
	            com.miravex.autohome.util.LogUtil.w("get crash_visitPath:" + obj.optString("crash_visitPath"));
	        }
	        
	        // getCrashFileInfo reads "crashfile" from obj and puts obj's current content into any
	        // empty-file report, so the fields added above are part of that report.
	        obj.put("crash_info", getCrashFileInfo(obj, type, strCrashTime, source));
	        obj.put("module_name", OptimusConfigs.getClassLoaderMode());
	        obj.put("needDecode", SysUtil.isOhos());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the entry after the last comma of the visit path, for example "A,B,C" gives "C". A
	 * path with no comma is returned whole. An empty path gives "noVisitPaths".
	 */
	private static String getLastPage() {
		String lastVisitPath = "noVisitPaths";
		String visitPath = VisitPathQueue.getInstance().getCloneVisitPathString();
		if (TextUtils.isEmpty(visitPath)) {
			return lastVisitPath;
		} else {
			lastVisitPath = visitPath;
			int nIndex = visitPath.lastIndexOf(',');
			// A trailing comma, as in "A,B,", yields an empty page, and the empty value is returned.
			if (nIndex >= 0 && visitPath.length() > nIndex) {
				g_last_page = visitPath.substring(nIndex + 1);
				lastVisitPath = g_last_page;
				com.miravex.autohome.util.LogUtil.d("getLastPage:" + g_last_page);
			}
		}
		return lastVisitPath;
	}
	
	/**
	 * Summarizes the crash files as text. A CRASH entry gets only the log-file part, and only when
	 * source is 2. Other types start with the dump size taken from "crashfile" and add the
	 * log-file part when source is 2; for example, a 2048-byte dump with source 2 gives
	 * "dmp.size:2048; crashLogFile:<name>; Size:<n>".
	 */
	private static String getCrashFileInfo(JSONObject obj, AHLogSystem.LogType type, String id, int source) {
		StringBuilder builder = new StringBuilder();
		if (AHLogSystem.LogType.CRASH == type) {
			if (2 == source) {
				builder.append(getCrashLogFile(type, id, obj));
			}
		} else {
			String crashFile = obj.optString("crashfile");
			if (!TextUtils.isEmpty(crashFile)) {
				File file = new File(crashFile);
				// File.length() returns 0 for a missing file as well as for an empty one, so both
				// cases send the empty dmpFile report.
				long fileLen = file.length();
				builder.append("dmp.size:").append(fileLen);
				if (0 == fileLen) {
					TemplateReport.generalTempReportLog(120000, 120016, 
				    		"empty dmpFile", obj.toString());
				}
			}
			
			if (2 == source) {
				builder.append("; ").append(getCrashLogFile(type, id, obj));
			}
		}
		
		com.miravex.autohome.util.LogUtil.w("getCrashFileInfo:" + builder.toString());
		return builder.toString();
	}

	/**
	 * Scans the log root folder for a file whose name starts with id and ends with the type's
	 * suffix. The returned text always begins with "crashLogFile:", followed by the file name and
	 * size or by the reason no file was found.
	 */
	private static String getCrashLogFile(AHLogSystem.LogType type, String id, JSONObject obj) {
		String result = "crashLogFile:";
		String crashLogDir = FileUtil.getRootFolder();
		File file = new File(crashLogDir);
		File[] allLogFiles = file.listFiles();
		// listFiles returns null when the folder is missing, is not a directory, or can't be read.
		if (null == allLogFiles) {
			result += "no crashLogDir";
			return result;
		}
		
		File currLogFile = null;
		for (int i = 0; i < allLogFiles.length; i++) {
			File subFile = allLogFiles[i];
			if (subFile.isFile()) {
				String strName = subFile.getName();
				if (strName.endsWith(type.getLogFileSuffix()) 
						&& strName.startsWith(id)) {
					// There is no break, so when several files match, the last one in listing
					// order is used.
					currLogFile = subFile;
				}
			}
		}
		
		if (null == currLogFile) {
			result += "no crashLogFile";
			return result;
		}
		
		// An empty log file also sends a template report carrying the full obj content before the
		// method returns.
		if (0 == currLogFile.length()) {
			result += "empty crashLogFile";
			TemplateReport.generalTempReportLog(120000, 120016, 
		    		"empty crashLogFile", obj.toString());
			return result;
		}
		
		result += currLogFile.getName() + "; Size:" + currLogFile.length();
		return result;
	}

	/**
	 * Returns the "Threads:" value from this process's /proc status file as a string; for example,
	 * the line "Threads:\t57" gives "57". A missing line, a read error or an unparsable value
	 * gives "-1".
	 */
	private static String getThreadsCount() {
	    String threads = null;
	    RandomAccessFile reader = null;
	    String threadCountStr = "Threads:";
	    int nCnt = -1;
	    File file = new File("/proc/" + android.os.Process.myPid() + "/status");
	    try {
	        reader = new RandomAccessFile(file, "r");
	        String line = null;
	        while ((line = reader.readLine()) != null) {
	            if (!TextUtils.isEmpty(line) && line.contains(threadCountStr)) {
	                threads = line;
	                break;
	            }
	        }
	    } catch (final Throwable e) {
	        // read failure: fall back to -1
	    } finally {
	        try {
	            if (reader != null) {
	                reader.close();
	            }
	        } catch (Throwable e) {
	            e.printStackTrace();
	        }
	    }
	    if (!TextUtils.isEmpty(threads)) {
            // Removing the label and trimming leaves only the number, so the tab after the colon
            // doesn't break parseInt.
            threads = threads.replace(threadCountStr, "");
            try {
                nCnt = Integer.parseInt(threads.trim());
            } catch (NumberFormatException e) {
                // unparsable value: keep -1
            }
        }
	    return String.valueOf(nCnt);
	}
	
	private static void initMemoryListener(final Context context) {
		AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(new AHMemoryStatusListener() {
			
			// Only the app-level callback does any work; trim events and system low-memory events
			// are ignored.
			@Override
			public void onTrimMemory(int level) {
				
			}
			
			@Override
			public void onLowMemory() {
				
			}
			
			@Override
			public void onAppLowMemory(int nProportion) {
				handleAppLowMemory(context, nProportion);
			}
		});
	}
	
	/**
	 * Reports only on a rise to a new level at or above 80, and the level is stored on every call,
	 * so a drop resets the baseline. For example, 85 after -1 is reported, a second 85 is not, and
	 * 70 followed by 85 is reported again.
	 */
	private static void handleAppLowMemory(Context context, int nProportion) {
		if (nProportion >= 80 && nProportion > lastAppLowMemoryLevel) {
			com.miravex.autohome.util.LogUtil.i(TAG, "onAppLowMemory:" + nProportion);
			reportLog(context, nProportion);
		}
		
		lastAppLowMemoryLevel = nProportion;
	}
	
	/**
	 * A failed put stops filling the object, but the report is still sent with the fields set so
	 * far.
	 */
	private static void reportLog(Context context, int nProportion) {
		JSONObject object = new JSONObject();
        try {
        	object.put("Memlevel", nProportion);
        	object.put("MemAva", "" + DeviceUtil.getAvaMemSizeInMB(context));
        	object.put("RomAva", "" + DeviceUtil.getRomAvailableSize(context));
        	object.put("CpuUsageRate", "" + DeviceUtil.getCpuUsageRate());
        	object.put("MemUsageRate", "" + DeviceUtil.getMemUsageRate(context));
        	// getLastPage also overwrites g_last_page, just as the crash path does.
        	object.put("crash_visitPath", getLastPage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        TemplateReport.generalTempReportLog(
			120000, 
			120003, 
			"onAppLowMemory",
			object.toString());
	}
}
