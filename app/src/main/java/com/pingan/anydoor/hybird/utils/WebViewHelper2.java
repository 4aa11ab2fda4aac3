/*
 * Looks up plugin details of the web-view activities held in ActivityStack2 and opens a plugin
 * page in a new web-view activity. The two lookup methods match a web view by the decimal string
 * of its hashCode and stop at the first match. getTopPluginInfo walks the list from its last entry
 * instead. openPluginWebView builds the PluginInfo on a pool thread and starts
 * CacheableWebViewActivity with it under the "plugin" extra.
 */
package com.pingan.anydoor.hybird.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;
import com.pingan.anydoor.sdk.module.plugin.launch.PluginLinkParser;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class WebViewHelper2 {

    public static PluginInfo findPluginInfoByWebView(String webviewHash) {
        PluginInfo pluginInfo = null;
        List<WeakReference<Activity>> activities = ActivityStack2.getActivities();
        Iterator iterator = activities.iterator();
        while(iterator.hasNext()) {
            // A cleared weak reference yields null, which fails the instanceof test and is
            // skipped.
            Activity activity = (Activity)((WeakReference)iterator.next()).get();
            if(activity instanceof CacheableWebViewActivity) {
                CacheableWebViewActivity cacheableWebViewActivity = (CacheableWebViewActivity)activity;
                // A web view whose hashCode is 12345 matches "12345". The first match from the
                // start of the list ends the search, and with no presenter the result stays null.
                if(webviewHash.equals(""+cacheableWebViewActivity.getWebview().hashCode())) {
                    if (cacheableWebViewActivity.getPresenter() != null) {
                        pluginInfo = cacheableWebViewActivity.getPresenter().getPluginInfo();
                    }
                    break;
                }
            }
        }

        return pluginInfo;
    }

    public static boolean isWebViewOpenedByHost(String webviewHash) {
        boolean isOpenedByhost = false;
        List<WeakReference<Activity>> activities = ActivityStack2.getActivities();
        Iterator iterator = activities.iterator();
        while(iterator.hasNext()) {
            Activity activity = (Activity)((WeakReference)iterator.next()).get();
            if(activity instanceof CacheableWebViewActivity) {
                CacheableWebViewActivity cacheableWebViewActivity = (CacheableWebViewActivity)activity;
                // Returns false when no tracked web view matches the hash.
                if(webviewHash.equals(""+cacheableWebViewActivity.getWebview().hashCode())) {
                    isOpenedByhost = cacheableWebViewActivity.getIsOpenByHost();
                    break;
                }
            }
        }
        return isOpenedByhost;
    }

    public static PluginInfo getTopPluginInfo() {
        PluginInfo pluginInfo = null;
        List<WeakReference<Activity>> activities = ActivityStack2.getActivities();
        // The first web-view activity found from the end decides the result, even when its
        // presenter is null; entries before it are not consulted.
        for(int i =  activities.size() - 1; i >= 0; i--) {
            Activity activity = (Activity) ((WeakReference)activities.get(i)).get();
            if(activity instanceof CacheableWebViewActivity) {
                CacheableWebViewActivity cacheableWebViewActivity = (CacheableWebViewActivity)activity;
                if (cacheableWebViewActivity.getPresenter() != null) {
                    pluginInfo = cacheableWebViewActivity.getPresenter().getPluginInfo();
                }
                return pluginInfo;
            }
        }
        return null;
    }

    /**
     * 指定WebView配置URL打开插件页面
     */
    public static void openPluginWebView(final String url, final String title, final String pluginUid, final String isJump) {

        // An empty url returns before any work is queued.
        if (TextUtils.isEmpty(url)) return;
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.url = url;
                pluginInfo.title = "加载中";
                pluginInfo.pluginUid = pluginUid;
                pluginInfo.isJump = isJump;
                // 跳转参数解析失败时不再跳转
                if ("Y".equals(pluginInfo.isJump)) {
                    if (PluginLinkParser.parseLinkParams(pluginInfo) == null) {
                        pluginInfo.isJump = "N";
                    }
                }

                Context context = PAAnydoorInternal.getInstance().getContext();
                Intent intent = new Intent(context, CacheableWebViewActivity.class);
                Bundle bundle = new Bundle();
                // The activity receives its PluginInfo under "plugin", the key
                // reportAdEventFromIntent also reads.
                bundle.putSerializable("plugin", pluginInfo.clone());
                intent.putExtras(bundle);

                // The SDK context may not be an activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }
        });

    }

}
