/*
 * Throttles and performs the download of the plugin list, then stores and passes on a changed
 * plugin configuration. updatePlugins compares the time since the last received response, kept in
 * memory and in shared preferences, with the caller's limit. If no request is in flight, it starts
 * requestPluginList. That method disables PluginManager2 and posts the common request parameters
 * plus the data version and first-request flag. On success a pool thread parses the body and
 * records the time; only when the plugin version differs from the stored one does it store the new
 * sign and version, re-enable PluginManager2, update PluginCacheManager and refresh
 * CommonBusinessManager.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.combiz.CommonBusinessManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginResponseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件更新管理器
 */
public class PluginUpdateManager {

    /**
     * Wall-clock millis of the last received plugin-list response. 0 means it has not been loaded
     * from preferences yet. It is written from the pool thread, hence volatile.
     */
    private volatile long lastRequestTime = 0;
    /**
     * True from the start of a request until its failure callback or its success worker runs; it
     * keeps requests from overlapping.
     */
    private volatile boolean isRequesting;

    /**
     * Sent as isFirstReq ("Y" or "N"). Nothing here resets it after a request, so it keeps
     * whatever value the caller last set.
     */
    private boolean firstRequest = false;

    public void setFirstRequest(boolean firstRequest) {
        this.firstRequest = firstRequest;
    }

    private String getFirstRequestFlag() {
        return firstRequest ? "Y" : "N";
    }

    private PluginUpdateManager() {
    }

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, and class
     * initialization guarantees it is created once across threads.
     */
    private static class InstanceHolder {
        private static final PluginUpdateManager INSTANCE = new
                PluginUpdateManager();
    }

    public static PluginUpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updatePlugins(long requestTimeLimit) {
        Logger.d("ADPluginUpdateManager", "updatePlugins");
        // A stored 0 (never requested) leaves the field at 0, so each call re-reads preferences
        // until some response arrives.
        if (lastRequestTime == 0) {
            lastRequestTime = SharedPrefUtil2.getLong(PAAnydoorInternal
                    .getInstance().getContext(),
                    "rymPluginRequestTime", 0L);
        }

        // Math.abs also lets a clock that moved backwards trigger a request. Example: with a limit
        // of 3600000 and the last response 1800000 ms ago, 1800000 < limit and nothing happens;
        // after 4000000 ms a request starts.
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) >= requestTimeLimit) {
            if (!isRequesting) {
                Logger.d("ADPluginUpdateManager", "拉取插件列表操作大于"
                        + requestTimeLimit + "毫秒");
                // Set before the call so that a second updatePlugins arriving meanwhile sees a
                // request in flight.
                isRequesting = true;
                requestPluginList();
            } else
                Logger.d("ADPluginUpdateManager", "isRequest:" + isRequesting);
        }
    }

    /**
     * Start of the current request, read by both callbacks for the elapsed time; each new request
     * overwrites it.
     */
    private Long requestStartTime;

    private void requestPluginList() {
        Logger.d("rymOffline plugin data for h5 start");
        requestStartTime = System.currentTimeMillis();
        AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal
                .getInstance();
        Map<String, String> paramsMap = HttpConstants
                .getAnydoorInfoRequestParams();
        paramsMap.put("dataVersion", anydoorInfo.dataVersion);
        paramsMap.put("isFirstReq", getFirstRequestFlag());
        Logger.d("ADPluginUpdateManager", "START UPDATE PLUGIN");
        // From here on, only a response with a new version turns plugins back on in this class. A
        // failure, an unparsable body or an unchanged version leaves them disabled.
        PluginManager2.setEnabled(false);

        NetAPI.getInstance().sendRequest(
                NetAPI.getInstance().create(IAnydoorNetApi.class)
                        .getPluginList(getPluginListUrl(),
                                paramsMap),
                new INetCallback() {
                    @Override
                    public void onSuccess(Object msg) {
                        // The body must be a String; any other type makes this cast throw.
                        onPluginListReceived((String) msg);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Reports elapsed time, error text and style to analytics and clears the
                        // in-flight flag. It leaves lastRequestTime untouched, so the next
                        // updatePlugins call may retry at once.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("TimeConsume",
                                (System.currentTimeMillis() - requestStartTime)
                                        + "");
                        params.put("ErrorMsg", errorMsg);
                        params.put("Style", PAAnydoorInternal
                                .getInstance().getStyle());
                        TDManager.setTalkingData("插件网络请求耗时", "失败", params);
                        isRequesting = false;
                        Logger.d("ADPluginUpdateManager", "UPDATE FAILED"
                                + errorMsg);
                    }

                    public void onPluginListReceived(final String content) {
                        // Parsing and preference writes run on the shared thread pool, not on the
                        // callback thread.
                        RymThreadPoolUtil.getThreadPool().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        isRequesting = false;
                                        Logger.i("ADPluginUpdateManager",
                                                "request plugin success content=" + content);
                                        PluginConfig pluginConfigBean = PluginResponseParser
                                                .parseUpdateResult(content, requestStartTime);
                                        // The time is saved before the null check, so even an
                                        // unparsable response counts for throttling.
                                        lastRequestTime = System
                                                .currentTimeMillis();
                                        SharedPrefUtil2.putLong(PAAnydoorInternal
                                                        .getInstance()
                                                        .getContext(),
                                                "rymPluginRequestTime",
                                                lastRequestTime);
                                        if (pluginConfigBean == null) {
                                            return;
                                        }
                                        String dataversion = pluginConfigBean.pluginVersion;
                                        String oldVersion = SharedPrefUtil2
                                                .getString(PAAnydoorInternal
                                                        .getInstance()
                                                        .getContext(),
                                                        "plugin_DataVersion",
                                                        "");
                                        // Compares with the stored version, which is "" when none
                                        // is stored. An equal version ends the work without
                                        // touching the cache or re-enabling plugins.
                                        if (TextUtils.equals(dataversion,
                                                oldVersion)) {
                                            Logger.d("ADPluginUpdateManager",
                                                    "数据版本未变，不做更新");
                                            return;
                                        }
                                        // The sign and version are stored and plugins re-enabled
                                        // before the cache gets the new list, and only then are
                                        // other modules told to refresh.
                                        SharedPrefUtil2.putString(PAAnydoorInternal
                                                .getInstance().getContext(),
                                                "plugin_data_sign",
                                                pluginConfigBean.pluginId);
                                        PluginManager2.setEnabled(true);
                                        SharedPrefUtil2.putString(PAAnydoorInternal
                                                        .getInstance()
                                                        .getContext(),
                                                "plugin_DataVersion",
                                                dataversion);
                                        PluginCacheManager.getInstance()
                                                .updatePlugins(
                                                        pluginConfigBean.plugins);
                        /* 通知更新其他消费模块 */
                                        CommonBusinessManager.getInstance().refresh(null);
                                    }
                                });

                    }
                });
    }

    /**
     * Only an environment of exactly "prd" selects the production endpoint; any other value, null
     * included, gets the staging one.
     */
    private String getPluginListUrl() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://plugins.example/maam/getPluginListV2.do";
        } else {
            return "https://plugins-stg.example:9041/maam/getPluginListV2.do";
        }
    }
}
