/*
 * Buffers performance records on external storage, one text file per day, and later turns earlier
 * days' files into an upload payload. saveInfoToCache appends a "type~json" line to today's file,
 * which getCacheFileByDate creates on demand under getCacheDir. getCacheFiles lists this package's
 * files other than today's, readCache builds a JSON object from one of those bare names, and
 * deleteCache removes a file by the same name. Writing and reading are linked only by the name
 * "<package>_sdk_<yyyyMMdd>" built from getDateFormatStr.
 */
package com.calbedor.statisticsanalytics.common;

import android.content.Context;
import android.os.Environment;

import com.calbedor.statisticsanalytics.objects.PerfInfo;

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

/**
 * 本地信息处理
 *
 */
public class LocalInfoUtil {
	
	/**
	 * 获取本地缓存文件上一级目录
	 * @param context 上下文环境
	 * @return 目录地址
	 */
	public static String getCacheDir(Context context) {
		// The cache lives under the external storage root in autohome_statistics/infos. Files
		// there are told apart by their "<package>_sdk_" prefix. The result of mkdirs is not
		// checked, so the returned path may still not exist.
		String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "autohome_statistics" + File.separator + "infos";
		File dir = new File(cacheDir);
		if(!dir.exists())
			dir.mkdirs();
		return cacheDir;
	}


	/**
	 * 本地缓存文件名称
	 * @param context 上下文环境
	 * @return 文件名地址
	 */
	public static String getCacheFileNameByDate(Context context) {
		String cacheDir = getCacheDir(context);
		// Today's date gives one file per calendar day, so every save on that day appends to the
		// same file; for package com.example.app the name ends in "com.example.app_sdk_" plus
		// eight digits.
		String dateFormatStr = getDateFormatStr();
		return cacheDir + File.separator + context.getPackageName()
				+ "_sdk_" + dateFormatStr;
	}
	
	/**
	 * 取得缓存文件地址
	 * @param context 上下文环境
	 * @param cacheFileName 文件名
	 * @return 文件地址
	 */
	public static String getCacheFileNameByName(Context context,
			String cacheFileName) {
		return getCacheDir(context) + File.separator + cacheFileName;
	}

	/**
	 * 获取本地缓存文件
	 * @param context 上下文环境
	 * @return 文件句柄
	 */
	public static File getCacheFileByDate(Context context) {
		String cacheFileName = getCacheFileNameByDate(context);
		File file = new File(cacheFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				// A creation failure, such as storage not mounted, yields null, and
				// saveInfoToCache then drops the record without writing anything.
				return null;
			}
		}
		return file;
	}

	/**
	 * 获取所有的缓存文件
	 * @param context 上下文环境
	 * @return 文件名列表
	 */
	public static ArrayList<String> getCacheFiles(Context context) {
		ArrayList<String> cacheFiles = new ArrayList<String>();
		File file = new File(getCacheDir(context));
		if (!file.exists()) {
			return cacheFiles;
		}
		File[] files = file.listFiles();
		if (null == files || files.length <= 0) {
			return cacheFiles;
		}
		
		String dateFormatStr = getDateFormatStr();
		for (File f : files) {
			String fileName = f.getName();
			// Skipping names that contain today's date keeps the file still being appended out of
			// the list; the list holds bare names, not full paths.
			if (fileName.startsWith(context.getPackageName() + "_sdk_") &&
					!fileName.contains(dateFormatStr)) {
				cacheFiles.add(fileName);
			}
		}
		return cacheFiles;
	}



	/**
	 * 将信息存放到本地
	 * @param context 上下文环境
	 * @param info 要存储的信息
	 */
	public static void saveInfoToCache(Context context, PerfInfo info) {
		StringBuffer sb = new StringBuffer();
		String type = info.getInfoType();
		// readCache splits each line at its first "~", so the type must not contain "~", while the
		// JSON after it may.
		sb.append(type).append("~").append(info.getObjectJSON().toString());
		File cacheFile = getCacheFileByDate(context);
		if (cacheFile != null) {
			try {
				// Append mode keeps earlier records, and newLine puts each record on its own line,
				// which readCache's readLine loop depends on; any write error is swallowed.
				FileWriter fw = new FileWriter(cacheFile, true);
				BufferedWriter writer = new BufferedWriter(fw);
				try {
					writer.write(sb.toString());
					writer.newLine();
					writer.flush();
				} finally {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取缓存文件
	 * @param context 上下文环境
	 * @param cacheFileName 文件名
	 * @return 缓存信息
	 */
	public static String readCache(Context context, String cacheFileName){
		FileReader fr = null;
		BufferedReader reader = null;
		JSONObject root = new JSONObject();
		try {
			root.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
			root.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());
			try {
				fr = new FileReader(new File(getCacheFileNameByName(context, cacheFileName)));
				reader = new BufferedReader(fr);
				String line = reader.readLine();
				while (line != null) {
					// The line sdkInfo~{"a":1} gives typeIndex 7, type sdkInfo and content
					// {"a":1}; a line without "~" makes indexOf return -1 and substring throw.
					int typeIndex = line.indexOf("~");
					String type = line.substring(0, typeIndex);
					String contentStr = line.substring(typeIndex + 1);
					JSONObject cacheObject = new JSONObject(contentStr);
					if(type.equals("sdkInfo")){
							if(root.has(type)){
								JSONArray array = root.getJSONArray(type);
								array.put(cacheObject);
							}else{
								JSONArray array = new JSONArray();
								// The first sdkInfo line creates the array under that key; later
								// lines append to it, keeping file order.
								array.put(0, cacheObject);
								root.put(type, array);
							}
						}else{
							LogUtil.printLog("UMS_CacheUtil_readCache", "deal error info later");
						}
					line = reader.readLine();
				}
			}
			catch (Exception e) {}
			finally {
				if(fr != null){
					fr.close();
				}
				if(reader != null){
					reader.close();
				}	
			}
		}
		catch (Exception e) {
			return "";
		}
		return root.toString();
	}
	


	/**
	 * 删除缓存
	 * @param context 上下文环境
	 * @param cacheFileName 文件名
	 */
	public static void deleteCache(Context context, String cacheFileName){
		File delFile = new File(getCacheFileNameByName(context, cacheFileName));
		delFile.delete();
	}

	
	private static String getDateFormatStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Date date = new Date();
		String dateFormatStr = sdf.format(date);
		return dateFormatStr;
	}

}
