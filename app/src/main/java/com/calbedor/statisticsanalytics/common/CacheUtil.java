/*
 * Stores analytics records as lines of text in files under one directory on external storage, and
 * later reads a file back into a single JSON upload body. saveInfoToCache appends one "type~json"
 * line per record. It writes to a default file, then to a per-session file once the default passes
 * 300 KB, and then to one of five randomly numbered session files once that one passes 300 KB too.
 * getCacheFiles lists the files whose names start with the app's package name, readCache groups
 * one such file's rows into JSON arrays by record type, and deleteCache removes the file once it
 * has been handled. Every path is built on getCacheDir, and the static iCacheRows counts activity
 * and event rows written since the class was loaded.
 */
package com.calbedor.statisticsanalytics.common;

import android.content.Context;
import android.os.Environment;

import com.calbedor.statisticsanalytics.objects.BaseInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * cache文件处理工具类
 *
 */
public class CacheUtil {

    //cache file default suffix
    public static final String CACHE_DEFAULT_SUFFIX = "log_cache";
    //single cache default size :300k
    public static final long MAX_DEFAULT_CACHE_SIZE = 300 * 1024;
    //the number of cache files for save
    public final static int NUM_CACHE_EXTRA_FILES = 5;
    //cache rows
    public static int iCacheRows = 0;

