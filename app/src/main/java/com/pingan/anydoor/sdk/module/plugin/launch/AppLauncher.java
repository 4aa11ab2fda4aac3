package com.pingan.anydoor.sdk.module.plugin.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PluginManagerModule;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP启动器
 */
public class AppLauncher {
   public static boolean launchByUri(Context mContext, String uri, String BundlePars) {
        if (uri == null || mContext == null) {
            return false;
        }

        try {
            Intent toLaunch = new Intent();
            toLaunch.setAction(Intent.ACTION_VIEW);
            toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toLaunch.setData(Uri.parse(uri));

            Intent intent1 = resolveAppIntent(mContext, toLaunch);

            if (intent1 != null) {
                // getData is non-null here because resolveSchemeIntent always sets the scheme URI.
                intent1.setData(Uri.parse(intent1.getData().toString() + buildActionQuery("openApp", uri)));

                if (!TextUtils.isEmpty(BundlePars)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundlePars", BundlePars);
                    intent1.putExtras(bundle);
                }

                mContext.startActivity(intent1);
                return true;
            } else if (canResolveIntent(mContext, toLaunch)) {
                mContext.startActivity(toLaunch);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }
   /**
    * Returns false when there is no SDK context, nothing to launch, or startActivity throws.
    */
   public static boolean launchAppByPackage(String packageName) {
        Intent intent = null;

        if (PAAnydoorInternal.getInstance().getContext() != null) {
            intent = resolveSchemeIntent(packageName);

            if (intent != null) {
                intent.setData(Uri.parse(intent.getData().toString() + buildActionQuery("openApp", "startLaunch")));
            } else if (PAAnydoorInternal.getInstance().getContext().getPackageManager() != null) {
                intent = PAAnydoorInternal.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            }
        }

        if (intent != null) {
            try{
                PAAnydoorInternal.getInstance().getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.e(e);
                return false;
            }

            return true;
        }
        return false;
    }
   /**
    * Exceptions from startActivity are not caught here, unlike launchByUri. A null context makes
    * resolveAppIntent return null and canResolveIntent return false, so the result is false.
    */
   public static boolean launchComponent(Context mContext, String packageName, String className, String bundlePars) {
        Intent mIntent = new Intent();
        ComponentName cn = new ComponentName(packageName, className);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setComponent(cn);
        Intent intent1 = resolveAppIntent(mContext, mIntent);

        if (intent1 != null) {
            // When redirected to the scheme intent, the component details travel in the uristr
            // extra as
            // "?action=openApp&target=startClass&class=<className>&package=<packageName>", not in
            // the intent data.
            intent1.putExtra("uristr", buildActionQuery("openApp", "startClass")
                + "&class=" + className + "&package=" + packageName);
            if (!TextUtils.isEmpty(bundlePars)) {
                Bundle bundle = new Bundle();
                bundle.putString("BundlePars", bundlePars);
                intent1.putExtras(bundle);
            }
            mContext.startActivity(intent1);
            return true;
        } else if (canResolveIntent(mContext, mIntent)) {
            if (!TextUtils.isEmpty(bundlePars)) {
                Bundle bundle = new Bundle();
                bundle.putString("BundlePars", bundlePars);
                mIntent.putExtras(bundle);
            }
            mContext.startActivity(mIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 构建入参-无业务参数
     */
    private static String buildActionQuery(String key, String flag) {
        // Only the target value is URL-encoded; if UTF-8 is reported unsupported, the value is
        // appended raw.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("?action=" + key + "&target=" + URLEncoder.encode(flag, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.e(e);
            builder.append("?action=" + key + "&target=" + flag);
        }
        // Each call also posts a route event asking for the current plugin info, with an empty
        // callback, so every built query has this side effect.
        PluginManagerModule.getInstance().getRoute().postEvent("anydoorsdk://anydoor/h5Container/getCurrentPluginInfo?param=",
            PAAnydoorInternal.getInstance().getContext(), new IModuleCallback() {

                @Override
                public void callback(boolean isClose, String msg) {
                }
            });
        return builder.toString();
    }

    /**
     * 构建 包名://anydoor 的scheme Intent，无法解析时返回null
     */
    private static Intent resolveSchemeIntent(String sPackage) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sPackage + "://anydoor"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canResolveIntent(PAAnydoorInternal.getInstance().getContext(), intent)) {
            return intent;
        }
        return null;
    }

    /**
     * 判断Intent是否有可处理的Activity
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null)
            return false;
        PackageManager packageManager;
        List<ResolveInfo> activities;
        packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for implicit intents.
        activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && activities.size() != 0;
    }

    public static boolean canOpenUri(Context context, String schema) {
        if (context == null || TextUtils.isEmpty(schema))
            return false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(schema));
        return canResolveIntent(context, intent);
    }

    /**
     * 仅检查第一个解析结果：非RouterActivity时返回其包名对应的scheme Intent
     */
    public static Intent resolveAppIntent(Context context, Intent intent) {

        if (context == null || intent == null)
            return null;
        PackageManager packageManager;
        List<ResolveInfo> activities;
        packageManager = context.getPackageManager();
        activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            // A RouterActivity match breaks out to return null, so callers fall back to the plain
            // intent. Any other match returns the scheme intent, which may itself be null.
            for (ResolveInfo resolve : activities) {
                if (resolve.activityInfo.name.equals("com.pingan.anydoor.anydoormain.RouterActivity"))
                    break;
                return resolveSchemeIntent(resolve.activityInfo.packageName);
            }
        }
        return null;
    }

    /**
     * pluginName is the package for package and component launches, beanStr is the class name, and
     * packageName is passed on only as the BundlePars extra. A non-empty uri wins. Otherwise an
     * empty beanStr means launch by package, and a non-empty one means launch that component.
     */
    public static boolean launchPluginApp(String pluginName, String uri, String beanStr, String packageName, PluginInfo pluginInfo) {
        // Each path logs an attempt event and then exactly one success or failure event.
        trackLaunch("尝试调起app对应位置", pluginName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : "", pluginInfo != null ? pluginInfo.getIdeaId() : "", pluginInfo != null ? pluginInfo.getCategory() : "");
        if (PAAnydoorInternal.getInstance().getContext() == null){
            trackLaunch("未成功调起app对应位置", pluginName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : "", pluginInfo != null ? pluginInfo.getIdeaId() : "", pluginInfo != null ? pluginInfo.getCategory() : "");
            return false;
        }
        if (TextUtils.isEmpty(pluginName) && TextUtils.isEmpty(uri)){
            trackLaunch("未成功调起app对应位置", pluginName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : "", pluginInfo != null ? pluginInfo.getIdeaId() : "", pluginInfo != null ? pluginInfo.getCategory() : "");
            return false;
        }

        boolean launchSuccess = false;
        if (!TextUtils.isEmpty(uri)) {
            // URI launches use the current activity rather than the application context; a null
            // activity makes launchByUri return false.
            launchSuccess = launchByUri(PAAnydoorInternal.getInstance().getActivity(), uri, packageName);
        } else {
            if (TextUtils.isEmpty(beanStr)) {
                launchSuccess = launchAppByPackage(pluginName);
            } else {
                launchSuccess = launchComponent(PAAnydoorInternal.getInstance().getContext(), pluginName, beanStr, packageName);
            }
        }
        Logger.d("AnyDownloadManager",
            "启动App:" + pluginName+"  uri:"+uri);

        if (launchSuccess){
            //埋点
            trackLaunch("成功调起app对应位置", pluginName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : "", pluginInfo != null ? pluginInfo.getIdeaId() : "", pluginInfo != null ? pluginInfo.getCategory() : "");
            return true;
        }
        trackLaunch("未成功调起app对应位置", pluginName, uri, pluginInfo != null ? pluginInfo.getPluginUid() : "", pluginInfo != null ? pluginInfo.getIdeaId() : "", pluginInfo != null ? pluginInfo.getCategory() : "");
        return false;
    }

    /**
     * 获取跳转地址
     */
    public static String getJumpLink(PluginInfo plugInfoBean) {
        if (plugInfoBean == null) {
            return ""; //解析失败
        }
        String jumpingLink = plugInfoBean.getJumpingLink();
        if ("U".equals(plugInfoBean.getDisplayScenarios())) {
            return "";
        }
        String pluginAppName = plugInfoBean.getJumpAppPackageAndroid();
        // Returns "" for a null bean, for scenario "U", when there is neither link nor package, or
        // when there is no link and the package is not installed. Every other case returns the
        // stored link.
        if (TextUtils.isEmpty(jumpingLink) && TextUtils.isEmpty(pluginAppName)) {
            return ""; //解析失败
        } else if (TextUtils.isEmpty(jumpingLink) && !TextUtils.isEmpty(pluginAppName)) {
            boolean isAppExisted = isPackageInstalled(plugInfoBean.getJumpAppPackageAndroid());
            if (!isAppExisted) {
                return "";
            }
        }
        return jumpingLink;
    }

    /**
     * Category comes from ClassTypeConfig. JumpTo is the uri when non-empty, else pluginName, else
     * "".
     */
    public static void trackLaunch(String eventName,String pluginName,String uri,String pluginUid,String ideaId, String category){
        Map<String, String> params = new HashMap<String, String>();
        params.put("PluginId", pluginUid);
        params.put("IdeaId", ideaId);
        params.put("Category", ClassTypeConfig.getClassType());
        if ( TextUtils.isEmpty(uri) ){
            if ( pluginName == null ) {
                params.put("JumpTo", "");
            }else{
                params.put( "JumpTo", pluginName );
            }
        } else {
            params.put( "JumpTo", uri );
        }
        TDManager.setSDKLinkTalkData("插件调起APP", eventName, params);
    }

    /**
     * 检查app是否安装
     */
    public static boolean isPackageInstalled(String appPackage){
        // getPackageInfo throws for an unknown package. That or any other exception, such as a
        // missing context, leaves packageInfo null and gives false.
        PackageInfo packageInfo = null;
        try{
            packageInfo = PAAnydoorInternal.getInstance().getContext().getPackageManager().getPackageInfo(appPackage,0);
        }catch (Exception ex){}
        if(packageInfo != null){
            return true;
        }else{
            return false;
        }
    }
}
