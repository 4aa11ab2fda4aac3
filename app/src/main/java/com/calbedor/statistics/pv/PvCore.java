/*
 * Keeps PV tracking rules in a static map keyed by String and reports page and event begin and end
 * to UmsAgent. init stores the context and debug flag, then on a pool thread refreshes the bundled
 * SQLite database when the app version changes, loads all rules into the map, and syncs new rules
 * from the server by timestamp into the database. beginPv and endPv post their UMS calls to the
 * main thread and, in debug mode, append a description line to a log file.
 */
package com.calbedor.statistics.pv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.statistics.pv.db.PvTable;
import com.calbedor.statistics.pv.db.StatisticsDbHelper;
import com.calbedor.statistics.pv.entity.PvDbEntity;
import com.calbedor.statistics.pv.entity.PvEntity;
import com.calbedor.statistics.pv.net.HttpManager;
import com.calbedor.statistics.pv.utils.ApkUtil;
import com.calbedor.statistics.pv.utils.FileUtil;
import com.calbedor.statistics.pv.utils.SpUtil;
import com.calbedor.commontools.java.ThreadPool;
import com.calbedor.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pv规则解析引擎
 */
public class PvCore {
    /**
     * Replaced whole rather than edited, and volatile, so other threads see either the previous
     * map or a fully filled one.
     */
    private static volatile HashMap<String, ArrayList<PvEntity>> mPvEventMap = null;

    private static Context mApplicationContext;
    private static Handler mHandler = null;

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    public static void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Must run before beginPv or endPv, whose UMS calls use the stored context; the rule load it
     * starts finishes later on another thread.
     */
    public static void init(Context appContext, boolean isDebug) {
        mApplicationContext = appContext;
        PvConfig.getInstance().setDebug(isDebug);

        initEventMap();
    }

    private static Handler getHandler() {
        // A new main-looper Handler per call; posting through it runs the UMS calls on the main
        // thread after the caller returns.
        mHandler = new Handler(Looper.getMainLooper());
        return mHandler;
    }

