/*
 * Supplies the crash-analysis library with startup facts about the app and its plugins. A new app
 * startup is detected by comparing the analytics session id with the one kept in shared
 * preferences, and the stored id is then replaced. Component names resolve to plugin package
 * names, except the two host activities, which resolve to null. Plugin versions are read back from
 * a pipe-joined list of package and version pairs, and a plugin launch is sent as a real-time
 * analytics event.
 */
package com.miravex.autohome.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.PluginStartupReporter;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.ums.UmsAgent;
import com.miravex.autohome.LogoActivity;
import com.miravex.autohome.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供自定义的 同启动上报 实现类。启动任务使用
 *
 */
public class MyPluginStartupReporter implements PluginStartupReporter {
    private static final String APP_SESSION_KEY = "app_session_key";
    private static final String PLUGIN_STARTUP_KEY = "app_auto_plugin_launch";
    private static final String PLUGIN_NAME_KEY = "plugin_name";
    private static final String PLUGIN_VERS_KEY = "plugin_version";
    /**
     * Host activities that belong to the app itself rather than to any plugin; the static block
     * fills this once, and getPluginPackageName checks it.
     */
    private static List<String> sHostComponents = new ArrayList<>();

    static {
        sHostComponents.add(LogoActivity.class.getName());
        sHostComponents.add(MainActivity.class.getName());
    }

    /**
     * Only its application context is used, for the analytics calls.
     */
    private Context mContext = null;

    public MyPluginStartupReporter(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isAppNewStartup() {
        boolean result = false;

        String newSessionId = UmsAgent.getSessionId(mContext.getApplicationContext());
        LogUtil.d("ahstartup", "new session id:" + newSessionId);

        // An empty session id from the analytics agent counts as no new startup and leaves the
        // saved id untouched.
        if (!TextUtils.isEmpty(newSessionId)) {
            //saved session id
            String sessionId = SpHelper.getString(APP_SESSION_KEY, "");
            LogUtil.d("ahstartup", "sav session id:" + sessionId);
            // A missing or different saved id means a new session; storing the new id makes later
            // calls within the same session return false.
            if (TextUtils.isEmpty(sessionId)) {
                result = true;
                SpHelper.commitString(APP_SESSION_KEY, newSessionId);
            } else if (!sessionId.equals(newSessionId)) {
                result = true;
                SpHelper.commitString(APP_SESSION_KEY, newSessionId);
            }
        }

        return result;
    }

    @Override
    public String getPluginPackageName(CompentType type, String compentName) {
        String packageName = null;
        // Host activities get a null package, so they are not attributed to any plugin.
        if (sHostComponents.contains(compentName)) {
            LogUtil.d("ahstartup", "# " + compentName);
        } else {
            if (type == CompentType.ACTIVITY) {
                packageName = PluginsInfo.getInstance().getPackageNameByActivityName
                        (compentName);
            } else {
                ApkEntity entity = PluginsInfo.getInstance().getPluginInfoByFragmentName
                        (compentName);
                if (entity != null) {
                    packageName = entity.getPackageName();
                }
            }
            LogUtil.d("ahstartup", "# " + compentName + " " + packageName);
        }

        return packageName;
    }

    public static String getAppPlugins() {
        List<ApkEntity> pluginList = PluginsInfo.getInstance().getPluginsInfo();
        StringBuilder sb = new StringBuilder();
        // Each plugin adds its package, then "_v", then its version and a pipe, so plugin a at
        // version 5 and plugin b at version 7 give "a_v5|b_v7|".
        for (ApkEntity entity : pluginList) {
            sb.append(entity.getPackageName()).append("_v").append(entity.getVersion()).append("|");
        }
        // Drops the trailing pipe; with no plugins the builder stays empty and the result is an
        // empty string.
        if (-1 != sb.lastIndexOf("|")) {
            sb.deleteCharAt(sb.lastIndexOf("|"));
        }
        L.v("getAppPlugins：" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPluginVersion(CompentType compentType, String pluginPackageName) {
        // "-1" is returned when the name is empty or when no entry matches.
        String version = "-1";
        if (TextUtils.isEmpty(pluginPackageName)) {
            version = "-1";
        } else {
            // The list is rebuilt from the plugin registry on every call.
            String allVersionData = getAppPlugins();
            LogUtil.i("crashupload", "allVersionData----------->>> " + allVersionData);
            if (!TextUtils.isEmpty(allVersionData)) {
                String[] sAllVersionData = allVersionData.split("\\|");
                if (sAllVersionData != null) {
                    int length = sAllVersionData.length;
                    for (int i = 0; i < length; i++) {
                        String item = sAllVersionData[i];
                        // The first entry whose text contains the package name wins; for
                        // "a_v5|b_v7" and package b, the entry "b_v7" splits on "_v" into b and 7,
                        // giving "7".
                        if (item != null && item.contains(pluginPackageName)) {
                            LogUtil.i("crashupload", "length----------->>>111"
                                    + pluginPackageName);
                            String[] split_P_V = item.split("_v");
                            LogUtil.i("crashupload", "pairs----------->>>" + split_P_V[0]);
                            if (split_P_V != null && split_P_V.length >= 2) {
                                LogUtil.i("crashupload", "----------->>>" + split_P_V[1]);
                                version = split_P_V[1];
                                break;
                            }
                        }
                    }
                }
            }
        }

        return version;
    }

    @Override
    public void reportPluginStartup(String packageName) {
        // Nothing is sent for an empty package name or for one the plugin registry does not know.
        if (!TextUtils.isEmpty(packageName)) {
            ApkEntity entity = PluginsInfo.getInstance().getPluginInfo(packageName);
            if (entity != null) {
                String pluginVersion = null;
                try {
                    pluginVersion = String.valueOf(entity.getVersion());
                } catch (Exception e) {
                    LogUtil.e("ahstartup", null, e);
                }

                if (TextUtils.isEmpty(pluginVersion)) {
                    LogUtil.w("ahstartup", "pluginVersion null");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put(PLUGIN_NAME_KEY, packageName);
                    params.put(PLUGIN_VERS_KEY, pluginVersion);
                    params.put("user_id", String.valueOf(UmsAnalytics.getUserId()));
                    // The launch event carries the package, the version and the current user id.
                    UmsAgent.realTimeStatistics(mContext.getApplicationContext(),
                            PLUGIN_STARTUP_KEY, params);
                }
            }
        }
    }
}
