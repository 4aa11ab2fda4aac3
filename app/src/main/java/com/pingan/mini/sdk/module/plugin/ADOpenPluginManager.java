/*
 * Opens plugins in one of three ways: as RN mini programs through the ModuleBridge
 * "PAMini"/"openMini" call, as H5 pages in the "h5Container" module, or as "anydoor" URIs handed
 * to the host or to an ACTION_VIEW intent. isRnPlugin picks the route: a fixed app id or the
 * presence of MiniInfo means RN. The singleton keeps one recorded plugin, which openH5Plugin
 * stores when login is required but missing. openPluginAfterLogin and openRnPluginAfterLogin
 * reopen that record once login completes. For RN plugins, login results are relayed to loading
 * pages as EventBus MiniBusEvents.
 */
package com.pingan.mini.sdk.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.mini.login.LoginResultCallback;
import com.pingan.mini.bridge.ModuleBridge;
import com.pingan.mini.library.event.EventBus;
import com.pingan.mini.library.event.eventbus.MiniBusEvent;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.module.login.ADGetLoginInfoManager;
import com.pingan.mini.sdk.module.login.ADLoginManager;
import com.pingan.mini.sdk.module.login.ADLoginRebuildManage;
import com.pingan.mini.sdk.module.plugin.model.MiniInfo;
import com.pingan.mini.sdk.module.plugin.model.PluginInfo;
import com.pingan.mini.utils.DialogUtils;
import com.pingan.mini.base.log.Logger;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打开插件逻辑管理类
 */

public class ADOpenPluginManager {
    private static final String TAG = ADOpenPluginManager.class.getSimpleName();

    /**
     * 对外开放的接口
     */
    public static ADOpenPluginManager getInstance() {
        return ADOpenPluginManager.SingletonHolder.INSTANCE;
    }

    private ADOpenPluginManager() {}

    private static class SingletonHolder {
        private static final ADOpenPluginManager INSTANCE = new ADOpenPluginManager();
    }

    /**
     * Gateway base URLs that getHostUrl chooses between. Each ends with '?', so makeUrl appends
     * the query pairs directly.
     */
    private static final String PRD_PLUGIN_URL = "https://prod.example/lottery/gateway/api/sendGateWayProxy.do?";
    private static final String STG2_PLUGIN_URL = "https://stg2.example:9041/lottery/gateway/api/sendGateWayProxy.do?";
    private static final String HEADSTRING = "app://";
    /**
     * The single pending plugin. setRecordePlugin, openH5Plugin, openRNPlugin and releaseRecorde
     * all overwrite or clear it, so only the most recent request survives.
     */
    private OpenedPlugin mRecordePlugin;


    public boolean openPlugin(PluginInfo pluginInfo) {
        // RN plugins skip the anydoor URI handling and open with no redirect URL.
        if (isRnPlugin(pluginInfo)) {
            return openRNPlugin(pluginInfo, false);
        }
        return openPlugin(pluginInfo, null);
    }

    public boolean openPlugin(PluginInfo pluginInfo, String redirectUrl) {

        if (pluginInfo == null) return false;

        if (!TextUtils.isEmpty(pluginInfo.url)) {
            // Trimming writes back into the caller's PluginInfo, so the trimmed URL is what later
            // steps and serialization see.
            pluginInfo.url = pluginInfo.url.trim();
            Logger.info(TAG, "url = " + pluginInfo.url);
            Uri uri = Uri.parse(pluginInfo.url);
            if (uri != null && "anydoor".equals(uri.getHost())) {
                Logger.info(TAG, "是任意门协议");
                // Only URIs with host "anydoor" reach this point. A scheme equal to the literal
                // checked here goes through the host's openUrl, and any other scheme goes through
                // a system intent.
                if ("".equals(uri.getScheme())) {
                    //使用宿主的方式启动
                    ModuleBridge.getInstance().openUrl(uri.toString(), PAMiniConfigManager.getInstance().getContext(), null);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
                        // context such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PAMiniConfigManager.getInstance().getContext().startActivity(intent);
                        return true;
                    } catch (Throwable e) {
                        Logger.info(TAG, e.toString());
                        return false;
                    }
                }
            }
        }

        // Plugins opened through this public path are marked as not coming from the host.
        OpenedPlugin openedPlugin = new OpenedPlugin();
        openedPlugin.info = pluginInfo;
        openedPlugin.isFromHost = false;
        openedPlugin.redirectUrl = redirectUrl;

