/*
 * Singleton entry point of the A/B testing SDK, which resolves the test version for a variable
 * name and keeps the local test configuration up to date. init stores the config, sets up logging,
 * log reporting and the network client, and loads the stored configuration into memory.
 * requestConfig fetches the configuration now if the network is up, or waits for connectivity and
 * fetches then; results are written to the database on a background executor. A version lookup
 * checks integration-test overrides first, then the database, then lets an optional interrupt
 * listener replace the result, with "X" as the fallback. Calls from a non-main process go through
 * a ContentResolver call, and the sync variants pin the first version seen per variable under a
 * shared lock.
 */
package com.calbedor.abtest;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.abtest.entity.TestItem;
import com.calbedor.abtest.utils.IntegrationUtils;
import com.calbedor.abtest.utils.LogUtil;
import com.calbedor.abtest.utils.NetUtils;
import com.calbedor.abtest.utils.ProcessUtils;
import com.calbedor.abtest.utils.SharedPrefUtils;
import com.calbedor.abtest.utils.StringUtils;
import com.calbedor.abtest.utils.UriUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AHABTesting {

    private final static String TAG = AHABTesting.class.getSimpleName();
    /**
     * Becomes true only at the end of the first accepted init, after the database has been loaded
     * into memory, so isInit reports a fully set-up SDK.
     */
    private boolean mInit;
    private ABTestConfig mConfiguration;
    private Context mContext;
    /**
     * Non-null only while a connectivity receiver is registered; registerNetwork uses it to avoid
     * registering twice.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private OnInterruptListener mOnInterruptListener;
    /**
     * Set once the receiver has seen a connection, so repeated connectivity broadcasts trigger
     * only one config request.
     */
    private boolean flag_receiver_network_connected;
    private IABNetworkClient mABNetworkClient;


    private AHABTesting() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE lazily and thread-safely the first
     * time get() touches this class.
     */
    private static class ABTestHolder {
        private static AHABTesting INSTANCE = new AHABTesting();
    }

    public static AHABTesting get() {
        return ABTestHolder.INSTANCE;
    }

    /**
     * Note: Should be called before all other api<br/>
     * Initialize AutoHome ABTesting by config which always prepare in Application
     */
    public void init(ABTestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("ABTest configuration can not" +
                    " be initialized with null");
        }

        // Only the first config is kept; later calls log a warning and change nothing, including
        // the context and network client.
        if (mConfiguration == null) {
            this.mConfiguration = config;
            LogUtil.init(mConfiguration.isDebug);
            LogUtil.d("Initialize ABTest");
            // The singleton keeps the application context rather than the context carried by the
            // config, so it does not hold on to a shorter-lived component.
            this.mContext = mConfiguration.context.getApplicationContext();
            //init abtestlog reporter
            ABLogReporter.init(config.logReporterFactory);
            // A caller-supplied client replaces the default network client for every config
            // request.
            mABNetworkClient = config.networkClient != null ? config.networkClient : new ABNetworkClientDefault();
            // load database
            LogUtil.d("Begin to load abtest configuration from db after initialized");
            ABTestDbManager.get(mContext).loadDBTestConfigToMemory();
            mInit = true;
        } else {
            LogUtil.w("Try to initialize ABTest which had already been initialized before");
        }
    }

    /**
     * if abtest sdk has been initialized
     */
    public boolean isInit() {
        return mInit;
    }

    public void requestConfig() {
        LogUtil.i(TAG + " requestConfig");
        // When offline, nothing is fetched now; the receiver registered below starts the request
        // once connectivity returns.
        boolean isConnected = NetUtils.isNetAvailable(mContext);
        if (isConnected) {
            LogUtil.i(TAG + " requestConfig isConnected = true");
            requestConfigApi();
        } else {
            LogUtil.i(TAG + " requestConfig isConnected = false");
            registerNetwork();
        }
    }

    /**
     * Get abTest version by variable 获取版本号。</br>
     *
     * @return abtest version such as "A","B","C",else "X" if there are some error happen
     */
    public String getTestVersionWithVariable(String variable) {
        return getTestVersionWithVariable(variable, true);
    }

    /**
     * @param allowCrossProcess 是否允许跨进程
     * @hide
     */
    protected String getTestVersionWithVariable(String variable, boolean allowCrossProcess) {
        // In a non-main process the in-process state is not used; the lookup is delegated to the
        // main process without the sync pinning.
        if (mContext != null && allowCrossProcess && !ProcessUtils.isMainProcess(mContext)) {
            return getTestVersionCrossProcess(mContext, variable, false);
        }
        //每次调用需从内存中或者数据库中读取当前abtest对应的版本号
        String version = getIntegrationVersion(variable);
        // An integration override wins; only when none exists is the database consulted, which
        // yields "X" when no stored item has a version.
        if (TextUtils.isEmpty(version)) {
            version = getRealTestVersionByVariableName(variable);
        }
        try {
            // The listener may replace any version, e.g. returning "B" for a variable stored as
            // "A"; an empty return or a thrown exception turns into "X". Without a listener, the
            // looked-up value is returned unchanged.
            if (null != mOnInterruptListener) {
                version = mOnInterruptListener.onInterrupt(variable, version);
                if (TextUtils.isEmpty(version)) {
                    version = "X";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("interrupt listener handle error, assume not apply test");
            version = "X";
        }
        return version;
    }

    /**
     * 同步获取版本号
     *
     * @return abtest version such as "A","B","C",else "X" if there are some error happen
     */
    public String getTestVersionWithVariableSync(String variable) {
        return getTestVersionWithVariableSync(variable, true);
    }

    /**
     * @param allowCrossProcess 是否允许跨进程
     * @hide
     */
    protected String getTestVersionWithVariableSync(String variable, boolean allowCrossProcess) {
        LogUtil.i("begin get test version sync for:" + variable);
        // An empty variable short-circuits to "X" before any cross-process or database access.
        if (TextUtils.isEmpty(variable)) {
            LogUtil.d("get test version sync: invalid variable");
            return "X";
        }
        if (mContext != null && allowCrossProcess && !ProcessUtils.isMainProcess(mContext)) {
            return getTestVersionCrossProcess(mContext, variable, true);
        }
        String version;
        // The lock makes the read, compute and save below atomic, so two threads asking for the
        // same variable cannot pin different versions.
        synchronized (lock) {
            //每次调用需从内存中或者数据库中读取当前abtest对应的版本号
            version = getIntegrationVersion(variable);
            // Before init, or without a context, no database lookup happens; a missing integration
            // value then falls through to "X" below.
            if (TextUtils.isEmpty(version) && isInit() && mContext != null) {
                // A version saved by an earlier sync call is taken first, so sync callers keep
                // seeing the version they first received.
                version = ABTestDbManager.get(mContext).getSyncTestVersion(variable);
                if (TextUtils.isEmpty(version)) {
                    version = getRealTestVersionByVariableName(variable);
                    // The first sync lookup stores its result, including "X", so later sync calls
                    // for this variable reuse it.
                    ABTestDbManager.get(mContext).saveSyncTest(variable, version);
                }
            }
            try {
                if (null != mOnInterruptListener) {
                    version = mOnInterruptListener.onInterrupt(variable, version);
                }
                // Unlike the non-sync path, an empty version becomes "X" even when no listener is
                // set.
                if (TextUtils.isEmpty(version)) {
                    version = "X";
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("interrupt listener handle error, assume not apply test");
                version = "X";
            }
        }
        LogUtil.i("finish get test version sync for:" + variable + ", version:" + version);
        return version;
    }

    /**
     * 跨进程获取版本号
     */
    public static String getTestVersionCrossProcess(Context context, String variable, boolean sync) {
        if (context == null || TextUtils.isEmpty(variable)) {
            return "X";
        }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return "X";
        }
        // Without a resolvable authority there is no provider to ask, so the lookup gives "X".
        String authority = UriUtils.getCrossProcessAuthority(context);
        if (TextUtils.isEmpty(authority)) {
            return "X";
        }
        Uri uri = UriUtils.createUri(authority);
        Bundle input = new Bundle();
        input.putString("variable", variable);
        // The provider receives the mode as a string flag: sync=true sends "1", false sends "0";
        // the answer is read from "call_result".
        input.putString("sync", sync ? "1" : "0");
        Bundle ret = null;
        try {
            ret = cr.call(uri, "get_version", null, input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = null;
        if (ret != null) {
            result = ret.getString("call_result");
        }
        // A failed call, a null bundle or a missing "call_result" all end as "X".
        if (TextUtils.isEmpty(result)) {
            result = "X";
        }
        return result;
    }

    /**
     * get real test version by test variable name
     */
    private String getRealTestVersionByVariableName(String variable) {
        if (mContext == null) {
            LogUtil.e("config error, context is null, can not get real abtest version");
            return null;
        }
        // Only an item with a non-empty version counts; a missing item or empty version gives "X",
        // so this method returns null only when mContext is null.
        TestItem testItem = ABTestDbManager.get(mContext).getTestVersionByVariable(variable);
        String version = null;
        if (testItem != null && !TextUtils.isEmpty(testItem.version)) {
            version = testItem.version;
        }
        if (TextUtils.isEmpty(version)) {
            version = "X";
        }
        LogUtil.i(StringUtils.strCat("abtest real for variable: " + variable, ", version: ", version));
        return version;
    }

    /**
     * switch module integration test case for test 开关魔板联调开关,用于测试
     */
    public void switchIntegrationTest(boolean isOpen) {
        IntegrationUtils.switchIntegrationTest(mContext, isOpen);
    }

    /**
     * parse integration test data, for app use
     */
    public boolean parseIntegrationTestData(String data) {
        if (TextUtils.isEmpty(data) || mContext == null) {
            return false;
        }
        try {
            // The data is appended as the json query parameter of a deep link and handed to
            // whatever activity handles that view intent.
            String url = "autohome://abtest/switchversion?json=" + data;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * parse integration json data
     */
    public boolean parseAndSaveIntegration(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // Expected shape: an "AHABTestingDebugInfo" object holding "appkey", "variable" and
            // "version"; anything else is rejected.
            JSONObject debugInfo = root.optJSONObject("AHABTestingDebugInfo");
            if (debugInfo == null) {
                LogUtil.i("invalid integration json");
                return false;
            }
            String appKey = debugInfo.optString("appkey");
            String variable = debugInfo.optString("variable");
            String version = debugInfo.optString("version");
            // Data for another app key is refused, so only overrides meant for this configured app
            // are stored.
            if (TextUtils.isEmpty(appKey) || (!appKey.equals(mConfiguration.appKey))) {
                LogUtil.i("invalid integration data");
                return false;
            }
            if (mContext == null) {
                LogUtil.e("parse integration error, context is null");
                return false;
            }
            // Saves the override as variable → version in the integration preferences file.
            SharedPrefUtils.putString(mContext, "ab_integration_data_file", variable, version);
            LogUtil.i("parse integration data success");
            return true;
        } catch (JSONException e) {
            LogUtil.i("parse integration error");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查联调功能是否已经打开
     */
    public boolean isIntegrationFuncOpen() {
        return IntegrationUtils.isIntegrationFuncOpen(mContext);
    }

    /**
     * is valid integration data
     */
    public boolean isValidIntegrationData(String integrationData) {
        // With no configured app key there is nothing to compare against, so any data is treated
        // as valid.
        if (mConfiguration == null || TextUtils.isEmpty(mConfiguration.appKey)) {
            return true;
        }
        return IntegrationUtils.isValidIntegrationData(integrationData, mConfiguration.appKey);
    }

    /**
     * clear integration test data
     */
    public void clearIntegrationTestData() {
        IntegrationUtils.clearIntegrationTestData(mContext);
    }

    /**
     * get ab test integration version for variable
     */
    private String getIntegrationVersion(String variable) {
        // Returns whatever IntegrationUtils stores for the variable; callers treat an empty result
        // as "no override".
        String version = IntegrationUtils.getIntegrationVersion(mContext, variable);
        LogUtil.i(StringUtils.strCat("abtest integration for variable: ", variable, ", version:", version));
        return version;
    }

    private void requestConfigApi() {
        IABParamsGetter paramsGetter = mConfiguration.paramsGetter;
        // Params stay null when no params getter is configured and are passed to the client as is.
        Map params = null;
        if (paramsGetter != null) {
            params = paramsGetter.getParams();
        }
        String newApiUrl = mConfiguration.apiUrl;
        // An empty configured URL falls back to the built-in endpoint.
        if (TextUtils.isEmpty(newApiUrl)) {
            newApiUrl = "https://abtest.example/abapi/abTest";
        }
        mABNetworkClient.getABTestApi(newApiUrl, params, new ApiListener() {
            @Override
            public void success(ArrayList<TestItem> configData) {
                LogUtil.i(TAG + " requestConfigApi success");
                saveInitTestConfig(configData);
            }

            @Override
            public void failure() {
                LogUtil.i(TAG + " requestConfigApi failure");
                // On failure nothing is written; registered load observers are told the load
                // failed.
                ABLoadDataObserverable.getInstance().notifyFailed();
            }
        });
    }

    private void requestConfigByVariable(String variable) {
    }

    /**
     * 初始化配置
     */
    private void saveInitTestConfig(final ArrayList<TestItem> configData) {
        // Results arriving before init are dropped, since the database manager needs mContext.
        if (!isInit()) {
            return;
        }
        // The database write runs on the SDK's async executor instead of the network callback's
        // thread.
        ABAsyncTaskExecutor.getInstance().addTask(new ABAsyncTask() {
            @Override
            protected void doTask() {
                ABTestDbManager.get(mContext).init(configData);
            }
        });
    }

    /**
     * 增量更新数据库
     */
    private void incrementalUpdateTestConfig(final ArrayList<TestItem> testItems) {
        ABAsyncTaskExecutor.getInstance().addTask(new ABAsyncTask() {
            @Override
            protected void doTask() {
                ABTestDbManager.get(mContext).insertOrUpdateTestConfig(testItems);
            }
        });
    }

    /**
     * One-shot receiver: on the first broadcast that finds the network available it unregisters
     * itself and then requests the config.
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks mContext rather than the broadcast's context; both reach the same
            // connectivity service.
            if (!flag_receiver_network_connected && NetUtils.isNetAvailable(mContext)) {
                flag_receiver_network_connected = true;
                LogUtil.i(TAG + " networkChangeReceiver success");
                unregisterNetwork();
                requestConfigApi();
            }
        }
    }

    private void registerNetwork() {
        try {
            LogUtil.i(TAG + " registerNetwork");
            if (mContext == null) {
                LogUtil.e("context is null, can not register network");
                return;
            }
            // At most one receiver is registered at a time; a second offline requestConfig while
            // waiting adds nothing.
            if (mNetworkChangeReceiver != null) {
                return;
            }
            // Reset before registering so the new receiver can fire its single request.
            flag_receiver_network_connected = false;
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            mContext.registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable e) {
            ABLogReporter.getInstance().reportAHSystemLog(140121, e);
            e.printStackTrace();
        }
    }

    private void unregisterNetwork() {
        try {
            LogUtil.i(TAG + " unregisterNetwork");
            if (mContext == null) {
                LogUtil.e("context is null, can not unregister network");
                return;
            }
            mContext.unregisterReceiver(mNetworkChangeReceiver);
            // Cleared so that a later offline requestConfig can register a fresh receiver.
            mNetworkChangeReceiver = null;
        } catch (Exception e) {
            ABLogReporter.getInstance().reportAHSystemLog(140121, e);
            e.printStackTrace();
        }
    }

    public void setOnInterruptListener(OnInterruptListener listener) {
        mOnInterruptListener = listener;
    }

    String getConfigVersionFromLocalCache(Context context, String variable) {
        // Returns null, not "X", when the SDK is not initialized or the arguments are invalid; the
        // passed context is only checked for null, while the lookup uses mContext.
        if (!isInit() || context == null || TextUtils.isEmpty(variable)) {
            return null;
        }
        String version = ABTestDbManager.get(mContext).getConfigVersionFromDB(variable);
        if (TextUtils.isEmpty(version)) {
            version = "X";
        }
        return version;
    }

    String getConfigVersionFromLocalCacheSync(Context context, String variable) {
        if (!isInit() || context == null || TextUtils.isEmpty(variable)) {
            return null;
        }
        String version;
        synchronized (lock) {
            // Same pinning as the sync version lookup: a saved sync version wins, otherwise the
            // database value or "X" is saved and returned.
            version = ABTestDbManager.get(mContext).getSyncTestVersion(variable);
            if (TextUtils.isEmpty(version)) {
                version = ABTestDbManager.get(mContext).getConfigVersionFromDB(variable);
                if (TextUtils.isEmpty(version)) {
                    version = "X";
                }
                ABTestDbManager.get(mContext).saveSyncTest(variable, version);
            }
        }
        return version;

    }

    /**
     * Shared monitor for both sync lookups; Java runs this initializer during construction, so it
     * exists before any method can use it.
     */
    private Object lock = new Object();

    /**
     * 注册数据加载完成之后回调
     */
    public void registLoadObserver(ABLoadDataObserver observer) {
        // Null observers are ignored here and in unregistLoadObserver.
        if (observer != null) {
            ABLoadDataObserverable.getInstance().registerObserver(observer);
        }
    }

    /**
     * 解注册数据加载完成之后回调
     */
    public void unregistLoadObserver(ABLoadDataObserver observer) {
        if (observer != null) {
            ABLoadDataObserverable.getInstance().unregisterObserver(observer);
        }
    }


}
