package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the plugin list in memory and in t_MiddlePlugin, together with the light app (tool)
 * plugin and the plugin chosen for the guide.
 */
public class ChannelCacheManager {

    private static final String TAG = "ChannelCacheManager";
    private static final String KEY_SNAP_TO_RIGHT = "rymBkSnapToRight";

    /**
     * How often the entry's list has been handed out for display in this process.
     */
    public int displayCount;
    private volatile boolean snapToRightEnabled;

    private final List<PluginModel2> plugins = new ArrayList<>();
    private boolean loaded;
    private PluginModel toolPlugin;
    private PluginModel selectedPlugin;

    private ChannelCacheManager() {
    }

    public static ChannelCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ChannelCacheManager INSTANCE = new ChannelCacheManager();
    }

    /**
     * The list in memory; on first use it is read from the database.
     */
    private synchronized List<PluginModel2> getPlugins() {
        if (!loaded) {
            loaded = true;
            try {
                ArrayList<PluginModel2> stored = new PluginDao().queryPlugins();
                if (stored != null) {
                    plugins.clear();
                    plugins.addAll(stored);
                }
            } catch (Exception e) {
                Logger.e(TAG, "load plugins failed: " + e);
            }
        }
        return new ArrayList<>(plugins);
    }

    /**
     * Replaces the list with the one just fetched and stores it.
     */
    public void updateFromNetwork(ArrayList<?> list) {
        ArrayList<PluginModel2> models = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof PluginModel2) {
                    models.add((PluginModel2) item);
                }
            }
        }
        synchronized (this) {
            loaded = true;
            plugins.clear();
            plugins.addAll(models);
        }
        new PluginDao().savePlugins(models, null);
    }

    /**
     * The first plugin of the list, or null while the list is empty.
     */
    public PluginModel2 getDefaultPlugin() {
        List<PluginModel2> list = getPlugins();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Reads the list again from the database.
     */
    public void init() {
        synchronized (this) {
            loaded = false;
        }
        getPlugins();
    }

    /**
     * The list the entry shows (an ArrayList, which the entry's adapter copies).
     */
    public List<PluginModel2> getDisplayPlugins() {
        displayCount++;
        return getPlugins();
    }

    /**
     * True while there is no real first plugin: the list is empty or starts with a placeholder.
     */
    public boolean isDefaultPlugin() {
        PluginModel2 first = getDefaultPlugin();
        return first == null || "default".equals(first.type);
    }

    public boolean isGuidePlugin(PluginModel2 model) {
        PluginModel2 guide = getGuidePlugin();
        return model != null && guide != null && TextUtils.equals(model.pluginUid, guide.pluginUid);
    }

    /**
     * Remembers that the user has opened the right screen, so the guide to it stops.
     */
    public void saveSnapToRight() {
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), KEY_SNAP_TO_RIGHT, "Y");
    }

    public boolean isSnapToRight() {
        return "Y".equals(SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), KEY_SNAP_TO_RIGHT, ""));
    }

    /**
     * Set while the new user's guide shows; the right screen guide waits meanwhile.
     */
    public void setSnapToRightEnabled(boolean enabled) {
        snapToRightEnabled = enabled;
    }

    public boolean isSnapToRightEnabled() {
        return snapToRightEnabled;
    }

    public PluginModel2 getGuidePlugin() {
        for (PluginModel2 model : getPlugins()) {
            if ("Y".equalsIgnoreCase(model.isMarketGuide)) {
                return model;
            }
        }
        return null;
    }

    public boolean hasGuidePlugin() {
        return getGuidePlugin() != null;
    }

    public String getGuideUrl() {
        PluginModel2 guide = getGuidePlugin();
        return guide == null || guide.h5Url == null ? "" : guide.h5Url;
    }

    public PluginModel getToolPlugin() {
        return toolPlugin;
    }

    public void setToolPlugin(PluginModel model) {
        toolPlugin = model;
    }

    public void clearToolPlugin() {
        toolPlugin = null;
    }

    public void setSelectedPlugin(PluginModel model) {
        selectedPlugin = model;
    }

    /**
     * The light app plugin chosen to stand in a slot of the list, when it is one of the list's.
     */
    public PluginModel2 getSelectedPlugin() {
        PluginModel selected = selectedPlugin;
        return selected instanceof PluginModel2 ? (PluginModel2) selected : null;
    }

    public PluginInfo findPluginInfoByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        for (PluginModel2 model : getPlugins()) {
            if (uid.equals(model.pluginUid)) {
                return toPluginInfo(model);
            }
        }
        return null;
    }

    /**
     * Looks among the plugins kept outside the list: the light app plugin and the one chosen for
     * the guide.
     */
    public PluginInfo findCachedPluginInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        PluginModel tool = toolPlugin;
        if (tool != null && uid.equals(tool.pluginUid)) {
            return toPluginInfo(tool);
        }
        PluginModel selected = selectedPlugin;
        if (selected != null && uid.equals(selected.pluginUid)) {
            return toPluginInfo(selected);
        }
        return null;
    }

    public PluginInfo toPluginInfo(PluginModel model) {
        if (model == null) {
            return null;
        }
        PluginInfo info = new PluginInfo(model.pluginUid);
        info.title = model.title;
        info.name = model.title;
        info.setTitleColor(model.titleColor);
        info.detail = model.detail;
        info.setDetailColor(model.detailColor);
        info.setColSpan(model.colSpan);
        info.url = model.h5Url;
        info.isJump = model.isJump;
        info.setJumpingLink(model.jumpingLink);
        info.setDisplayScenarios(model.displayScenarios);
        info.minaAppId = model.minaAppId;
        info.minaPath = model.minaPath;
        info.dataFrom = model.dataFrom;
        info.setIsJumpingApp(model.isJumpingApp);
        info.setIsProxy(model.isProxy);
        info.isShowIcon = model.isShowIcon;
        info.setIdeaId(model.ideaId);
        info.navigationImg = model.navigationImg;
        info.navigationUrl = model.navigationUrl;
        info.setNavigationVersion(model.navigationVersion);
        info.setNeedLogin(model.needLogin);
        info.openMode = model.openMode;
        info.setHasMessage(model.hasMessage);
        info.setMessageUrl(model.messageUrl);
        info.setIconColor(model.iconColor);
        info.eventType = model.eventType;
        info.triggerNum = model.triggerNum;
        info.triggerStrategy = model.triggerStrategy;
        info.needSSO = model.needSSO;
        info.needAuth = model.needAuth;
        info.isRymLogin = model.isRymLogin;
        info.showNavigation = model.showNavigation;
        info.showBackBtn = model.showBackBtn;
        info.isMarketGuide = model.isMarketGuide;
        return info;
    }

    /**
     * Gives the plugin the host app's details and the authorization address, which opening an
     * app that needs authorization uses.
     */
    public PluginInfo attachAuthInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return null;
        }
        AuthInfo2 authInfo = pluginInfo.authInfo != null ? pluginInfo.authInfo : new AuthInfo2(pluginInfo.authInfoJson);
        PAAnydoorInternal internal = PAAnydoorInternal.getInstance();
        if (TextUtils.isEmpty(authInfo.scheme)) {
            authInfo.scheme = internal.getScheme();
        }
        if (TextUtils.isEmpty(authInfo.appName)) {
            authInfo.appName = internal.getAppName();
        }
        if (TextUtils.isEmpty(authInfo.appIconUrl)) {
            authInfo.appIconUrl = internal.getAppIconUrl();
        }
        if (TextUtils.isEmpty(authInfo.authUrl)) {
            authInfo.authUrl = NewPluginRequestManager.getInstance().getAppAuthCodeUrl();
        }
        authInfo.pluginUid = pluginInfo.pluginUid;
        authInfo.showBackBtn = authInfo.toFlag(pluginInfo.showBackBtn);
        authInfo.isNeedAuth = pluginInfo.isNeedAuth() ? "Y" : "N";
        pluginInfo.authInfo = authInfo;
        pluginInfo.authInfoJson = authInfo.toJsonString();
        return pluginInfo;
    }
}
