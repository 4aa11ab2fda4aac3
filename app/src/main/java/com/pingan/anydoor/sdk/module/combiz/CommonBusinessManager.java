/*
 * Fetches per-plugin business messages from each plugin's messageUrl for a logged-in user and
 * caches the extras returned. refresh moves the work to a pool thread, checks that an access
 * ticket is present, then requests either one plugin or every uid from getPluginUids, one request
 * per plugin. Each request carries the common anydoor params plus login data, a pluginList JSON
 * array and dataVersion. A success records the time in shared preferences, rebuilds pluginCache
 * from items titled "0" and posts a PluginBusEvent with code 3, while a failure posts code 1.
 */
package com.pingan.anydoor.sdk.module.combiz;

import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.TimeUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.navigation.NavigationExtra;
import com.pingan.anydoor.sdk.module.navigation.NavigationGroup;
import com.pingan.anydoor.sdk.module.navigation.NavigationItem;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheManager;
import com.pingan.anydoor.sdk.module.plugin.PluginManager2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBusinessManager {
    /**
     * Maps plugin uid to the extra data from the last successful response; the whole map is
     * rebuilt on each success.
     */
    private HashMap<String, NavigationExtra> pluginCache = new HashMap<>();
    /**
     * Time of the last successful request in milliseconds, also saved under
     * "commonBusinessReqTime".
     */
    private long lastRequestTime = 0;
    private boolean requesting = false;

    private CommonBusinessManager() {
        requesting = false;
    }

    /**
     * The holder class delays building the instance until getInstance is first called, and class
     * initialization builds it once.
     */
    private static class SingletonHolder {
        private static final CommonBusinessManager instance = new CommonBusinessManager();
    }

    public static CommonBusinessManager getInstance() {
        return SingletonHolder.instance;
    }

    public void clearCache() {
        if (pluginCache != null) {
            pluginCache.clear();
        }
    }

    /**
     * A null pluginUid means every plugin from getPluginUids; nothing is requested when the user
     * has no access ticket.
     */
    public void refresh(final String pluginUid) {
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                // 登录状态下请求业务数据
                String accessTicket = LoginManager.getInstance().getLoginInfo().accessTicket;
                if (!TextUtils.isEmpty(accessTicket)) {
                    reqCombizData(pluginUid);
                }
            }
        });
    }


    /**
     * 请求业务数据
     *
     * @param pluginUid
     */
    private void reqCombizData(String pluginUid) {

        // Null selects all uids, each sent as its own request; uids with no PluginInfo are skipped
        // inside requestMessages.
        if (pluginUid == null) {
            List<String> uids = getPluginUids();
            if (uids != null && uids.size() > 0) {
                for (String uid : uids) {
                    PluginInfo pluginInfo = OpenPluginManager.getInstance().findPluginInfo
                            (uid);
                    requestMessages(uid, pluginInfo);
                }
            }
        } else {
            PluginInfo pluginInfo = OpenPluginManager.getInstance().findPluginInfo
                    (pluginUid);
            requestMessages(pluginUid, pluginInfo);
        }

    }

    private void requestMessages(final String pluginUid, final PluginInfo pluginInfo) {

        AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
        if (pluginInfo == null) {
            return;
        }
        String messageUrl = pluginInfo.messageUrl;
        Logger.i("ADCommonBusinessManager", "messageUrl=" + messageUrl);
        // Nothing is sent when the plugin has no messageUrl or the common anydoor info is
        // incomplete.
        if (!android.text.TextUtils.isEmpty(messageUrl) && HttpConstants.hasRequiredAnydoorInfo()) {
            Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
            // 插件列表参数
            params.put("pluginList", buildPluginList(pluginUid));
            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            params.put("newAccessTicket", loginInfo.accessTicket);
            // toaAppId
            params.put("toaAppId", LoginManager.getInstance().loginTag);

            try {
                // If getSpart throws, the key is sent empty instead of aborting the request.
                params.put("jtSafeKey", Tools.getSpart());
            } catch (Exception e) {
                params.put("jtSafeKey", "");
            }
            params.put("rymuuid", loginInfo.rymuuid);

            // 数据版本号
            params.put("dataVersion", anydoorInfo.dataVersion);

            // 参数中含有票据等敏感信息，不写入日志
            Logger.i("ADCommonBusinessManager", "请求通用消息-->" + messageUrl);

            NetAPI.getInstance().sendRequest(NetAPI.getInstance()
                            .create(IAnydoorNetApi.class)
                            .getCombizData(messageUrl, params),
                    new INetCallback<NavigationGroup>() {

                        @Override
                        public void onSuccess(NavigationGroup response) {

                            // The time is taken when the reply arrives and is stored in memory and
                            // in prefs before the cache is rebuilt.
                            lastRequestTime = System.currentTimeMillis();
                            SharedPrefUtil2.putLong(
                                    PAAnydoorInternal
                                            .getInstance()
                                            .getContext(),
                                    "commonBusinessReqTime", lastRequestTime);
                            handleResponse(response, pluginUid);
                            requesting = false;
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Logger.i("ADCommonBusinessManager", "通知积分消息请求失败-->" + pluginUid);
                            // Code 1 tells listeners this plugin's request failed; the cache is
                            // left as it was.
                            EventBus.getDefault().post(new PluginBusEvent(1, pluginUid));
                            requesting = false;
                        }
                    });

        }
    }

    /**
     * 通知数据发生变化
     *
     * @param pluginUid
     */
    private void notifyDataChanged(String pluginUid) {
        // 通知积分更新
        Logger.i("ADCommonBusinessManager", "通知数据变化DnotifyDataChanged==积分数据拿到之后更新积分" + pluginUid);
        // Code 3 signals new data and carries the uid that was requested, or null when all plugins
        // were.
        EventBus.getDefault().post(new PluginBusEvent(3, pluginUid));

    }

    /**
     * 构建pluginList,请求接口参数
     *
     * @param pluginUid
     * @return
     */
    private String buildPluginList(String pluginUid) {
        // A null pluginUid lists every message plugin; otherwise the array holds a single entry.
        JSONArray plugins = new JSONArray();

        if (pluginUid == null) {
            List<String> uids = getPluginUids();
            if (uids != null) {
                for (String uid : uids) {
                    plugins.put(buildPluginEntry("", uid));
                }
            }
        } else {
            plugins.put(buildPluginEntry("", pluginUid));

        }

        return plugins.toString();
    }

    /**
     * Each entry gets the current time formatted yyyy-MM-dd HH:mm:ss as updateTime and an empty
     * extParam object.
     */
    private JSONObject buildPluginEntry(String updateTime, String uid) {
        JSONObject jo = new JSONObject();
        JSONObject jo_exParam = new JSONObject();
        try {
            jo.put("pluginUid", uid);
            jo.put("updateTime", TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
            jo.put("extParam", jo_exParam);
        } catch (JSONException e) {
            Logger.e("ADCommonBusinessManager", e.toString());
            // On a JSON error the caller receives null for this entry.
            jo = null;
        }
        return jo;
    }


    private void handleResponse(NavigationGroup data, String pluginUid) {
        if (data == null) {
            return;
        }
        // Only a group titled "0" is applied; any other title leaves the cache and listeners
        // untouched.
        if ("0".equals(data.getTitle())) {
            List<NavigationItem> datas = data.getItems();
            if (datas != null) {
                // Clearing first means a reply for one plugin also drops the cached entries of
                // every other plugin.
                pluginCache.clear();
                // pluginCache now points to a new map object before the new entries are added.
                pluginCache = (HashMap<String, NavigationExtra>) pluginCache.clone();
                for (NavigationItem dao : datas) {
                    if (dao == null) {
                        continue;
                    }
                    // Items not titled "0" are skipped, and for a duplicate uid the last item's
                    // extra wins.
                    if ("0".equals(dao.getTitle())) {
                        pluginCache.put(dao.getUid(), dao.getExtra());
                    }

                }
                notifyDataChanged(pluginUid);
            }
        }

    }

    private List<String> getPluginUids() {
        List<PluginInfo> plugins = PluginManager2.getPlugins();
        // Filtering runs under the PluginCacheManager instance's monitor, so it cannot overlap any
        // other block synchronized on that object.
        synchronized (PluginCacheManager.getInstance()) {
            return PluginManager2.filterMessageUids(plugins);
        }
    }
}
