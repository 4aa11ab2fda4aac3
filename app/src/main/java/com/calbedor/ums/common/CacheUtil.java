/*
 * Keeps analytics records as appended text lines of the form type~json in files under the app's
 * private files directory, then later turns one such file into a single upload JSON object.
 * saveInfoToCache writes to a default file and moves on to larger-volume files when that file
 * grows too big. getCacheFiles lists the file names that readCache and deleteCache take, so a
 * caller reads a file and then deletes it. iCacheRows is a process-wide count of activity and
 * event rows written.
 */
package com.calbedor.ums.common;

import android.content.Context;

import com.calbedor.ums.objects.BaseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheUtil {

	/**
	 * Rollover threshold of 307200 bytes. It is checked before each append, so a file can end
	 * slightly larger than this.
	 */
	public static final long MAX_DEFAULT_CACHE_SIZE = 300 * 1024;
	public static final String CACHE_DEFAULT_SUFFIX = "log_cache";
	/**
	 * nextInt(5) gives the random file suffixes _0 through _4.
	 */
	public static final int NUM_CACHE_EXTRA_FILES = 5;

	/**
	 * Counts only activityInfo and eventInfo lines written in this process. Nothing here resets
	 * it.
	 */
	public static int iCacheRows = 0;

	/**
	 * Creates the directory on first use. The mkdirs result is not checked.
	 */
	public static String getCacheDir(Context context) {
		String path = context.getFilesDir() + File.separator + "autohome_ums";
		File pathDir = new File(path);
		if (!pathDir.exists()) {
			pathDir.mkdirs();
		}

		return path;
	}

	public static String getCacheFileNameBySuffix(Context context,
			String suffix) {
		String path = getCacheDir(context);
		// For example, package p and suffix log_cache give <filesDir>/autohome_ums/p_log_cache.
		// Every cache file therefore starts with the package name, which getCacheFiles relies on.
		return path + File.separator + context.getPackageName() + "_" + suffix;
	}

	/**
	 * Spreads writes across up to five files per suffix by picking one at random for each call.
	 */
	public static String getCacheFileNameBySuffixRandom(Context context,
			String suffix) {
		String name = getCacheFileNameBySuffix(context, suffix);
		Random r = new Random();
		int n = r.nextInt(NUM_CACHE_EXTRA_FILES);
		return name + "_" + n;
	}

	public static String getCacheFileNameByName(Context context, String name) {
		String path = getCacheDir(context);
		return path + File.separator + name;
	}

	/**
	 * Returns the existing file or creates it. Returns null only when creating it throws.
	 */
	public static File getCacheFileBySuffix(Context context, String suffix) {
		String name = getCacheFileNameBySuffix(context, suffix);
		File cacheFile = new File(name);
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}

		return cacheFile;
	}

	public static File getCacheFileBySuffixRandom(Context context,
			String suffix) {
		String name = getCacheFileNameBySuffixRandom(context, suffix);
		File cacheFile = new File(name);
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}

		return cacheFile;
	}

	/**
	 * Returns bare file names, not paths. readCache and deleteCache rebuild the full path through
	 * getCacheFileNameByName.
	 */
	public static ArrayList<String> getCacheFiles(Context context) {
		ArrayList<String> cacheFiles = new ArrayList<String>();
		File dir = new File(getCacheDir(context));
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					String name = f.getName();
					if (name.startsWith(context.getPackageName())) {
						cacheFiles.add(name);
					}
				}
			}
		}

		return cacheFiles;
	}

	/**
	 * Each call appends one line, for example eventInfo~{...}, so readCache can split the type
	 * from the JSON at the first "~".
	 */
	public static void saveInfoToCache(Context context, BaseInfo info) {
		StringBuffer sb = new StringBuffer();
		sb.append(info.getInfoType());
		sb.append("~");
		sb.append(info.getObjectJSON().toString());

		File f = CacheUtil.getCacheFileBySuffix(context, CACHE_DEFAULT_SUFFIX);
		LogUtil.printLog("UMS_CacheUtil_saveInfoToCache", "getCacheFileBySuffix1 cacheFile = "
				+ (f != null ? f.getName() : "null"));
		// Rollover chain. If the default file is over 300 KB, the record goes to
		// packageName_sessionID. If that file is also over the limit, it goes to one of
		// packageName_sessionID_0 to _4. The random files have no size check.
		if (f != null && f.length() > MAX_DEFAULT_CACHE_SIZE) {
			String sessionID = CommonUtil.getSessionID(context);
			f = CacheUtil.getCacheFileBySuffix(context, sessionID);
			LogUtil.printLog("UMS_CacheUtil_saveInfoToCache", "getCacheFileBySuffix2 cacheFile = "
					+ (f != null ? f.getName() : "null"));
			if (f != null && f.length() > MAX_DEFAULT_CACHE_SIZE) {
				f = CacheUtil.getCacheFileBySuffixRandom(context, sessionID);
				LogUtil.printLog("UMS_CacheUtil_saveInfoToCache", "getCacheFileBySuffixRandom cacheFile = "
						+ (f != null ? f.getName() : "null"));
			}
		}

		if (f != null) {
			FileWriter fw = null;
			try {
				fw = new FileWriter(f, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(sb.toString());
				bw.newLine();
				bw.flush();
				bw.close();
				// 如果是activity信息或自定义事件信息，则计数
				if (info.getInfoType().equals("activityInfo")
						|| info.getInfoType().equals("eventInfo")) {
					// This runs only after the write succeeds, so a failed write leaves the count
					// unchanged.
					++iCacheRows;
				}
			} catch (Exception e) {
			} finally {
				CloseUtils.closeIO(fw);
			}
		}
	}

	/**
	 * iEvents is an output parameter that needs at least one element. iEvents[0] is raised once
	 * per activity or event line read. The method returns an empty string if even the appkey and
	 * uploadtime header cannot be built.
	 */
	public static String readCache(Context context, String cacheName,
			int[] iEvents) {
		String infoValues = "";
		try {
			JSONObject jUpload = new JSONObject();
			jUpload.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
			jUpload.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());

			FileReader fr = null;
			BufferedReader br = null;
			try {
				fr = new FileReader(new File(getCacheFileNameByName(context,
						cacheName)));
				br = new BufferedReader(fr);
				String line = br.readLine();
				while (line != null) {
					// 其中log格式应与上述一致 [info type]~[info json]
					int i = line.indexOf("~");
					// If a line has no "~", indexOf returns -1 and substring throws. The inner
					// catch then stops reading, and the lines already grouped are still returned.
					String type = line.substring(0, i);
					String json = line.substring(i + 1);

					// 创建info
					JSONObject info = new JSONObject(json);

					// 重新归类
					if (type.equals("activityInfo")
							|| type.equals("eventInfo")) {
						++iEvents[0];
					}

					if (type.equals("clientData")
							|| type.equals("activityInfo")
							|| type.equals("eventInfo")) {
						// Lines are grouped into one array per type. For example, two eventInfo
						// lines and one clientData line give "eventInfo":[{…},{…}] and
						// "clientData":[{…}] next to appkey and uploadtime.
						if (jUpload.has(type)) {
							jUpload.getJSONArray(type).put(info);
						} else {
							JSONArray jArray = new JSONArray();
							// On a new empty array, put at index 0 is the same as appending the
							// first element.
							jArray.put(0, info);
							jUpload.put(type, jArray);
						}
					} else {
						// 用来处理其他的info
						LogUtil.printLog("UMS_CacheUtil_readCache", "deal error info later");
					}

					line = br.readLine();
				}
			} catch (Exception e) {
			} finally {
				if (fr != null) {
					fr.close();
				}
				if (br != null) {
					br.close();
				}
			}
			// This is reached even after a read error, so the result can hold only part of the
			// file or just the header. If closing a reader throws, the outer catch returns an
			// empty string.
			infoValues = jUpload.toString();
		} catch (Exception e) {
		}

		return infoValues;
	}

	/**
	 * The delete result is ignored, so a file that cannot be deleted stays on disk without notice.
	 */
	public static void deleteCache(Context context, String cacheName) {
		File f = new File(getCacheFileNameByName(context, cacheName));
		f.delete();
	}
}
