/*
 * Supplies plugin data to the crash-analysis startup reporting and sends a real-time analytics
 * event when a plugin starts. isAppNewStartup compares the analytics session id with the one last
 * saved in SpHelper and saves the new id when it differs. The first call in a new session
 * therefore returns true and later calls in that session return false. getPluginVersion and
 * reportPluginStartup both look plugins up through PluginsInfo, and the latter sends name, version
 * and user id under PLUGIN_STARTUP_KEY.
 */
package com.miravex.autohome.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.PluginStartupReporter;
import com.calbedor.ahcrashanalysis.util.LogUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.ums.UmsAgent;
import com.miravex.autohome.LogoActivity;
import com.miravex.autohome.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AHPluginStartupReporter implements PluginStartupReporter {
    private static final String APP_SESSION_KEY = "app_session_key";
    private static final String PLUGIN_NAME_KEY = "plugin_name";
    private static final String PLUGIN_VERS_KEY = "plugin_version";
    /**
     * 打点
     */
    private static final String PLUGIN_STARTUP_KEY = "app_auto_plugin_launch";

    private static List<String> sHostComponents = new ArrayList<String>();

    static {
        sHostComponents.add(LogoActivity.class.getName());
        sHostComponents.add(MainActivity.class.getName());
    }

    private Context mContext;

    public AHPluginStartupReporter(Context context) {
        mContext = context;
    }


    @Override
    public boolean isAppNewStartup() {
        // Uses the application context, so the result does not depend on which context was passed
        // in.
        String newSessionId = UmsAgent.getSessionId(mContext.getApplicationContext());

        LogUtil.d("ahstartup", "new session id:" + newSessionId);

        // An empty session id returns false and stores nothing.
        if (!TextUtils.isEmpty(newSessionId)) {
            String savSessionId = SpHelper.getString(APP_SESSION_KEY, "");

            LogUtil.d("ahstartup", "sav session id:" + savSessionId);

            // For example, saved "A" and new "B" stores "B" and returns true; a following call
            // that again gets "B" returns false.
            if (TextUtils.isEmpty(savSessionId)) {
                SpHelper.commitString(APP_SESSION_KEY, newSessionId);
                return true;
            } else {
                if (!savSessionId.equals(newSessionId)) {
                    SpHelper.commitString(APP_SESSION_KEY, newSessionId);
                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public String getPluginVersion(CompentType type, String name) {

        if (TextUtils.isEmpty(name)) {
            return "-1";
        }

        // "-1" is returned for an empty name, an empty plugin list or no matching package name.
        String version = "-1";

        List<ApkEntity> pluginsInfo = PluginsInfo.getInstance().getPluginsInfo();

        // Iterates a copy, so changes to the PluginsInfo list during the loop do not affect it.
        List<ApkEntity> plugins = new ArrayList<>(pluginsInfo);
        if (plugins.isEmpty()) {
            return version;
        }

        for (ApkEntity entity : plugins) {
            if (entity != null) {
                if (name.equals(entity.getPackageName())) {
                    // The first entry whose package name equals the argument wins; its version is
                    // turned into a string by concatenation.
                    version = entity.getVersion() + "";
                    break;
                }
            }
        }
        return version;
    }


    @Override
    @Deprecated
    public String getPluginPackageName(CompentType type, String name) {
        // Ignores both arguments and always returns an empty string.
        return "";
    }


    @Override
    public void reportPluginStartup(String pluginName) {

        if (TextUtils.isEmpty(pluginName)) {
            return;
        }

        // Names unknown to PluginsInfo send no event.
        ApkEntity entity = PluginsInfo.getInstance().getPluginInfo(pluginName);
        if (entity == null) {
            return;
        }

        String pluginVersion = null;

        try {
            pluginVersion = String.valueOf(entity.getVersion());
        } catch (Exception e) {
            LogUtil.e("ahstartup", null, e);
        }

        // Without a version no event is sent; this covers getVersion throwing, which leaves
        // pluginVersion null.
        if (TextUtils.isEmpty(pluginVersion)) {
            LogUtil.w("ahstartup", "pluginVersion null");
            return;
        }

        HashMap<String, String> args = new HashMap<>();
        args.put(PLUGIN_NAME_KEY, pluginName);
        args.put(PLUGIN_VERS_KEY, pluginVersion);
        args.put("user_id", String.valueOf(UmsAnalytics.getUserId()));
        UmsAgent.realTimeStatistics(mContext.getApplicationContext(), PLUGIN_STARTUP_KEY, args);

    }


}