    /**
     * get the dir of cache
     *
     */
    public static String getCacheDir(Context context) {
        // Returns null only if building the path throws; if mkdirs fails, the path is still
        // returned and later file creation fails instead.
        String AutohomePath = null;
        // 创建缓存目录
        try {
            AutohomePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator + "autohome_statistics";
            File cacheDir = new File(AutohomePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AutohomePath;
    }

    /**
     * get the file name of cache by suffix
     *
     */
    public static String getCacheFileNameBySuffix(Context context, String suffix) {
        // Prefixing with the package name is what lets getCacheFiles find these files, e.g.
        // package com.example.app with suffix log_cache gives <dir>/com.example.app_log_cache.
        return getCacheDir(context) + File.separator
                + context.getPackageName() + "_" + suffix;
    }
    
    /**
     * get the file name of cache by suffix and random number
     * 
     * @param context
     * @param suffix
     * @return
     */
    public static String getCacheFileNameBySuffixRandom(Context context,
            String suffix)
    {
        // nextInt(5) gives 0 to 4, so each session spreads overflow over at most five files, e.g.
        // <dir>/com.example.app_<sessionid>_3.
        return getCacheFileNameBySuffix(context, suffix) + "_"
                + new Random().nextInt(NUM_CACHE_EXTRA_FILES);
    }

    /**
     * get the file name of cache by name
     *
     */
    public static String getCacheFileNameByName(Context context, String name) {
        // Takes a bare file name, matching the names getCacheFiles returns.
        return getCacheDir(context) + File.separator + name;
    }

    /**
     * get the file of cache by suffix
     *
     */
    public static File getCacheFileBySuffix(Context context, String suffix) {
        String fileName = getCacheFileNameBySuffix(context, suffix);
        File cacheFile = new File(fileName);
        if (!cacheFile.exists()) {
            try {
                // Creates an empty file so callers can read its length; any exception here makes
                // the method return null, which saveInfoToCache treats as "skip the write".
                cacheFile.createNewFile();
            } catch (Exception e) {
                return null;
            }
        }
        return cacheFile;
    }

    /**
     * get the file of cache by suffix and random
     *
     */
    public static File getCacheFileBySuffixRandom(Context context,
            String suffix)
    {
        // Each call may pick a different numbered file, so consecutive records of one session can
        // land in different files.
        String fileName = getCacheFileNameBySuffixRandom(
                context, suffix);
        File cacheFile = new File(fileName);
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
     * get all cache file
     *
     */
    public static ArrayList<String> getCacheFiles(Context context) {
        // Returns bare names, not full paths, and an empty list when the directory is missing,
        // unreadable or an exception occurs.
        ArrayList<String> cacheLists = new ArrayList<String>();

        try {
            File cacheDir = new File(getCacheDir(context));
            if (cacheDir.exists()) {
                File[] fileList = cacheDir.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (int i = 0; i < fileList.length; i++) {
                        File file = fileList[i];
                        String cacheFile = file.getName();
                        // Default, per-session and random files all share the package-name prefix,
                        // so all three kinds are collected here.
                        if (cacheFile.startsWith(context.getPackageName())) {
                            cacheLists.add(cacheFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheLists;
    }

    /**
     * save information to cache
     *
     */
    public static void saveInfoToCache(Context context, BaseInfo bi) {
        // Line format is type, a tilde, then the record's JSON, e.g. eventInfo~{"k":"v"};
        // readCache splits on the first tilde.
        StringBuffer sInfo = new StringBuffer();
        sInfo.append(bi.getInfoType()).append("~")
                .append(bi.getObjectJSON().toString());

        //create cache file by suffix
        File cacheFile = getCacheFileBySuffix(context, CACHE_DEFAULT_SUFFIX);
        LogUtil.printLog("UMS_CacheUtil_saveInfoToCache",
                "getCacheFileBySuffix1 cacheFile = " + (cacheFile != null ? cacheFile.getName() : "null"));
         // cache file too large, use the second cache policy
        if (cacheFile != null && cacheFile.length() > MAX_DEFAULT_CACHE_SIZE) {
            // getSessionID makes and stores a new session id if none is saved, so this may also
            // start a session.
            String sessionid = CommonUtil.getSessionID(context);
            cacheFile = getCacheFileBySuffix(context, sessionid);
            LogUtil.printLog("UMS_CacheUtil_saveInfoToCache",
                    "getCacheFileBySuffix2 cacheFile = " + (cacheFile != null ? cacheFile.getName() : "null"));
            // cache file too large, use the third cache policy
            if (cacheFile != null && cacheFile.length() > MAX_DEFAULT_CACHE_SIZE) {
                // The random file is written whatever its current size; there is no further
                // fallback.
                cacheFile = getCacheFileBySuffixRandom(context, sessionid);
                LogUtil.printLog("UMS_CacheUtil_saveInfoToCache",
                        "getCacheFileBySuffixRandom cacheFile = " + (cacheFile != null ? cacheFile.getName() : "null"));
            }
        }

        if (cacheFile != null) {
            try {
                // Append mode keeps earlier rows; newLine ends each record so readLine returns
                // exactly one record.
                FileWriter cacheFW = new FileWriter(cacheFile, true);
                BufferedWriter cacheBW = new BufferedWriter(cacheFW);
                try {
                    cacheBW.write(sInfo.toString());
                    cacheBW.newLine();
                    cacheBW.flush();
                } finally {
                    cacheBW.close();
                }

                // Only activity and event rows are counted, and only after the write succeeded;
                // any failure is silently ignored.
                if (bi.getInfoType().equals("activityInfo") || bi.getInfoType().equals("eventInfo"))
                    iCacheRows++;
            } catch (Exception e) {
            }
        }
    }

    /**
     * read cache information
     *
     */
    public static String readCache(Context context, String fileName, int[] CacheRows) {
        // CacheRows is an out-parameter: the caller passes an array whose first slot is
        // incremented for each activity or event row read.
        try {
            JSONObject jBody = new JSONObject();
            jBody.put(UmsConstants.appkey, CommonUtil.getAppKey(context));
            jBody.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());
        
            BufferedReader cacheBR = null;
            FileReader cacheFR = null;
            try {
                cacheFR = new FileReader(new File(
                        getCacheFileNameByName(context, fileName)));
                cacheBR = new BufferedReader(cacheFR);
    
                String sRow = cacheBR.readLine();
                while (sRow != null) {
                    // Splitting on the first tilde leaves any tildes inside the JSON intact; a row
                    // with no tilde makes substring throw.
                    int firstIndex = sRow.indexOf("~");
                    String jsonName = sRow.substring(0, firstIndex);
                    String jsonObject = sRow.substring(firstIndex + 1);
                    // A parse or split failure ends the loop via the inner catch, and the rows
                    // gathered so far are still returned.
                    JSONObject jBase = new JSONObject(jsonObject);
                    if (jsonName.equals("activityInfo") || jsonName.equals("eventInfo"))
                        CacheRows[0]++;
                    // Rows of these three types are grouped into an array under their type name;
                    // any other type is logged and dropped.
                    if (jsonName.equals("clientData") || jsonName.equals("activityInfo") || jsonName.equals("eventInfo")) {
                        if (jBody.has(jsonName)) {
                            JSONArray jArray = jBody.getJSONArray(jsonName);
                            jArray.put(jBase);
                        } else {
                            JSONArray jArray = new JSONArray();
                            // On a fresh array, put at index 0 is the same as appending the first
                            // element.
                            jArray.put(0, jBase);
                            jBody.put(jsonName, jArray);
                        }
                    } else {
                        LogUtil.printLog("UMS_CacheUtil_readCache", "deal error info later");
                    }
                    sRow = cacheBR.readLine();
                }
            } catch (Exception e) {
            } finally {
                if (cacheFR != null)
                    cacheFR.close();
                if (cacheBR != null)
                    cacheBR.close();
            }
            // The body always carries appkey and uploadtime, even when the file was missing or
            // empty.
            return jBody.toString();
        } catch (Exception e) {
        }
        // Reached only if building the header or closing the readers throws.
        return "";
    }

    /**
     * delete the cache
     *
     */
    public static void deleteCache(Context context, String fileName) {
        File cacheFile = new File(getCacheFileNameByName(context, fileName));
        // The boolean result of delete is ignored, so a failed delete leaves the file to be read
        // again later.
        cacheFile.delete();
    }
}