    /**
     * 初始化时，从本地数据库加载事件到内存mPvEventMap
     */
    private static void initEventMap() {
        // The database copy and the HTTP request below run synchronously, so the whole load stays
        // on the pool thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 灌数据模式
                if (PvConfig.IsIrrigationDataModel) {
                    // Full-fetch mode skips the version check and the map load; the request then
                    // carries no timestamp.
                    getDataFromNet();
                    return;
                }

                String saveVersion = SpUtil.getSyncData_AppVersion();
                String nowVersion = ApkUtil.getVersionName(mApplicationContext);

                // A missing saved version, as on a first run, or one unlike the installed version
                // name triggers a copy of the bundled database. The version and the cleared
                // timestamp are stored only when the copy succeeds, so a failed copy is retried on
                // the next init.
                if (TextUtils.isEmpty(saveVersion) || !saveVersion.equals(nowVersion)) {
                    // 拷贝数据库
                    boolean result = StatisticsDbHelper.getInstance().copyDB(mApplicationContext);
                    if (result) {
                        SpUtil.removeSyncData_Timestamp();
                        SpUtil.setSyncData_AppVersion(nowVersion);
                    }
                }

                SQLiteDatabase sqLiteDatabase = StatisticsDbHelper.getInstance().getDataBase(mApplicationContext);
                // When the database cannot be opened it is copied again, but this run leaves
                // mPvEventMap untouched and does not sync.
                if (sqLiteDatabase == null) {
                    // 获取db失败,重新拷贝数据库
                    boolean result = StatisticsDbHelper.getInstance().copyDB(mApplicationContext);
                    if (result) {
                        SpUtil.removeSyncData_Timestamp();
                        SpUtil.setSyncData_AppVersion(nowVersion);
                    }
                } else {
                    // Copying into a fresh map turns a null result into an empty map; the map is
                    // built and published before the sync below runs.
                    HashMap<String, ArrayList<PvEntity>> eventMap = new HashMap<>();
                    HashMap<String, ArrayList<PvEntity>> map = PvTable.getAllPvEntity(mApplicationContext);
                    if (map != null) {
                        eventMap.putAll(map);
                    }
                    mPvEventMap = eventMap;

                    // 获取PV系列类数据
                    getDataFromNet();
                }
            }
        });
    }

    /**
     * 获取PV系列类数据
     */
    private static void getDataFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", PvConfig.APP_ID);
        params.put("platform", PvConfig.PLATFORM);
        params.put("appversion", PvConfig.APP_VERSION);

        // In normal mode the timestamp saved after the last successful write is sent; full-fetch
        // mode leaves it out.
        if (!PvConfig.IsIrrigationDataModel) {
            params.put("timestamp", SpUtil.getSyncData_Timestamp());
        }
        String result = HttpManager.doHttpGet(PvConfig.URL, params);
        // An empty body, a nonzero returncode or any parse error leaves the database and the
        // stored timestamp unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                int returncode = json.getInt("returncode");
                if (returncode == 0) {
                    JSONObject objResult = json.getJSONObject("result");
                    ArrayList<PvDbEntity> pvEntityArrayList = new ArrayList<>();

                    String timestamp = objResult.getString("timestamp");
                    JSONArray ssqArray = objResult.getJSONArray("eventlist");
                    // id, classname, eventid, pagename and isdel are required: one missing in any
                    // entry throws, the catch drops the whole list, and nothing is written.
                    // connecttype becomes the expression and pvurl the URL, both defaulting to
                    // empty.
                    for (int i = 0; i < ssqArray.length(); i++) {
                        JSONObject objtmp = ssqArray.getJSONObject(i);
                        PvDbEntity pvDbEntity = new PvDbEntity();

                        pvDbEntity.setId(objtmp.getInt("id"));
                        pvDbEntity.setClassName(objtmp.getString("classname"));
                        pvDbEntity.setEventId(objtmp.getString("eventid"));
                        pvDbEntity.setPageName(objtmp.getString("pagename"));
                        pvDbEntity.setExpression(objtmp.optString("connecttype", ""));
                        pvDbEntity.setUrl(objtmp.optString("pvurl", ""));
                        pvDbEntity.setIsDel(objtmp.getInt("isdel"));

                        pvEntityArrayList.add(pvDbEntity);
                    }

                    boolean addPvRule = PvTable.addPvRule(mApplicationContext, pvEntityArrayList);
                    // The new timestamp is saved only after the rules are stored, so a failed
                    // write makes the next sync send the old timestamp again.
                    if (addPvRule) {
                        SpUtil.setSyncData_Timestamp(timestamp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static HashMap<String, ArrayList<PvEntity>> getPvEventMap() {
        return mPvEventMap;
    }

    public static void setPvEventMap(HashMap<String, ArrayList<PvEntity>> pvEventMap) {
        mPvEventMap = pvEventMap;
    }

    /*======================================================= 上报UMS =======================================================*/

    /**
     * 开启PV，Event事件
     *
     * @param pvEntity
     */
    public static void beginPv(final PvEntity pvEntity) {
        // A null entity or empty event id is ignored, so nothing is reported or logged.
        if (pvEntity == null || TextUtils.isEmpty(pvEntity.getEventId())) {
            return;
        }

        printTestLog("beginPv:" + pvEntity.getEventId() + "," + pvEntity.getPageName() + "," + pvEntity.getParamsMap().toString());

        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> extMap = new HashMap<String, String>();
                    // Event ids ending in _test, compared in lower case so Home_TEST also matches,
                    // go to the event begin call; all others go to the PV begin call. extMap is a
                    // new empty map on each run.
                    if (pvEntity.getEventId().toLowerCase().endsWith("_test")) {
                        UmsAgent.postEventBegin(mApplicationContext, pvEntity.getEventId(), pvEntity.getPageName(),
                                extMap, pvEntity.getParamsMap());
                    } else {
                        UmsAgent.postPVBegin(mApplicationContext, pvEntity.getEventId(), pvEntity.getPageName(),
                                extMap, pvEntity.getParamsMap());
                    }
                }
            });
        }

        // The debug line is written on the calling thread right away, while the UMS call runs
        // later on the main thread.
        if (PvConfig.getInstance().getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("begin:");
            sb.append("classname=").append(pvEntity.getClassName()).append("|");
            sb.append("url=").append(pvEntity.getUrl()).append("|");
            sb.append("eventId=").append(pvEntity.getEventId()).append("|");
            sb.append("pageName=").append(pvEntity.getPageName()).append("|");
            sb.append("contentId=").append(pvEntity.getContentIdMap().toString()).append("|");
            sb.append("args=").append(pvEntity.getParamsMap().toString()).append("|");
            sb.append("expression=").append(pvEntity.getExpression());

            FileUtil.write2File(FileUtil.PvLogFilePath_Begin, sb.toString());
        }
    }

    /**
     * 结束PV，Event事件
     *
     * @param pvEntity
     */
    public static void endPv(final PvEntity pvEntity) {
        if (pvEntity == null || TextUtils.isEmpty(pvEntity.getEventId())) {
            return;
        }

        printTestLog("endPv:" + pvEntity.getEventId());

        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same suffix test as beginPv, so each end goes to the UMS call matching its
                    // begin.
                    if (pvEntity.getEventId().toLowerCase().endsWith("_test")) {
                        UmsAgent.postEventEnd(mApplicationContext, pvEntity.getEventId(), pvEntity.getPageName());
                    } else {
                        UmsAgent.postPVEnd(mApplicationContext, pvEntity.getEventId(), pvEntity.getPageName());
                    }
                }
            });
        }

        // Fields mirror the begin line but go to the separate end log file.
        if (PvConfig.getInstance().getIsDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("end:");
            sb.append("classname=").append(pvEntity.getClassName()).append("|");
            sb.append("url=").append(pvEntity.getUrl()).append("|");
            sb.append("eventId=").append(pvEntity.getEventId()).append("|");
            sb.append("pageName=").append(pvEntity.getPageName()).append("|");
            sb.append("contentId=").append(pvEntity.getContentIdMap().toString()).append("|");
            sb.append("args=").append(pvEntity.getParamsMap().toString()).append("|");
            sb.append("expression=").append(pvEntity.getExpression());

            FileUtil.write2File(FileUtil.PvLogFilePath_End, sb.toString());
        }
    }

    /*======================================================= Log =======================================================*/

    public static void printLog(String content) {
        // All three log helpers print only when the debug flag from init is set, each under its
        // own tag.
        if (PvConfig.getInstance().getIsDebug()) {
            Log.i("PvTracer", content);
        }
    }

    public static void printTestLog(String content) {
        if (PvConfig.getInstance().getIsDebug()) {
            Log.i("PvTracerTest", content);
        }
    }

    public static void printLogClick(String content) {
        if (PvConfig.getInstance().getIsDebug()) {
            Log.i("ClickTracer", content);
        }
    }
}