        return openPlugin(openedPlugin);
    }

    private boolean openPlugin(OpenedPlugin openedPlugin) {
        PluginInfo pluginInfo = openedPlugin.info;

        // An empty URL is rejected before the H5 route, even though openH5Plugin itself does not
        // check the URL.
        if (TextUtils.isEmpty(pluginInfo.url)) return false;

        pluginInfo.url.toLowerCase(Locale.CHINA);

        return openH5Plugin(openedPlugin);
    }

    /**
     * 打开记录插件
     */
    public void openPluginAfterLogin() {
        // openH5Plugin returns false for a null record. If login data is still missing and the
        // anydoor listener is set, it records the plugin again and restarts login.
        Logger.info("ADOpenPluginManager", "打开插件逻辑   openPluginAfterLogin");
        openH5Plugin(mRecordePlugin);
    }

    /**
     * 打开RN记录插件
     */
    public void openRnPluginAfterLogin(int isPlatformLogin) {
        if (mRecordePlugin == null) {
            return;
        }
        PluginInfo pluginInfo = mRecordePlugin.info;
        // RN records are reopened through OpenPluginForRN with the given login mode, and anything
        // else goes back through the H5 path.
        if (isRnPlugin(pluginInfo)) {
            OpenPluginForRN(isPlatformLogin, pluginInfo);
        } else {
            openPluginAfterLogin();
        }
    }

    public String isCloseWebView = "";

    /**
     * 设置记录插件
     */
    public void setRecordePlugin(PluginInfo plugin, String redirectUrl) {
        // A null plugin is ignored and any earlier record is kept. An existing record object is
        // reused, so its isFromHost value carries over, while a newly created one starts as false.
        if (plugin == null) return;
        if (mRecordePlugin == null) {
            mRecordePlugin = new OpenedPlugin();
        }
        mRecordePlugin.info = plugin;
        mRecordePlugin.redirectUrl = redirectUrl;
    }

    /**
     * @desc : 返回当前记录的待打开的插件
     */
    public PluginInfo getRecordePlugin() {
        // Returns null when nothing is recorded.
        if (mRecordePlugin == null) {
            return null;
        }
        return mRecordePlugin.info;
    }

    public OpenedPlugin getOpenedPlugin() {
        // Returns the live record itself, so changes made through it alter the pending plugin.
        return mRecordePlugin;
    }

    /**
     * 释放记录插件
     */
    public void releaseRecorde() {
        mRecordePlugin = null;
    }

    /**
     * 是否有记录
     */
    public boolean isRecorde() {
        return (mRecordePlugin != null);
    }

    /**
     * 打开H5插件(带登陆)
     */
    public boolean openH5Plugin(final OpenedPlugin plugin) {
        if (plugin == null) return false;
        Logger.info(TAG, "");
        // needLogin starts as the same literal it is compared against below, so a null
        // info.needLogin takes the login-required branch.
        String needLogin = "";
        PluginInfo info = plugin.info;
        //判断插件是否要登录
        if (info.needLogin != null) {
            needLogin = info.needLogin;
        }
        //插件不要登录
        if (!needLogin.equals("")) {
            Logger.info("ADOpenPluginManager", "");
            if (isRnPlugin(info)) {
                //RN open plugin 逻辑
                return openRNPlugin(info, false);
            }
            // No login is needed: RN plugins go to openRNPlugin and others to the web view, with
            // the record's isFromHost and redirectUrl.
            return openWebview(info, plugin.isFromHost, plugin.redirectUrl);
        }
        //插件要登录
        else {
            //已登录
            if (ADLoginManager.getInstance().isHasLoginData()) {
                // With login data present, routing is the same as in the no-login branch.
                Logger.info("ADOpenPluginManager", "打开插件逻辑   常登插件  有登录态 是否为已整合宿主:");
                //RN open plugin 逻辑
                if (isRnPlugin(info)) {
                    return openRNPlugin(info, false);
                }


                return openWebview(info, plugin.isFromHost, plugin.redirectUrl);
            } else {
                //没登陆
                if (ADLoginManager.getInstance().anydoorLoginListener != null) {
                    // Without login data the plugin is recorded and the anydoor login entry is
                    // called. Here true means login was started, not that the plugin opened.
                    // Without a listener nothing is recorded and false is returned.
                    Logger.info("ADOpenPluginManager", "打开插件逻辑  没有登录态打开任意门登陆页");
                    mRecordePlugin = plugin;
                    //拉取默认登陆页面
                    ADLoginManager.callBackAnydoorLogin(info);
                    return true;
                } else {
                    Logger.info("ADOpenPluginManager", "打开插件失败");
                    return false;
                }
            }

        }

    }


    /**
     * Pairs a PluginInfo with routing data. isFromHost and redirectUrl are forwarded to
     * openWebview when the plugin opens as an H5 page.
     */
    public static class OpenedPlugin {
        public PluginInfo info;
        public boolean isFromHost;
        public String redirectUrl;

        public void setPluginInfo(PluginInfo info) {
            this.info = info;
        }

    }


    private boolean openRNPlugin(PluginInfo pluginInfo, boolean isPlatformLogin) {

        if (pluginInfo == null) return false;

        // For any app other than the fixed id, a plugin without MiniInfo cannot open as RN. The
        // record is cleared and false is returned.
        if (!"YOUR_APP_ID".equals(
                PAMiniConfigManager.getInstance().getMiniConfig().appId)) {
            if (pluginInfo.getMiniInfo() == null) {
                mRecordePlugin = null;
                return false;
            }
        }

        try {
            List<String> bgImgs = pluginInfo.getBgImgs();
            String imgUrl = (bgImgs != null && bgImgs.size() > 0) ? bgImgs.get(0) : null;
            boolean open = false;
            MiniInfo miniInfo = pluginInfo.getMiniInfo();

            // Without MiniInfo (only possible for the fixed app id) the options come from
            // PluginInfo. Otherwise they come from MiniInfo plus the isLoading flag, and the
            // record is released because this plugin is now being opened.
            JSONObject options = new JSONObject();
            if (miniInfo == null) {
                options.putOpt("", pluginInfo.url);
                options.putOpt("", pluginInfo.pluginUid);
                options.putOpt("title", pluginInfo.title);
                options.putOpt("imgUrl", imgUrl);
            } else {
                options.putOpt("", miniInfo.id);
                options.putOpt("title", miniInfo.title);
                options.putOpt("", miniInfo.h5Url);
                options.putOpt("imgUrl", miniInfo.imgUrl);
                options.putOpt("type", miniInfo.type);
                options.putOpt("moduleName", miniInfo.moduleName);
                options.putOpt("isLoading", isPlatformLogin);
                ADOpenPluginManager.getInstance().releaseRecorde();
            }

            // openMini is invoked when there is no MiniInfo or when its type differs from the
            // literal checked here; otherwise open stays false.
            if (miniInfo == null || !"".equals(miniInfo.type)) {
                Context context = PAMiniConfigManager.getInstance().getContext();
                open = ModuleBridge.getInstance().invoke(context, "PAMini", "openMini",
                        options.toString());
            }

            // A failure with MiniInfo shows a toast and returns false, with the record already
            // released above. A failure without MiniInfo, or any exception, falls through to clear
            // the record and return false.
            if (!open) {
                if (pluginInfo.getMiniInfo() != null) {
                    DialogUtils.showToast(
                            PAMiniConfigManager.getInstance().getContext(),
                            "");
                    return false;
                }
            } else {
                return true;
            }
        } catch (Throwable e) {
            Logger.info(TAG, e.toString());
        }

        mRecordePlugin = null;

        return false;
    }

    public boolean closeRNPlugin() {
        // Event code 1 is posted only when a MiniBusEvent subscriber exists. The result is true
        // either way.
        if (EventBus.getDefault().hasSubscriberForEvent(
                MiniBusEvent.class)) {
            MiniBusEvent msg = new MiniBusEvent(
                    1, null);
            EventBus.getDefault().post(msg);
        }
        return true;
    }

    private boolean openWebview(PluginInfo pluginInfo, boolean isFromHost, String redirectUrl) {
        // Builds JSON holding the serialized PluginInfo, redirectUrl and isFromHost, and hands it
        // to the h5Container module. True means the request was passed to ModuleBridge, because
        // invoke's own result is not checked.
        Context context = PAMiniConfigManager.getInstance().getContext();
        if (context != null && pluginInfo != null) {
            JSONObject param = new JSONObject();

            try {
                param.put("plugin", JsonUtil.objectToJsonString(pluginInfo));
                param.put("redirectUrl", redirectUrl);
                param.put("isFromHost", isFromHost);
                Logger.debug("", "param111="
                        + param.toString());
                ModuleBridge.getInstance().invoke(PAMiniConfigManager.getInstance().getContext(),
                        "h5Container", "", param.toString());

                Logger.debug("", "paramuristring="
                                + "pamini://h5Container/startWebview?param="
                                + param.toString());
                return true;
            } catch (Exception e) {
                // Serialization or JSON errors are logged and fall through to false. A null
                // context also ends in false, with an extra log line.
                Logger.info(TAG, "" + e.toString());
            }
        }
        if (PAMiniConfigManager.getInstance().getContext() == null) {
            Logger.info(TAG, "context == null");
        }
        return false;
    }

    private boolean isRnPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) return false;

        //指定应用 || miniInfo != null
        if ("YOUR_APP_ID".equals(PAMiniConfigManager.getInstance().getMiniConfig().appId) || pluginInfo.getMiniInfo() != null) {
            return true;
        }

        return false;
    }

    /**
     * Opens the RN plugin with isLoading true first, then completes login. Mode 0 rebuilds the
     * login status, but only when login data exists; any other mode requests login info silently.
     * Both paths report to handleLogin, which closes the loading page.
     */
    public void OpenPluginForRN(int isPlatformLogin, final PluginInfo pluginInfo) {

        openRNPlugin(pluginInfo, true);

        if (isPlatformLogin == 0) {
            Logger.info(TAG, "登录成功  宿主登录成功－－－－－－－当前没有有打开插件记录，验证登录(非首次登录场景)，rebuildRymLoginStatus ");

            if (ADLoginManager.getInstance().isHasLoginData()) {
                ADLoginRebuildManage.getInstance().getRebuildLoginStatus(new LoginResultCallback() {
                    @Override
                    public void callback(boolean success, String result) {
                        handleLogin(success, result, pluginInfo, "");
                    }
                });
            }
        } else {
            Logger.info(TAG, "静默请求一账通");
            //静默登录
            ADGetLoginInfoManager.getInstance().getLoginInfo(PAMiniConfigManager.getInstance()
                            .getContext(), null, new LoginResultCallback() {
                @Override
                public void callback(boolean success, String result) {
                    handleLogin(success, result, pluginInfo, "");
                }
            });


        }

    }


    /**
     * The loading page is told about success only when success is true and result is non-null. For
     * example, (true, "{...}") posts the success event only. (true, null) posts the failure event,
     * closes the RN page, records the plugin and starts anydoor login. (false, anything) posts the
     * failure event only.
     */
    public void handleLogin(boolean success, String result, PluginInfo pluginInfo, String mLoadingRnPageTypeJson) {
        //通知关闭加载中的页面
        if (success && result != null) {
            cloaseLoadingRnPage(mLoadingRnPageTypeJson, true);
        } else {
            cloaseLoadingRnPage(mLoadingRnPageTypeJson,
                    false);
        }

        if (success && result == null) {
            //关闭页面等待逻辑
            closeRNPlugin();
            //setRecordePlugin
            setRecordePlugin(pluginInfo, null);
            //调用 默认登录入口( 任意门整合登录)
            ADLoginManager.callBackAnydoorLogin(pluginInfo);
        }

    }

    /**
     * 通知RN关闭加载中的页面
     */
    private static boolean cloaseLoadingRnPage(String typeJson, boolean mDefaultType) {
        // Runs only when a MiniBusEvent subscriber exists, and always returns true. The first two
        // entries of the "type" array become the success and failure scripts, and a parse error
        // leaves them at their initial values. For example, {"type":["a()","b()"]} with true posts
        // "javascript:a()" as event 3.
        String type = "";
        String type_success = "";     //RN 登录成功
        String type_failure = "";      //登录失败
        if (EventBus.getDefault().hasSubscriberForEvent(
                MiniBusEvent.class)) {
            try {
                JSONObject jsobRadis = new JSONObject(typeJson);
                JSONArray array = jsobRadis.getJSONArray("type");
                type_success = array.getString(0);
                type_failure = array.getString(1);
            } catch (Exception e) {
            }

            if (mDefaultType) {
                type = "javascript:" + type_success;
            } else {
                type = "javascript:" + type_failure;
            }
            MiniBusEvent msg = new MiniBusEvent(
                    3, typeJson, type);
            EventBus.getDefault().post(msg);
        }
        return true;

    }

    private String getHostUrl() {
        // The production gateway is used when the configured environment equals the literal
        // checked here; any other value selects the stg2 gateway.
        if ("".equals(PAMiniConfigManager.getInstance().getMiniConfig().environment)) {
            return PRD_PLUGIN_URL;
        }
        return STG2_PLUGIN_URL;
    }

    /**
     * Joins entries as key=value with '&' between them, using a counter so the last pair gets no
     * trailing '&'. Values are appended as given, without URL encoding. For example, {a:1, b:2}
     * yields base + "a=1&b=2" in the map's iteration order, and an empty map yields just the base
     * URL.
     */
    private String makeUrl(Map<String, String> param) {
        StringBuilder url = new StringBuilder();
        url.append(getHostUrl());
        int i = 0;
        Set<String> keySet = param.keySet();
        for (String key : keySet) {
            ++i;
            if (i == keySet.size()) {
                url.append(key + "=" + param.get(key));
            } else {
                url.append(key + "=" + param.get(key) + "&");
            }
        }

        return url.toString();
    }

}
