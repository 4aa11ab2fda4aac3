/*
 * Stores performance records as type~json lines in one file per calendar day under
 * autohome_ums/infos on external storage. It uses the same line format as the private cache but
 * has no size rollover. getCacheFiles leaves out today's file, so only past days are handed to
 * readCache and then deleteCache while the current day keeps collecting. readCache keeps only
 * sdkInfo lines, grouped into an upload JSON object with the appkey and upload time.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;

import com.calbedor.ums.objects.PerfInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalInfoUtil {

	/**
	 * Formats the current day as eight digits, year then month then day, using the default time
	 * zone. The same string names today's file and filters it out of the list.
	 */
	private static String getDateFormatStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * The context is not used. The path depends only on the external storage root, which must be
	 * available and writable for the file calls that follow.
	 */
	public static String getCacheDir(Context context) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "autohome_ums" + File.separator + "infos";
		File pathDir = new File(path);
		if (!pathDir.exists()) {
			pathDir.mkdirs();
		}
		return path;
	}

	public static String getCacheFileNameByDate(Context context) {
		String path = getCacheDir(context);
		String date = getDateFormatStr();
		// The file name is packageName_sdk_ followed by the eight-digit date, so each day's
		// records go to a new file.
		return path + File.separator + context.getPackageName() + "_sdk_"
				+ date;
	}

	public static String getCacheFileNameByName(Context context, String name) {
		String path = getCacheDir(context);
		return path + File.separator + name;
	}

	public static File getCacheFileByDate(Context context) {
		String logname = LocalInfoUtil.getCacheFileNameByDate(context);
		File cache = new File(logname);
		if (!cache.exists()) {
			try {
				cache.createNewFile();
			} catch (Exception e) {
				return null;
			}
		}

		return cache;
	}

	/**
	 * The contains check removes any name holding today's date string, so today's file, which may
	 * still be written to, is never listed.
	 */
	public static ArrayList<String> getCacheFiles(Context context) {
		ArrayList<String> cacheFiles = new ArrayList<String>();
		File dir = new File(getCacheDir(context));
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				String datestr = getDateFormatStr();
				for (File f : files) {
					String name = f.getName();
					if (name.startsWith(context.getPackageName())
							&& !name.contains(datestr)) {
						cacheFiles.add(name);
					}
				}
			}
		}
		return cacheFiles;
	}

	/**
	 * Appends one line to today's file with no size limit. If the file cannot be created, the
	 * record is dropped.
	 */
	public static void saveInfoToCache(Context context, PerfInfo info) {
		StringBuffer sb = new StringBuffer();
		sb.append(info.getInfoType());
		sb.append("~");
		sb.append(info.getObjectJSON().toString());

		File f = LocalInfoUtil.getCacheFileByDate(context);
		if (f != null) {
			FileWriter fw = null;
			try {
				fw = new FileWriter(f, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(sb.toString());
				bw.newLine();
				bw.flush();
				bw.close();
			} catch (Exception e) {
			} finally {
				CloseUtils.closeIO(fw);
			}
		}

	}

	/**
	 * Parses like CacheUtil.readCache, with the same rule for missing "~" and partial results.
	 * Lines of any type other than sdkInfo are only logged and left out of the upload.
	 */
	public static String readCache(Context context, String cacheName) {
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
					String type = line.substring(0, i);
					String json = line.substring(i + 1);

					// 创建info
					JSONObject info = new JSONObject(json);

					// 重新归类
					if (type.equals("sdkInfo")) {
						if (jUpload.has(type)) {
							jUpload.getJSONArray(type).put(info);
						} else {
							JSONArray jArray = new JSONArray();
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
			infoValues = jUpload.toString();
		} catch (Exception e) {
		}

		return infoValues;
	}

	public static void deleteCache(Context context, String cacheName) {
		File f = new File(getCacheFileNameByName(context, cacheName));
		f.delete();
	}
}
