/*
 * Collects, encodes and sends an Android app's diagnostic logs through one lazily created
 * instance, and keeps device and user identity in static fields. init copies the caller's identity
 * into those statics and loads sampling rates and timeouts from SharedPreferences. If asked, it
 * also refreshes them from a config endpoint on a background thread. Error, performance and
 * collect reports build a LogInfo and pass it straight to LogReporter. Crash and native crash
 * reports are first written as JSON files by FileUtil and later swept from the root folder by file
 * suffix and uploaded on ThreadPool. ANR and block reports are saved and then reported at once by
 * path. The static report methods read identity from statics that stay null until init or the
 * setters fill them.
 */
package com.miravex.autohome.logsystem;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.bean.ReporterEntity;
import com.miravex.autohome.logsystem.common.Constant;
import com.miravex.autohome.logsystem.net.HttpManager;
import com.miravex.autohome.logsystem.net.LogReporter;
import com.miravex.autohome.logsystem.reporter.LogInfo;
import com.miravex.autohome.logsystem.utils.AESUtil;
import com.miravex.autohome.logsystem.utils.CommonUtils;
import com.miravex.autohome.logsystem.utils.CrashHelper;
import com.miravex.autohome.logsystem.utils.FileUtil;
import com.miravex.autohome.logsystem.utils.LogSpUtils;
import com.miravex.autohome.logsystem.utils.LogUtil;
import com.miravex.autohome.logsystem.utils.NetUtil;
import com.miravex.autohome.logsystem.utils.PhoneHelper;
import com.miravex.autohome.logsystem.utils.RSAUtil;
import com.miravex.autohome.ahlogreportsystem.utils.ThreadPool;
import com.miravex.autohome.logsystem.utils.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHLogSystem {

    /**
     * Base64 public key that encodePOSData passes to RSAUtil.encode to wrap each freshly generated
     * AES key, so the server side can unwrap the key and then decrypt the payload.
     */
    public static final String RSA_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAptl1maS5MhSEpGpyNI7JcbdZXxQo/9I1r/v1vktyZ/1EPuJWj0c5Gr/NaWisEbLlhd8WEC/WuBfL1o6ROOt2ciioGoLO5u5ZlLMXYLdHfAGRMgGF3jadDbxaYyw4pS/10je81stevzY7T/Erl5/M3r7gxvTfylunJ2Ed9zM1BTvpiG3oNJuYAsk/J05LeSQvkreHvpZ1nTZwy70pqOrCtU5ws6puj8SA0cKJ1R754nzfeavpFlOf9br+eiW8939X75RaiofcG3RWXs1a7M/O53Y6F2fD1H56JBFrrxGEmMj6riQ4V2Gkfk2iIW0nWU4Zy1c5EXNJ2W3oU6FY0hiJ7QIDAQAB"; //公钥
	private static final String TAG = "AHLogSystem";
	private static final String PREFS_LOGSYSTEM = "logsystem";
	private static final String KEY_GET_RANDOM_NUM = "random_num";
	private static final String KEY_POS_RANDOM_NUM = "pos_random_num";
	private static final String KEY_IMG_RANDOM_NUM = "img_random_num";
	private static final String KEY_PRIOR_RANDOM_NUM = "prior_random_num";
	private static final String KEY_PRIOR_START_TIME = "prior_start_time";
	private static final String KEY_PRIOR_VALID_TIME = "prior_valid_time";
    private static final String KEY_IMAGE_SIZE = "image_size";
    private static final String KEY_CONN_TIMEOUT = "conn_timeout";
    private static final String KEY_SOCK_TIMEOUT = "sock_timeout";
	private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	/**
	 * Created by getInstance; addVisitPath checks it is non-null before collecting anything, so
	 * path collection is a no-op until the singleton exists.
	 */
	private static AHLogSystem mInstance;
	private static Context sContext;
	/**
	 * Shared LogInfo that addVisitPath creates on first use and then appends every later path
	 * entry to; it lives for the whole process.
	 */
	private static LogInfo mInfo;

	/**
	 * Built in init from the application context and IMEI; the config and timestamp requests,
	 * crash reports and setImei all call it, so they throw a NullPointerException if run before
	 * init.
	 */
	private static PhoneHelper sPhoneHelper;	

	/**
	 * general params
	 */
	public static String sChannel;
	public static String sUserAgent;
	public static String sAppid;
	private static String sIMEI;
	private static String sCityId;
	private static String sProvinceId;
	private static String sUserId;
    private static String sReportUrl;
	private boolean mInited = false;
	private static int sPlatform;
    private LocalTimeChangedMonitor mLocalTimeChangedMonitor;
    /**
     * Written by verifyTimeWithServer: 1 when the local clock is within three seconds of the
     * server clock, 0 otherwise, and 0 by default until a check finishes.
     */
    public static int sSyncStamp;
    
    /**
     * Defaults here match the defaults read in initConfigsFromLocal, so an instance that never
     * reaches init reports the same rates as a fresh install.
     */
    private int mGETRandomNum = 30;				//GET回传接口随机数默认值
    private int mPOSRandomNum = 5;
    private int mIMGRandomNum = 600;
    /**
     * Any value above zero overrides every sampling getter; -1 and 0 mean no override. The config
     * thread sets it to 1 when the server sends randomnum 1, and setForceRandom sets it directly.
     */
    private int mForceRandom = -1;
    private int mImageSize = 2;
    //先行的随机参数: 有效期内优先于GET随机数
    private int mPriorRandomNum = -1;
	/**
	 * Wall-clock start of the prior-rate window in millis, paired with mPriorValidTime, also in
	 * millis; both are persisted so a window set before a restart still applies after it.
	 */
	private long mPriorStartTime = 0;
	private long mPriorValidTime = 0;
	private boolean misGetSensitiveContent = true;
	/**
	 * Both timeouts stay 0 until stored prefs or server config supply a value; this class only
	 * exposes them through getConnTimeout and getSockTimeout.
	 */
	private long mConnTimeout = 0;
	private long mSockTimeout = 0;

    /**
     * Assigned only in initConfigsFromLocal; setPriorRandomNum and the config thread write through
     * it, so both need init to have run first.
     */
    private SharedPreferences mPrefs;

	/**
	 * Used only by getFormatCrashtime to turn crash times into readable strings for the debug-only
	 * extra info of crash reports.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Picks the GET sampling rate. The prior rate wins while it is set (not -1), has a non-zero
	 * window and the window has not elapsed. For example, setPriorRandomNum(10, 60) returns 10 for
	 * the next 60000 ms and 30 (or the server value) afterwards. In both branches a positive
	 * mForceRandom replaces the result.
	 */
	public int getRandomNum() {
	    if (mPriorRandomNum != -1 && mPriorValidTime != 0 && System.currentTimeMillis() - mPriorStartTime < mPriorValidTime) {
	    	LogUtil.i(TAG, "prior randomnum:"+mPriorRandomNum);
	    	 return (mForceRandom > 0) ? mForceRandom : mPriorRandomNum;
        }else {
        	LogUtil.i(TAG, "randomnum:"+mGETRandomNum);
            return (mForceRandom > 0) ? mForceRandom : mGETRandomNum;
        }
    }
	
	/**
	 * Sampling rate for POST reports; a positive mForceRandom replaces it, otherwise the stored or
	 * server value is returned.
	 */
	public int getPOSRandomNum() {
        LogUtil.i(TAG, "pos randomnum:"+mPOSRandomNum);
        return (mForceRandom > 0) ? mForceRandom : mPOSRandomNum;
    }
	
	/**
	 * Sampling rate for image reports, 600 by default; a positive mForceRandom replaces it in the
	 * same way as the other getters.
	 */
	public int getIMGRandomNum() {
        LogUtil.i(TAG, "img randomnum:"+mIMGRandomNum);
        return (mForceRandom > 0) ? mForceRandom : mIMGRandomNum;
    }
	
	/**
	 * Image size value from prefs or server config, 2 by default; mForceRandom does not affect it.
	 */
	public int getImageSize() {
        LogUtil.i(TAG, "img size:"+mImageSize);
		return mImageSize;
	}

    public long getConnTimeout() {
        LogUtil.i(TAG, "conn timeout:"+mConnTimeout);
        return mConnTimeout;
    }

    public long getSockTimeout() {
        LogUtil.i(TAG, "sock timeout:"+mSockTimeout);
        return mSockTimeout;
    }
	
	/**
	 * Starts a temporary rate that getRandomNum prefers over the GET rate. validTime is in seconds
	 * and is stored in millis, so (10, 120) gives a 120000 ms window from now. commit writes
	 * synchronously on the calling thread, and mPrefs must already be set by init.
	 */
	public void setPriorRandomNum(int randomNum, long validTime) {
		LogUtil.i(TAG, "o prior randomnum:"+randomNum+" o prior validtime:"+validTime);
		mPriorRandomNum = randomNum;
	    mPriorStartTime = System.currentTimeMillis();
	    mPriorValidTime = validTime*1000;

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(KEY_PRIOR_RANDOM_NUM, mPriorRandomNum);
        editor.putLong(KEY_PRIOR_START_TIME, mPriorStartTime);
        editor.putLong(KEY_PRIOR_VALID_TIME, mPriorValidTime);
        editor.commit();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances; later calls return
	 * the same object.
	 */
	public static synchronized AHLogSystem getInstance() {
	    if (mInstance == null) {
	        mInstance = new AHLogSystem();
        }
	    
	    return mInstance;
	}
	
	/**
	 * One-time setup that copies identity into the statics, creates the PhoneHelper, loads config
	 * and optionally fetches server config. Repeat calls return early at the mInited check, so
	 * values passed later are ignored and only the setters can change them.
	 */
	public void init(Context context, String channel, String userAgent, String imei, String provinceId,
                     String cityId, String userId, int platform, String url, String appId) {        
	    LogUtil.i(TAG, "init");
	    
		if(mInited) {
			LogUtil.w(TAG, "inited");
			return;
		}
		
        // Also publishes the user agent through the shared Constant holder so other classes in the
        // log system see it without going through this instance.
        Constant.USER_AGENT = userAgent;
		// Keeps the application context rather than the caller's, so a passed Activity is not held
		// by a static field for the process lifetime.
		sContext = context.getApplicationContext();
		sIMEI = imei;
		sChannel = channel;
		sUserAgent = userAgent;	
		sProvinceId = provinceId;
		sCityId = cityId;
		sUserId = userId;
		sPlatform = platform;
        sReportUrl = url;
        sAppid = appId;
		
		sPhoneHelper = new PhoneHelper(sContext, sIMEI);
		    
		/** 初始化配置 */
		initConfigsFromLocal();
		// True only when requestConfig was called before init; in that case the deferred server
		// fetch runs here.
		if(mRequestConfig) {
			initConfigsFromServer();			
		}
		
		mInited = true;

		sContext.registerReceiver(
			new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
					}
				}
			}, new IntentFilter(ACTION_SIM_STATE_CHANGED)

		);
	}

	/**
	 * Reads every persisted setting from the logsystem prefs file, falling back to the same
	 * defaults as the field initializers (30, 5, 600, -1, 0, 0, 2, 0, 0). Values saved by an
	 * earlier server fetch therefore apply at once, before the new fetch returns.
	 */
	private void initConfigsFromLocal() {
	    LogUtil.i(TAG, "init configs from local");
	    
		mPrefs = AHPreferenceUtil.getSharedPreference(sContext, PREFS_LOGSYSTEM);
		mGETRandomNum = mPrefs.getInt(KEY_GET_RANDOM_NUM, 30);
		mPOSRandomNum = mPrefs.getInt(KEY_POS_RANDOM_NUM, 5);
		mIMGRandomNum = mPrefs.getInt(KEY_IMG_RANDOM_NUM, 600);
		mPriorRandomNum = mPrefs.getInt(KEY_PRIOR_RANDOM_NUM, -1);
		mPriorStartTime = mPrefs.getLong(KEY_PRIOR_START_TIME, 0);
		mPriorValidTime = mPrefs.getLong(KEY_PRIOR_VALID_TIME, 0);
        mImageSize = mPrefs.getInt(KEY_IMAGE_SIZE, 2);
        mConnTimeout = mPrefs.getLong(KEY_CONN_TIMEOUT, 0);
        mSockTimeout = mPrefs.getLong(KEY_SOCK_TIMEOUT, 0);
		
        // The sLogEnable check avoids building this long string when debug logging is off.
        if (LogUtil.sLogEnable) LogUtil.i(TAG, "l randomnum:"+mGETRandomNum+" l prior randomnum:"+mPriorRandomNum+" L prior starttime:"+mPriorStartTime
                      +" l prior validtime:"+ mPriorValidTime + " l imagesize:"+mImageSize);
	}
	
	/**
	 * Remembers a requestConfig call made before init so that init can run the server fetch once
	 * identity and prefs exist.
	 */
	private boolean mRequestConfig = false;
	/**
	 * Fetches server config now if init has run; otherwise it only sets a flag, and init performs
	 * the fetch later.
	 */
	public void requestConfig() {
		if(!mInited) {
			mRequestConfig = true;
			return;
		}
		
		initConfigsFromServer();
	}
	/**
	 * Requests sampling rates, image size and timeouts from the config endpoint and applies each
	 * key that is present. The query parameters are read on the calling thread, and the request
	 * and parsing run on a new lowest-priority thread, so the values change some time after this
	 * method returns.
	 */
	private void initConfigsFromServer() {
	    LogUtil.i(TAG, "init configs from server");
        
        final String url = "https://comm.app.logservice.example/comm_v1.0.0/applog/config.ashx";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("pm", String.valueOf(sPlatform));
        params.put("d", "logservice.example");
        params.put("v", sPhoneHelper.getAppVersionName());
        params.put("a", sAppid);
        int np = sPhoneHelper.getNetWorkProviderIndex();
        LogUtil.i(TAG, "network provider index:"+np);
        params.put("np", String.valueOf(np));
        params.put("pid", sProvinceId);
        params.put("cid", sCityId);  
        params.put("did", sIMEI);
     
        // A plain new Thread per call, so each requestConfig or init call after the first starts
        // another independent fetch.
        new Thread(new Runnable() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                String result = HttpManager.doHttpGet(url, params);
                LogUtil.i(TAG, "config string:"+result);
                
                // An empty or null response leaves every current value and stored pref unchanged.
                if(TextUtils.isEmpty(result)) {
                    LogUtil.i(TAG, "config string null");
                    return;
                }

                try {
                    JSONObject resultJSONObject = new JSONObject(result);
                    // Only returncode 0 with a result object is applied; any other code leaves the
                    // config as it is, without an error log.
                    if(resultJSONObject.has("returncode") && resultJSONObject.getInt("returncode") == 0){
                        if(resultJSONObject.has("result")){
                            JSONObject resultObject = resultJSONObject.getJSONObject("result");
                            if(resultObject.has("randomnum")) {
                                mGETRandomNum = resultObject.getInt("randomnum");
                                LogUtil.i(TAG, "config get randomnum:"+mGETRandomNum);
                                // Rate 1 means report everything: it sets mForceRandom so the POST
                                // and image rates below, and all the getters, also become 1.
                                if(mGETRandomNum == 1) {
                                    mForceRandom = 1;
                                }

                                // Each key is committed on its own, so a JSONException on a later
                                // key still leaves the earlier keys applied and saved.
                                mPrefs.edit().putInt(KEY_GET_RANDOM_NUM, mGETRandomNum).commit();
                            }//end if

                            if(resultObject.has("postrandomnum")) {
                                // With a forced rate the server's postrandomnum is ignored. For
                                // example, randomnum 1 with postrandomnum 5 stores 1, while
                                // randomnum 30 with postrandomnum 5 stores 5.
                                mPOSRandomNum = mForceRandom == 1? 1 : resultObject.getInt("postrandomnum");
                                LogUtil.i(TAG, "config pos randomnum:"+mPOSRandomNum);

                                mPrefs.edit().putInt(KEY_POS_RANDOM_NUM, mPOSRandomNum).commit();
                            }//end if

                            if(resultObject.has("imagerandomnum")) {
                                mIMGRandomNum = mForceRandom == 1? 1 : resultObject.getInt("imagerandomnum");
                                LogUtil.i(TAG, "config img randomnum:"+mIMGRandomNum);

                                mPrefs.edit().putInt(KEY_IMG_RANDOM_NUM, mIMGRandomNum).commit();
                            }//end if

                            if(resultObject.has("imagesize")) {
                                mImageSize = resultObject.getInt("imagesize");
                                LogUtil.i(TAG, "config img size:"+mImageSize);

                                mPrefs.edit().putInt(KEY_IMAGE_SIZE, mImageSize).commit();
                            }//end if

                            if (resultObject.has("connectiontimeout")) {
                                mConnTimeout = resultObject.getLong("connectiontimeout");
                                LogUtil.i(TAG, "config conn timeout:"+mConnTimeout);

                                mPrefs.edit().putLong(KEY_CONN_TIMEOUT, mConnTimeout).commit();
                            }//end if

                            if (resultObject.has("sockettimeOut")) {
                                mSockTimeout = resultObject.getLong("sockettimeOut");
                                LogUtil.i(TAG, "config sock timeout:"+mSockTimeout);

                                mPrefs.edit().putLong(KEY_SOCK_TIMEOUT, mSockTimeout).commit();
                            }//end if
                        }//end if
                    }//end if
                }catch(Exception e) {
                    // Malformed JSON or a wrongly typed value ends parsing here, leaving whatever
                    // was applied before it.
                    LogUtil.e(TAG, null, e);
                }//end try
            }
        }).start();
	}
	
	
	/**
	 * Registers a LocalTimeChangedMonitor for ACTION_TIME_CHANGED on the application context;
	 * release unregisters the same instance held in mLocalTimeChangedMonitor.
	 */
	private void initLocalTimeChangedMonitor() {
        mLocalTimeChangedMonitor = new LocalTimeChangedMonitor();
        IntentFilter i = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        sContext.registerReceiver(mLocalTimeChangedMonitor, i);
    }
	
    /**
     * Re-checks the clock against the server whenever the system time is changed, by calling
     * verifyTimeWithServer.
     */
    private class LocalTimeChangedMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                LogUtil.i(TAG, "time changed");
                
                verifyTimeWithServer();
            }
        }
        
    };
	
	/**
	 * Compares the local clock with the server timestamp in seconds on a background thread and
	 * records the outcome in sSyncStamp. An empty response returns early and leaves sSyncStamp as
	 * it was.
	 */
	public void verifyTimeWithServer() {
	    LogUtil.i(TAG, "verify time with server");
	    
        final String url = "https://comm.app.logservice.example/comm_v1.0.0/mobile/timestamp.ashx";
        LogUtil.i(TAG, "timestamp url:"+url);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("v", sPhoneHelper.getAppVersionName());
        params.put("a", sAppid);
        params.put("pm", String.valueOf(sPlatform));
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                
                String result = HttpManager.doHttpGet(url, params);
                if(TextUtils.isEmpty(result)) {

                    return;
                }
                
                // Remains 0 when the returncode is not 0 or parsing fails. The difference below is
                // then the full epoch seconds, which is far above 3, so sSyncStamp becomes 0.
                long timestamp = 0;
                try {
                    JSONObject returnJSONObject = new JSONObject(result);
                    if(returnJSONObject.has("returncode") && returnJSONObject.getInt("returncode") == 0){
                        JSONObject resultObject = returnJSONObject.getJSONObject("result");
                        timestamp = resultObject.getLong("timestamp");
                        LogUtil.i(TAG, "timestamp:"+timestamp);
                    }//end if
                }catch(Exception e) {
                    LogUtil.e(TAG, null, e);
                }//end try
                
                // Local time is converted to whole seconds to match the server timestamp unit
                // before subtracting.
                long nowTime = new GregorianCalendar().getTimeInMillis()/1000;
                long dTime = nowTime - timestamp;
                
                LogUtil.i(TAG, "d time:"+dTime);
                // A tolerance of three seconds in either direction; for example, local 1000
                // against server 998 gives a difference of 2 and stores 1, while a difference of
                // -5 stores 0.
                if(Math.abs(dTime) <= 3) {
                    LogUtil.i(TAG, "local time right");

                    sSyncStamp = 1;
                }else {
                    LogUtil.i(TAG, "local time wrong");
                    
                	sSyncStamp = 0;
                }
            }
        }).start();
	}
	
	/**
	 * Unregisters the time-change receiver. The exception that Android throws when that receiver
	 * was never registered is caught and only logged.
	 */
	public void release() {
	    try {
	        sContext.unregisterReceiver(mLocalTimeChangedMonitor);
	    }catch(Exception e) {
	        LogUtil.e(TAG, null, e);
	    }
	}
	
	/**
	 * A value above zero forces every sampling getter to return it; zero or a negative value lets
	 * the stored rates apply again.
	 */
	public void setForceRandom(int forceRandom) {
	    this.mForceRandom = forceRandom;
	}	



	public boolean isGetSensitiveContent() {
		return misGetSensitiveContent;
	}

	public void setIsGetSensitiveContent(boolean misGetSensitiveContent) {
		this.misGetSensitiveContent = misGetSensitiveContent;
	}

	public Context getContext() {
		return sContext;
	}

	/**
	 * Sets the context directly, without init, so static reports can build LogInfo even when init
	 * is skipped; the other statics stay null.
	 */
	public void setContext(Application application) {
		AHLogSystem.sContext = application;
	}

	/**
	 * 设置是否打印日志<br>
	 * true:打印;<br>
	 * false:不打印
	 */
	public void enableDebugLog(boolean enable) {
		// Flips a global switch that LogUtil and the sLogEnable guards in this class read, so it
		// affects every LogUtil caller in the process.
		LogUtil.sLogEnable = enable;
	}

	/**
	 * 报错类型数据上报
	 */
	public static void reportErrorLog(String requestUrl, String originalUrl, String resData, int errorType, int subErrorType, String errorMessage, String extraInfo, Header[] header) {
		// Each call builds a fresh LogInfo from the stored context and IMEI, so reports do not
		// share per-request fields.
		final LogInfo info = new LogInfo(sContext, sIMEI);
		info.setRequestUrl(requestUrl);
		info.setOriginalUrl(originalUrl);
		// The response body goes out Base64-encoded in the GET slot whatever the request method; a
		// null body yields null.
		info.setGetResData(encodeGETData(resData));
		info.setErrorType(errorType);
		info.setsubErrorType(subErrorType);
		info.setErrorMessage(errorMessage);
		info.setExtraInfo(extraInfo);
		info.setRequestHeader(header);

		info.setPlatform(sPlatform);
		info.setChannel(sChannel);
		info.setUserAgent(sUserAgent);
		info.setUserId(sUserId);
		info.setUserArea(sCityId);
		
		info.setIpv6IPs(NetUtil.getLocalIpV6());

		// Error types 130000 and 140000 are sent as OTHER, and every other type as ERROR, both to
		// the URL given to init or setReportUrl.
		if((errorType == 130000)||(errorType == 140000))
		{
			LogReporter.getInstance().reportLog(info, LogType.OTHER, null, sReportUrl );
		}
		else
		{
			LogReporter.getInstance().reportLog(info, LogType.ERROR, null, sReportUrl );
		}

	}

	/**
	 * 网络请求数据输出
	 */
	public static void reportErrorLog(String originalUrl, String requestUrl, Map<String, String> headers,  int responseCode,
           Map<String, String> responseHeaders, final String responseString,
			final int errorType, final int subErrorType,
			final String errorMessage, final String extraInfo) {

		// The sLogEnable check skips building this large string, which includes the full response,
		// when debug logging is off.
		if (LogUtil.sLogEnable) {

			LogUtil.i(TAG, "originalUrl:" + originalUrl + " requestUrl:"
					+ requestUrl + " requestHeaders:" + headers
					+ " responseCode:" + responseCode + " responseHeaders:"
					+ responseHeaders + " responseContent:" + responseString
					+ " errorType:" + errorType + " subErrorType:"
					+ subErrorType + " errorMessage:" + errorMessage
					+ " extraInfo:" + extraInfo);

		}

		// This overload sends to a fixed trace endpoint, not to sReportUrl, and takes most request
		// details out of the extraInfo JSON.
		final LogInfo info = new LogInfo(sContext, sIMEI);
		info.setOriginalUrl(originalUrl);
		info.setRequestUrl(requestUrl);
		info.setResponseHeaders(responseHeaders);
		info.setErrorType(errorType);
		info.setsubErrorType(subErrorType);
		info.setErrorMessage(errorMessage);
		info.setResponseCode(responseCode);

		info.setIpv6IPs(NetUtil.getLocalIpV6());

		// Known keys are moved out of extraInfo into typed LogInfo fields and removed, so only
		// unrecognised keys remain in the extra info that is sent. A JSONException, from bad JSON
		// or a wrongly typed value, skips the rest, and extra info is not set.
		if (!TextUtils.isEmpty(extraInfo)) {
			try {
				JSONObject json = new JSONObject(extraInfo);

				// An empty timestamp string is dropped without setting the field, but the key is
				// still removed.
				if (json.has("timestamp")) {
					String strTimestamp = json.getString("timestamp");

					if (!TextUtils.isEmpty(strTimestamp)) {
						info.setTimestamp(Long.parseLong(strTimestamp));
					}

					json.remove("timestamp");
				}

				if (json.has("reqid")) {
					String strReqId = json.getString("reqid");

					if (!TextUtils.isEmpty(strReqId)) {
						info.setReqId(strReqId);
					}

					json.remove("reqid");
				}

				if (json.has("lastreqid")) {
					String strLastReqId = json.getString("lastreqid");

					if (!TextUtils.isEmpty(strLastReqId)) {
						info.setLastReqId(strLastReqId);
					}

					json.remove("lastreqid");
				}

				if (json.has("location")) {
					String location = json.getString("location");

					if (!TextUtils.isEmpty(location)) {
						info.setRedirectLocation(location);
					}

					json.remove("location");
				}

				if (json.has("retrytype")) {
					info.setRetryType(json.getInt("retrytype"));

					json.remove("retrytype");
				}

				if (json.has("reqtype")) {
					info.setReqType(json.getInt("reqtype"));

					json.remove("reqtype");
				}

				if (json.has("localdnsip")) {
					info.setDnsIp(json.getString("localdnsip"));

					json.remove("localdnsip");
				}

				if (json.has("requestmethod")) {
					info.setRequestMethod(json.getString("requestmethod"));

					json.remove("requestmethod");
				}

				if (json.has("requeststarttime")) {
					info.setRequestStartTime(json.getLong("requeststarttime"));

					json.remove("requeststarttime");
				}

				if (json.has("requestdata")) {
					// The request body is encrypted with encodePOSData into an RSA-wrapped key and
					// AES data pair; null data gives null.
					info.setPosReqData(encodePOSData(json.getString("requestdata")));

					json.remove("requestdata");
				}

				if (json.has("module")) {
					info.setModule(json.getString("module"));

					json.remove("module");
				}

				if (json.has("reqsignalstrength")) {
					info.setReqSignalStrength(json.getString("reqsignalstrength"));

					json.remove("reqsignalstrength");
				}

				if (json.has("reqsignallevel")) {
					info.setReqSignalLevel(json.getString("reqsignallevel"));

					json.remove("reqsignallevel");
				}

				if (json.has("ressignalstrength")) {
					info.setResSignalStrength(json.getString("ressignalstrength"));

					json.remove("ressignalstrength");
				}

				if (json.has("ressignallevel")) {
					info.setResSignalLevel(json.getString("ressignallevel"));

					json.remove("ressignallevel");
				}
                // getJSONObject throws when timing is not an object, which ends parsing through
                // the JSONException catch below.
                if (json.has("timing")) {
                    JSONObject timing = json.getJSONObject("timing");

                    info.setTiming(timing);
                    json.remove("timing");
                }
				if (json.has("subprotocol")) {
					String subProtocol = json.getString("subprotocol");

					info.setSubProtocol(TextUtils.isEmpty(subProtocol) ? ""
							: subProtocol);

					json.remove("subprotocol");
				}

				if (json.has("peercertificates")) {
					JSONArray peerCertificates = json
							.getJSONArray("peercertificates");

					// The null fallback keeps the setter from receiving null and sends an empty
					// array instead.
					info.setPeerCertificates(peerCertificates == null ? new JSONArray()
							: peerCertificates);

					json.remove("peercertificates");
				}
				// optJSONObject returns null instead of throwing when the value is not an object,
				// so a malformed signalinfo becomes an empty object rather than aborting the
				// parse.
				if (json.has("signalinfo")) {
					JSONObject signalinfo = json.optJSONObject("signalinfo");

					info.setSignalinfo(signalinfo == null ? new JSONObject()
							: signalinfo);

					json.remove("signalinfo");
				}
				if (json.has("pinginfo")) {
					JSONArray pinginfo = json.optJSONArray("pinginfo");

					info.setPinginfo(pinginfo == null ? new JSONArray()
							: pinginfo);

					json.remove("pinginfo");
				}
				if (json.has("telnetinfo")) {
					JSONObject telnetinfo = json.optJSONObject("telnetinfo");

					info.setTelnetinfo(telnetinfo == null ? new JSONObject()
							: telnetinfo);

					json.remove("telnetinfo");
				}

				// Writes back only the keys left after the removals above, for example custom
				// fields the caller added.
				info.setExtraInfo(json.toString());
			} catch (JSONException e) {
				LogUtil.e(TAG, null, e);
			}
		}

			// The request method comes from the requestmethod key in extraInfo. Only an exact
			// "GET" stores the response Base64-encoded; any other value stores it AES-encrypted in
			// the POST slot.
			if ("GET".equals(info.getRequestMethod())) {
				info.setGetResData(encodeGETData(responseString));

			} else {
				info.setPosResData(encodePOSData (responseString));
			}

		info.setPlatform(sPlatform);
		info.setChannel(sChannel);
		info.setUserAgent(sUserAgent);
		info.setUserId(sUserId);
		info.setUserArea(sCityId);

        // Fixed trace endpoint, the same one the OTHER file sweep in uploadLocalOtherLogs2Server
        // uses.
        final String url = "https://applogapi.logservice.example/app/analyze/trace";

		LogUtil.i(TAG,
                "post error log *******************************************###############");
        long time = System.currentTimeMillis();

 		// Same split as the other overload: 130000 and 140000 go as OTHER, everything else as
 		// ERROR.
 		if (errorType == 130000 || errorType == 140000) {
			LogReporter.getInstance().reportLog(info, LogType.OTHER, null, url);

		} else {
			LogReporter.getInstance().reportLog(info, LogType.ERROR, null, url);
		}
		LogUtil.i(TAG,
                "post error log *******************************************$$$$$$$$$$$$$$$ "
                        + (System.currentTimeMillis() - time));

	}

	/**
	 * Base64-encodes the UTF-8 bytes with NO_WRAP so the result has no line breaks; for example
	 * "ab" gives "YWI=". Null input and encoding failures both return null.
	 */
	public static String encodeGETData (String  responseString) {
		String reData = null;
		if (responseString == null) {
			LogUtil.w(TAG, "string null");
			return reData;
		}

		try {
			reData = Base64.encodeToString(responseString.getBytes("UTF-8"),
					Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
		}

		return reData;
	}

	/**
	 * Hybrid encryption: generates a fresh AES key, encrypts that key with RSA_PUB_KEY into slot 0
	 * and the data with the AES key into slot 1. If any step returns null, the whole result is
	 * null, never a half-filled array.
	 */
	private static String[] encodePOSData(String data) {
        String[] string = null;
        if (data == null) {
            LogUtil.w(TAG, "data null");
            return null;
        }

        string = new String[2];
        String key = AESUtil.genKey();
        if (key == null) {
            LogUtil.w(TAG, "aes key null");
            return null;
        }

        String rsa = RSAUtil.encode(AHLogSystem.RSA_PUB_KEY, key);
        if (rsa == null) {
            LogUtil.w(TAG, "rsa key null");
            return null;
        }
        string[0] = rsa;

        String aes = AESUtil.encode(key, data);
        if (aes == null) {
            LogUtil.w(TAG, "aes data null");
            return null;
        }
        string[1] = aes;

        return string;
    }

	/**
	 * 上报性能等指标
	 * 
	 * @param reqId
	 * @param requestUrl
	 * @param responseTime
	 * @param responseCode
	 * @param extraInfo
	 */
	public static void reportPerformanceLog(String reqId, String requestUrl,
			long responseTime, int responseCode, String extraInfo) {
		// Builds a performance LogInfo; extraInfo is handled like the error overload but also
		// carries error type, sub error type and domain, and it has no timestamp, reqid, location,
		// requestdata, certificate or response-body handling.
		LogUtil.i(TAG, "reqId:" + reqId + " requestUrl:" + requestUrl
				+ " responseTime:" + responseTime + " responseCode:"
				+ responseCode + " extraInfo:" + extraInfo);
		final LogInfo info = new LogInfo(sContext, sIMEI);
		info.setReqId(reqId);
		info.setRequestUrl(requestUrl);
		info.setResponseTime(responseTime);
		info.setResponseCode(responseCode);
		info.setIpv6IPs(NetUtil.getLocalIpV6());

		if (!TextUtils.isEmpty(extraInfo)) {
			try {
				JSONObject json = new JSONObject(extraInfo);

				if (json.has("lastreqid")) {
					String strLastReqId = json.getString("lastreqid");

					if (!TextUtils.isEmpty(strLastReqId)) {
						info.setLastReqId(strLastReqId);
					}

					json.remove("lastreqid");
				}

				if (json.has("reqtype")) {
					info.setReqType(json.getInt("reqtype"));

					json.remove("reqtype");
				}

				if (json.has("retrytype")) {
					info.setRetryType(json.getInt("retrytype"));

					json.remove("retrytype");
				}

				// Lets a performance record also carry error codes; only keys present in extraInfo
				// are copied.
				if (json.has("errortype")) {
					info.setErrorType(json.getInt("errortype"));

					json.remove("errortype");
				}

				if (json.has("suberrortype")) {
					info.setsubErrorType(json.getInt("suberrortype"));

					json.remove("suberrortype");
				}

				if (json.has("domain")) {
					info.setDomain(json.getString("domain"));

					json.remove("domain");
				}

				if (json.has("localdnsip")) {
					info.setDnsIp(json.getString("localdnsip"));

					json.remove("localdnsip");
				}

				if (json.has("requestmethod")) {
					info.setRequestMethod(json.getString("requestmethod"));

					json.remove("requestmethod");
				}

				if (json.has("requeststarttime")) {
					info.setRequestStartTime(json.getLong("requeststarttime"));

					json.remove("requeststarttime");
				}

				if (json.has("module")) {
					info.setModule(json.getString("module"));

					json.remove("module");
				}

				if (json.has("reqsignalstrength")) {
					info.setReqSignalStrength(json.getString("reqsignalstrength"));

					json.remove("reqsignalstrength");
				}

				if (json.has("reqsignallevel")) {
					info.setReqSignalLevel(json.getString("reqsignallevel"));

					json.remove("reqsignallevel");
				}

				if (json.has("ressignalstrength")) {
					info.setResSignalStrength(json.getString("ressignalstrength"));

					json.remove("ressignalstrength");
				}

				if (json.has("ressignallevel")) {
					info.setResSignalLevel(json.getString("ressignallevel"));

					json.remove("ressignallevel");
				}

                if (json.has("timing")) {
                    JSONObject timing = json.getJSONObject("timing");

                    info.setTiming(timing);
                    json.remove("timing");
                }

				if (json.has("subprotocol")) {
					String subProtocol = json.getString("subprotocol");

					info.setSubProtocol(TextUtils.isEmpty(subProtocol) ? ""
							: subProtocol);

					json.remove("subprotocol");
				}
				if (json.has("signalinfo")) {
					JSONObject signalinfo = json.optJSONObject("signalinfo");

					info.setSignalinfo(signalinfo == null ? new JSONObject()
							: signalinfo);

					json.remove("signalinfo");
				}
				if (json.has("pinginfo")) {
					JSONArray pinginfo = json.optJSONArray("pinginfo");

					info.setPinginfo(pinginfo == null ? new JSONArray()
							: pinginfo);

					json.remove("pinginfo");
				}
				if (json.has("telnetinfo")) {
					JSONObject telnetinfo = json.optJSONObject("telnetinfo");

					info.setTelnetinfo(telnetinfo == null ? new JSONObject()
							: telnetinfo);

					json.remove("telnetinfo");
				}
				// Leftover extra info holds only the keys not moved into typed fields above.
				info.setExtraInfo(json.toString());
			} catch (JSONException e) {
				LogUtil.e(TAG, null, e);
			}
		}

		info.setPlatform(sPlatform);
		info.setChannel(sChannel);
		info.setUserAgent(sUserAgent);
		info.setUserId(sUserId);
		info.setUserArea(sCityId);

        final String url = "https://applogapi.logservice.example/app/analyze/performance";

		LogUtil.i(
                TAG,
                "post performance log *******************************************###############");
        long time = System.currentTimeMillis();
		// Sent as PERFORMANCE to a fixed endpoint; the logged elapsed time is only the time taken
		// by the reportLog call on this thread.
		LogReporter.getInstance().reportLog(info, LogType.PERFORMANCE, null, url);
		LogUtil.i(
                TAG,
                "post performance log *******************************************$$$$$$$$$$$$$$$ "
                        + (System.currentTimeMillis() - time));
	}

	/**
	 * 采集url请求数据
	 * @param requestUrl 采集的请求地址
	 * @param originalUrl 原始地址
	 * @param headers 自定义header
	 * @param visitInMills 请求地址的请求时间
	 */
	public static void collectRequestInMills(String requestUrl,
			String originalUrl, Header[] headers, long visitInMills) {
		// Records one visit time for a URL, with the standard identity fields, and sends it as
		// COLLECT; the headers argument is not used here.
		final LogInfo info = new LogInfo(sContext, sIMEI);
		info.setRequestUrl(requestUrl);
		info.setOriginalUrl(originalUrl);
		info.setVisitinmils(visitInMills);
		info.setPlatform(sPlatform);
		info.setChannel(sChannel);
		info.setUserAgent(sUserAgent);
		info.setUserId(sUserId);
		info.setUserArea(sCityId);

		// This endpoint differs from the performance URL used by reportPerformanceLog.
		String url = "https://applogapi.logservice.example/app/1_0/analyze/performance";

		LogReporter.getInstance().reportLog(info, LogType.COLLECT, null, url);
	}
	/**************** 收集用户的客户端行为路径 begin ***************/
	// 是否允许添加访问路径
	public static boolean sIsAddVisitPathAllow;

	/**
	 * Substring searched for in crash content; reportCrashLog sets isDirty to 1 when it appears.
	 */
	public static final String DIRTY_KEY = "xposed";

	/**
	 * 添加当前操作路径
	 * 
	 * @param title
	 *            当前操作说明
	 * @param visitId
	 *            请求接口中限定的visitid
	 */
	public static void addVisitPath(String title, String visitId) {
		// Appends a path entry only while collection is on and the singleton exists. The first
		// call creates the shared mInfo, and later calls append to it. Any exception is printed
		// and swallowed so that path tracking cannot crash the caller.
		try {
			if (sIsAddVisitPathAllow) {
				if (mInstance != null) {
					// 采集访问路径
					if (mInfo != null) {
						mInfo.addVisitPath(title, visitId);
					} else {
						if (mInfo == null) {
							mInfo = new LogInfo(sContext, sIMEI);
							mInfo.addVisitPath(title, visitId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 总开关, 控制访问路径采集.
	 * 
	 * @param isOpen
	 */
	public static void activeAllCollectStatus(boolean isOpen) {

		// Master switch for visit path collection; setPushMessage can also turn it on, but only
		// this method turns it off.
		if (isOpen) {
			sIsAddVisitPathAllow = true;
		} else {
			sIsAddVisitPathAllow = false;
		}

	}
	/**************** 收集用户的客户端行为路径 end ***************/

	/**
	 * 透传分析
	 * 
	 * @param pushMessage
	 */
	public void setPushMessage(String pushMessage) {
		// A parsed push message can turn path collection on and start a crash log upload; a null
		// parse result, or flags that are off, leave everything unchanged.
		ReporterEntity reporterEntity = CommonUtils.parseReporter(pushMessage);

		if (reporterEntity != null) {
			if (reporterEntity.isBuryPointCollect()) {
				sIsAddVisitPathAllow = true;
			}
			if (reporterEntity.isUploadLocalLog()) {
				uploadLocalCrashLogs2Server();
			}
		}

	}

	public String getReportUrl() {
		return sReportUrl;
	}

	public void setReportUrl(String reportUrl) {
		AHLogSystem.sReportUrl = reportUrl;
	}

	public String getImei() {
		return sIMEI;
	}

	public void setImei(String imei) {
		AHLogSystem.sIMEI = imei;
		// Also updates PhoneHelper so later config requests and LogInfo-independent reads use the
		// new IMEI; this needs init to have created sPhoneHelper.
		sPhoneHelper.setImei(imei);
	}

	public String getChannel() {
		return sChannel;
	}

	public void setChannel(String channel) {
		AHLogSystem.sChannel = channel;
	}

	public String getUserAgent() {
		return sUserAgent;
	}

	public void setUserAgent(String userAgent) {
		AHLogSystem.sUserAgent = userAgent;
	}

	public String getProvinceId() {
		return sProvinceId;
	}

	public void setProvinceId(String provinceId) {
		AHLogSystem.sProvinceId = provinceId;
	}

	public String getCityId() {
		return sCityId;
	}

	public void setCityId(String cityId) {
		AHLogSystem.sCityId = cityId;
	}

	public String getUserId() {
		return sUserId;
	}

	public void setUserId(String userId) {
		AHLogSystem.sUserId = userId;
	}

	/**
	 * The platform is stored as an int but returned as its decimal string, for example 2 gives
	 * "2".
	 */
	public String getPlatform() {
		return Integer.toString(sPlatform);
	}

	public void setPlatform(int platform) {
		AHLogSystem.sPlatform = platform;
	}

	public String getAppId() {
		return sAppid;
	}

	public void setAppId(String appId) {
		AHLogSystem.sAppid = appId;
	}

	/**
	 * 设置crash日志的相关参数
	 * 
	 * @param crashContent
	 * @param crashInfoMD5
	 * @param crashTime
	 * @param visitPath
	 * @param visitPathMD5
	 * @param useTime
	 * @param cpuUsageRate
	 * @param memUsageRate
	 * @param pluginName
	 * @param pluginVersion
	 * @param allPluginVersion
	 * @param isCaughtCrash
	 */
	public void reportCrashLog(String crashContent, String crashInfoMD5, long crashTime, String visitPath, String visitPathMD5,
			long useTime, float cpuUsageRate, float memUsageRate, String pluginName, String pluginVersion, String allPluginVersion,
			String isCaughtCrash,HashMap<String, String> extraInfo) {
		// Builds the Java crash JSON and only saves it to a .crash file; uploading happens later
		// in uploadLocalCrashLogs. On any exception a template log 120000/120003 with the stack
		// trace is sent instead.
		Log.i("crashupload", "reportCrashLog---------->>>:" + pluginName+" isCaughtCrash="+isCaughtCrash);
		try {			
			String appVersionName = sPhoneHelper.getAppVersionName();
			String OSVersion = sPhoneHelper.getOSVerion();
			String networkType = sPhoneHelper.getNetwork();
			String networkProvider = sPhoneHelper.getNetworkProvider();
			String deviceName = sPhoneHelper.getDeviceName();
			JSONObject object = new JSONObject();
			// Prefixing with "" turns every value into a string, so a null field is stored as the
			// text "null" rather than omitted.
			object.put("platform", "" + sPlatform);
            object.put("appid", "" + sAppid);
			object.put("appversion", "" + appVersionName);
			object.put("channel", "" + sChannel);
			object.put("osversion", "" + OSVersion);
			object.put("network", "" + networkType);
			object.put("netwrokprovider", "" + networkProvider);

			object.put("imei", "" + sIMEI);
			object.put("userid", "" + sUserId);
			object.put("provinceid", "" + sProvinceId);
			object.put("cityid", "" + sCityId);
			object.put("devicename", "" + deviceName);
			object.put("memusagerate", "" + memUsageRate);
			object.put("cpuusagerate", "" + cpuUsageRate);
			object.put("appusagetime", "" + useTime);

			object.put("crashinfo", "" + crashContent);
			object.put("crashinfomd5", "" + crashInfoMD5);
			object.put("crashtime", "" + crashTime);

			object.put("visitpath", "" + visitPath);
			object.put("visitpathmd5", "" + visitPathMD5);

            // The crash time doubles as the custom crash id, so two crashes in the same
            // millisecond share an id.
            object.put("customcrashid", ""+crashTime);

			HashMap<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(allPluginVersion)) {
				map.put("allPluginVersion", allPluginVersion);
			}
			if (extraInfo!=null) {
				map.putAll(extraInfo);
			}
			// Readable crash time and crash count are added to extra info only when debug logging
			// is on.
			if (LogUtil.sLogEnable) {
				map.put("crashTime", getFormatCrashtime(crashTime));
				map.put("crashCnt",LogSpUtils.getCrashCnt(sContext));
			}
			JSONObject extraobject = new JSONObject(map);
			String extraInfoData = extraobject.toString();
			// Replaces an empty serialisation with a single space so extrainfo is never an empty
			// string.
			if (TextUtils.isEmpty(extraInfoData)) {
				extraInfoData = " ";
			}

			object.put("extrainfo", extraInfoData);
			object.put("pluginname", "" + pluginName);
			object.put("pluginversion", "" + pluginVersion);
			// isDirty is 1 only when crashContent is non-empty and contains DIRTY_KEY; otherwise
			// it is 0.
			object.put("isDirty", (TextUtils.isEmpty(crashContent) || !crashContent.contains(DIRTY_KEY)) ? 0 : 1);
			object.put("isCaughtCrash",isCaughtCrash);

			// Saving keyed by crash time; the file is found later by its .crash suffix when
			// uploadLocalLogs sweeps the root folder.
			FileUtil.saveLogFile(crashTime, object.toString(), LogType.CRASH);
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
			// Fallback payload sent as a template report, so a failure to build or save the crash
			// still leaves a trace of it.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", crashTime);
				jsonObject.put("logType", LogType.CRASH);
				jsonObject.put("memusagerate", "" + memUsageRate);
				jsonObject.put("info", Log.getStackTraceString(e));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			TemplateReport.generalTempReportLog(120000, 120003, "reportCrashLog.Exception", jsonObject.toString());
		}
	}
	
	/**
	 * Builds the native crash JSON with the dump file path, logcat path, CPU ABI and thread
	 * stacks, and saves it as a .nativecrash file. It can also send a template report when the
	 * visit path marks a dmp crash. Any exception sends template log 120000/120003 instead.
	 */
	public void reportNativeCrashLog(String filePath, String dumpFile, long crashTime, String visitPath, String visitPathMD5, long useTime, 
			float cpuUsageRate, float memUsageRate, String pluginName, String pluginVersion, String allPluginVersion, HashMap<String, String> extraInfo) {
		Log.i("crashupload", "reportNativeCrashLog---------->>>:" + pluginName);
		try {
			String appVersionName = sPhoneHelper.getAppVersionName();
			String OSVersion = sPhoneHelper.getOSVerion();
			String networkType = sPhoneHelper.getNetwork();
			String networkProvider = sPhoneHelper.getNetworkProvider();
			
			String deviceName = sPhoneHelper.getDeviceName();
			JSONObject object = new JSONObject();
            object.put("platform", "" + sPlatform);
            object.put("appid", "" + sAppid);
            object.put("appversion", "" + appVersionName);
            object.put("channel", "" + sChannel);
            object.put("osversion", "" + OSVersion);
            object.put("network", "" + networkType);
            object.put("netwrokprovider", "" + networkProvider);

			object.put("imei", "" + sIMEI);
			object.put("userid", "" + sUserId);
			object.put("provinceid", "" + sProvinceId);
			object.put("cityid", "" + sCityId);
			object.put("devicename", "" + deviceName);
			
			
			object.put("memusagerate", "" + memUsageRate);
			object.put("cpuusagerate", "" + cpuUsageRate);
			object.put("appusagetime", "" + useTime);
			object.put("crashFile", "" + filePath);
			object.put("logcat", "" + dumpFile);
			object.put("crashtime", "" + crashTime);			   

			object.put("visitpath", "" + visitPath);
            object.put("visitpathmd5", "" + visitPathMD5);
            // Records the device's primary ABI from Build.CPU_ABI alongside the crash.
            object.put("devicecputype",  Build.CPU_ABI);

			HashMap<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(allPluginVersion)) {
				map.put("allPluginVersion", allPluginVersion);
			}
			if (extraInfo!=null) {
				map.putAll(extraInfo);
			}
			if (LogUtil.sLogEnable) {
				map.put("crashTime", getFormatCrashtime(crashTime));
				map.put("crashCnt",LogSpUtils.getNaviteCrashCnt(sContext));
			}
			JSONObject extraobject = new JSONObject(map);
			String extraInfoData = extraobject.toString();
			if (TextUtils.isEmpty(extraInfoData)) {
				extraInfoData = " ";
			}
			object.put("extrainfo", extraInfoData);
			//增加线程stack数据
			object.put("threadstack", getThreadStack(getThreadNameByExtraInfo(new JSONObject(map))));
			object.put("pluginname", ""+pluginName );
			object.put("pluginversion", ""+pluginVersion);
            object.put("customcrashid", ""+crashTime);

            // Saves first and passes the saved file's name, or "" when saving returned an empty
            // path, as the info field of the optional dmp template report.
            uploadDmpWhenSaveFailed(visitPath, filePath, crashTime, extraInfo, getName(FileUtil.saveLogFile(crashTime, object.toString(), LogType.NATIVECRASH)));
		} catch (Exception e) {
			LogUtil.e(TAG, null, e);
			JSONObject object = new JSONObject();
			try {
				object.put("id", crashTime);
				object.put("logType", LogType.NATIVECRASH);
				object.put("appusagetime", "" + useTime);
				object.put("info", Log.getStackTraceString(e));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			TemplateReport.generalTempReportLog(120000, 120003, "reportCrashLog.Exception", object.toString());
		}
	}

	/**
	 * Returns the part after the last slash: "/a/b.crash" gives "b.crash". A path whose only slash
	 * is at index 0, or that ends with a slash, comes back unchanged, and null or empty gives "".
	 */
	private String getName(String filepath){
		if(TextUtils.isEmpty(filepath)){
			return "";
		}
		int index = filepath.lastIndexOf('/');
		if (index>0 && (index+1)<filepath.length()) {
			filepath = filepath.substring(index+1);
		}
		return filepath;
	}

	/**
	 * Sends template report 120000/120015 only when visitPath contains "NativeCrash dmp", with the
	 * extra info plus the crash file, time and the given info string; a null visitPath does
	 * nothing.
	 */
	private void uploadDmpWhenSaveFailed(String visitPath, String filePath, long crashtime, HashMap<String, String> extraInfo, String error) {
		if(visitPath ==null){
			return;
		}
		if (visitPath.contains("NativeCrash dmp")) {
			JSONObject extra = new JSONObject(extraInfo);
			try {
				extra.put("logType", LogType.NATIVECRASH);
				extra.put("crashfile", filePath);
				extra.put("id", crashtime);
				extra.put("info", error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TemplateReport.generalTempReportLog(120000,120015, "re-upload don't save ok dmp:"+crashtime, extra.toString());
		}
	}

	/**
	 * Returns the ThreadId value, or null when the key is missing, so getThreadStack then skips
	 * the crash-thread entry.
	 */
	private String getThreadNameByExtraInfo(JSONObject obj) {
		try{
			return obj.getString("ThreadId");
		}catch(JSONException e){
			return null;
		}
	}

	/**
	 * Collects stacks into a JSON object with "main", an optional "crash" for the named thread,
	 * and "other" for all threads. A failure while finding a non-main thread is caught, so the
	 * other entries are still returned; the cost in millis is logged.
	 */
	private String getThreadStack(String crashThreadName){
		long start = System.currentTimeMillis();
		JSONObject object = new JSONObject();
		try {
						object.put("main", ThreadUtils.printMainThread());
			if(crashThreadName != null){
				String stack = null;
				if( ThreadUtils.isMainThread(sContext, crashThreadName)){  //判断是不是主线程
					stack = ThreadUtils.printMainThread();
					object.put("crash", stack);
				}else {
					try {
						stack = ThreadUtils.printThreadStack(ThreadUtils.getThreadByName(crashThreadName));
						object.put("crash", stack);
					} catch (Throwable throwable){
						throwable.printStackTrace();
					}
				}
				LogUtil.e(TAG,"getCrashThreadStack:"+stack + "; crashThreadName:"+crashThreadName);
			}
			object.put("other", ThreadUtils.printAllThread());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.w(TAG, "getThreadStack: cost:" + (System.currentTimeMillis() - start));
		return object.toString();
	}

	/**
	 * Saves the ANR JSON to a file, then reports it by path; an empty path stops before reporting,
	 * and every exception is swallowed.
	 */
	public void reportANRLog(JSONObject jsonObject) {
		try {
			String path = FileUtil.saveLogFile(jsonObject.toString(), LogType.ANR);
			if (TextUtils.isEmpty(path)) {
				return;
			}
			final String url = "https://applogapi.logservice.example/app/analyze/anr";
			LogReporter.getInstance().reportLog(null, LogType.ANR, path, url);
		} catch (Exception e) {
		}

	}

	/**
	 * Same flow as reportANRLog but with the BLOCK file suffix and the block endpoint.
	 */
	public void reportBlockLog(JSONObject jsonObject) {
		try {
			String path = FileUtil.saveLogFile(jsonObject.toString(), LogType.BLOCK);
			if (TextUtils.isEmpty(path)) {
				return;
			}
			final String url = "https://applogapi.logservice.example/imgapp/anblock";
			LogReporter.getInstance().reportLog(null, LogType.BLOCK, path, url);
		} catch (Exception e) {
		}

	}

	/**
	 * Queues four independent upload sweeps on ThreadPool; they may run in any order and return
	 * before any upload completes.
	 */
	public void uploadLocalLogs() {
		uploadLocalOtherLogs();
        uploadLocalCrashLogs();
        uploadLocalANRLogs();
		uploadLocalBlockLogs();

	}

	private void uploadLocalOtherLogs() {

        uploadLocalOtherLogs2Server();
    }

    public void uploadLocalCrashLogs() {
        uploadLocalCrashLogs2Server();
    }

	public void uploadLocalANRLogs() {
		uploadLocalANRLogs2Server();
    }

	public void uploadLocalBlockLogs() {
		uploadLocalBlockLogs2Server();
	}

	private void uploadLocalOtherLogs2Server() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                String url = "https://applogapi.logservice.example/app/analyze/trace";
                uploadLocalLogs(LogType.OTHER, url);
            }
        };
        ThreadPool.getInstance().execute(run);
    }

    /**
     * Queues two tasks: the Java crash sweep and the native crash sweep, each with its own
     * endpoint.
     */
    private void uploadLocalCrashLogs2Server() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                String url = "https://applogapi.logservice.example/app/analyze/crash";
                uploadLocalLogs(LogType.CRASH, url);
            }
        };
        ThreadPool.getInstance().execute(run);

        Runnable run1 = new Runnable() {

            @Override
            public void run() {
				 String url = "https://applogapi.logservice.example/speciallog/android/dumplog";
				 uploadLocalLogs(LogType.NATIVECRASH, url);
            }
        };
        ThreadPool.getInstance().execute(run1);
    }

	private void uploadLocalANRLogs2Server() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
                String url = "https://applogapi.logservice.example/app/analyze/anr";
				uploadLocalLogs(LogType.ANR, url);
			}
		};
		ThreadPool.getInstance().execute(run);
    }

	private void uploadLocalBlockLogs2Server() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				String url = "https://applogapi.logservice.example/imgapp/anblock";
				uploadLocalLogs(LogType.BLOCK, url);
			}
		};
		ThreadPool.getInstance().execute(run);
	}

    /**
     * Scans the log root folder and hands each file ending in the type's suffix to LogReporter by
     * path. For crash types it always reports to CrashHelper exactly once per sweep: true if at
     * least one matching file was found, false if the folder is missing, empty or has none.
     */
    private void uploadLocalLogs(LogType logType, String url) {
        File file = new File(FileUtil.getRootFolder());
		if (!file.exists()) {
			if (LogType.CRASH == logType || LogType.NATIVECRASH == logType) {
				CrashHelper.checkCrashCache(logType, false);
			}
			return;
		}

		boolean hasCrashReport = false;
		File[] childs = file.listFiles();
		if (childs == null || childs.length == 0) {
			if (LogType.CRASH == logType || LogType.NATIVECRASH == logType) {
				CrashHelper.checkCrashCache(logType, false);
			}
			return;
		}

		for (File child : childs) {
			if (child.exists()){
				// Any file under 5 bytes cannot be valid JSON and is deleted whatever its suffix,
				// so each concurrent sweep may delete it; only the crash sweeps send a 120013
				// template report for it.
				if (child.length() < 5) { //防止文件有问题，当前文件不是合法json文件，删除并跳过
					child.delete();
					if (LogType.CRASH==logType){
						TemplateReport.generalTempReportLog(120000,120013,"JavaCrashFileError",null);
					}else if (LogType.NATIVECRASH == logType){
						TemplateReport.generalTempReportLog(120000,120013,"NativeCrashFileError",null);
					}
					continue;
				}
			}

			String path = child.getAbsolutePath();
			// Matches by suffix only; ERROR, PERFORMANCE and COLLECT have an empty suffix, which
			// every path would match, so only file-backed types are passed in here.
			boolean condition = path.endsWith(logType.getLogFileSuffix());
			if (condition) {
				if (LogType.CRASH == logType || LogType.NATIVECRASH == logType) {
					// Notifies CrashHelper on the first matching file only; later matches skip it
					// through hasCrashReport.
					if (!hasCrashReport) {
						CrashHelper.checkCrashCache(logType, true);
						hasCrashReport = true;
					}
				}

				LogReporter.getInstance().reportLog(null, logType, path, url);
			}
		}

		// Covers the case where files exist but none carry this crash suffix, so CrashHelper still
		// gets its single false notice.
		if (LogType.CRASH == logType || LogType.NATIVECRASH == logType) {
			if (!hasCrashReport) {
				CrashHelper.checkCrashCache(logType, false);
			}
		}
	}

	/**
	 * 实时发送日志
	 * 
	 * @param name
	 *            事件名称
	 * @param content
	 *            上传实时日志的内容
	 */
	public void reportRealTimeLog(String name, String content) {
        // Passes a named event and its content straight to LogReporter, without adding identity
        // fields or sampling here.
        LogReporter.getInstance().reportLog(name, content);
    }

	/**
	 * enum log type type.
	 */
	public enum LogType {
		/**
		 * error type: report request
		 */
		ERROR(""),

		/**
		 * performance type: report request
		 */
		PERFORMANCE(""),

		/**
		 * collect type: collect request
		 */
		COLLECT(""),

		/**
		 * other type: report request
		 */
		OTHER(".other"),

		/**
		 * crash type: report crash log
		 */
		CRASH(".crash"),

		/**
		 * anr type : report anr log
		 */
		ANR(".anr"),

		/**
		 * block type : report block log
		 */
		BLOCK(".block"),

		NATIVECRASH(".nativecrash");


		/**
		 * File suffix used when saving and sweeping logs; empty for types that are sent directly
		 * and never saved as files.
		 */
		private String mLogFileSuffix;

		/**
		 * init log type.
		 * 
		 * @param mLogFileSuffix
		 *            log file suffix.
		 */
		LogType(String mLogFileSuffix) {
			this.mLogFileSuffix = mLogFileSuffix;
		}

		/**
		 * get log file suffix.
		 * 
		 * @return log file suffix.
		 */
		public String getLogFileSuffix() {
			return mLogFileSuffix;
		}
	}

	/**
	 * Formats the millis with the shared dateformat; if formatting throws, it falls back to the
	 * raw number as a string, for example 1500 gives "1500".
	 */
	private String getFormatCrashtime(long currentTimeMillis) {
		try {
			LogUtil.w(TAG, "getCustomCrashId:" + "; currentTimeMillis:"
					+ currentTimeMillis);
			return dateformat.format(currentTimeMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTimeMillis + "";
	}
	
	/**
	 * Static, so it can be called before init; it only forwards the IMSI to PhoneHelper.
	 */
	public static void setImsi(String imsi){
		PhoneHelper.setImsi(imsi);
	}
}
