/*
 * Gathers diagnostics when plugin components fail and sends them through TemplateReport, always
 * with 150000 as the first code and a code per kind of failure. Exception monitors turn the
 * throwable and its cause chain into text. reportLog then builds a JSON payload from the target
 * URI or intent, the calling context, this app's running processes, the plugin list and how the
 * package manager resolves the intent. For activity failures it also tries to recover an implicit
 * intent by matching it through IntentResolver, setting the explicit class and launching it again.
 * isPluginsInited gates service starts and reports when plugins aren't ready, and isClose lets an
 * A/B test value open or close that gate outside debug builds.
 */
package com.calbedor.mainlib.common.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.ahmanifestparser.IntentResolver;
import com.calbedor.ahmanifestparser.entity.ActivityEntity;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginTracer {

    /**
     * Passed as the second code to generalTempReportLog; the provider, activity, service and
     * broadcast codes go through pluginExceptionMonitor, while the others are sent directly by
     * reportLog or handleImplicitIntent.
     */
    private static final int PLUGIN_PROVIDER_EXCEPTION_SUBCODE = 150101;
    private static final int PLUGIN_ACTIVITY_EXCEPTION_SUBCODE = 150102;
    private static final int PLUGIN_SERVICE_EXCEPTION_SUBCODE = 150103;
    private static final int PLUGIN_BROADCAST_EXCEPTION_SUBCODE = 150104;
    private static final int PLUGIN_ACTIVITY_DEBUG_SUBCODE = 150112;
    private static final int PLUGIN_NOT_INITED = 150111;

    private static final int PLUGIN_ACTIVITY_CLASSNAME_NOTFOUND = 150113;
    private static final int PLUGIN_ACTIVITY_INTENT_NOTMATCH = 150114;

    private static final int PLUGIN_ACTIVITY_INTENT_MATCH_BUT_USE_CLASSNAME_ = 150115;


    /**
     * Name of the A/B test value read by isClose; the gate is open only when that value equals
     * HOOK_ACTIVITY_OPEN.
     */
    private static final String HOOK_ACTIVITY_VAR = "android_support_service_load_res";
    private static final String HOOK_ACTIVITY_CLOSE = "A";
    private static final String HOOK_ACTIVITY_OPEN = "B";

    public PluginTracer() {
    }

    public static void pluginProviderExceptionMonitor(Context context, Uri uri,Throwable throwable) {
        pluginExceptionMonitor(context,uri,null,throwable,PLUGIN_PROVIDER_EXCEPTION_SUBCODE);
    }

    /**
     * The report is sent first, then recovery is attempted, which may launch the activity again.
     */
    public static void pluginActivityExceptionMonitor(Context context, Intent intent,Throwable throwable) {
        pluginExceptionMonitor(context,null,intent,throwable,PLUGIN_ACTIVITY_EXCEPTION_SUBCODE);
        handleImplicitIntent(context,intent);
    }

    /**
     * this function will handle exception of activity
     * like show warning on console
     * like correct component class name reference
     */
    public static void handleImplicitIntent(Context context, Intent intent) {

        // The intent must be non-null, since it is dereferenced at once. An intent naming a class
        // is only reported as class-not-found; an implicit one goes on to IntentResolver matching.
        String targetClass = "";
        if (intent.getComponent() != null) {
            targetClass = intent.getComponent().getClassName();
        }

        //显式指定类名，找不到
        if (!TextUtils.isEmpty(targetClass)) {
            if(LogUtil.isDebug) {
                LogUtil.e("PluginTracer", "显式Intent指定类名，找不到:" + intent);
            }
            try {
                reportLog(context, null, intent, "显式Intent指定类名，找不到:" + intent, "can't match any Activity by targetClass:" + targetClass, PLUGIN_ACTIVITY_CLASSNAME_NOTFOUND);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        ActivityEntity matchedActivity = IntentResolver.matchActivity(context, intent);

        //隐式不显式intent匹配不到，确认是scheme自身错误
        if (matchedActivity == null) {

            // Before the resolver has loaded, a null match says nothing about the scheme, so only
            // a debug warning is logged and no report is sent.
            if(!IntentResolver.hasInited()){
                if(LogUtil.isDebug){
                    Log.w("PluginTracer", "IntentResolver 未初始化:" + intent);
                }
            } else{
                if(LogUtil.isDebug) {
                    Log.e("PluginTracer", "Scheme自身错误，确实找不到:" + intent);
                }
                try {
                    reportLog(context, null, intent, "Scheme自身错误，确实找不到:" + intent, "can't match any Activity by intent:" + intent.toString(), PLUGIN_ACTIVITY_INTENT_NOTMATCH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        //隐式intent可唯一匹配，则使用其全名形式
        intent.setClassName(context,matchedActivity.getName());
        if(LogUtil.isDebug){
            Log.i("PluginTracer", "Scheme自身正确，尝试显式指定Activiy类名的方式:" + intent);
        }

        // This is sent with the intent text as its title and no body, before the relaunch.
        TemplateReport.generalTempReportLog(150000,PLUGIN_ACTIVITY_INTENT_MATCH_BUT_USE_CLASSNAME_ ,intent.toString(),null);
        IntentHelper.invokeActivity(context, intent);
    }

    public static void pluginServiceExceptionMonitor(Context context, Intent service,Throwable throwable) {
        pluginExceptionMonitor(context,null,service,throwable,PLUGIN_SERVICE_EXCEPTION_SUBCODE);
    }

    public static void pluginReceiverExceptionMonitor(Context context, Intent intent,Throwable throwable) {
        pluginExceptionMonitor(context,null,intent,throwable,PLUGIN_BROADCAST_EXCEPTION_SUBCODE);
    }

    public static void pluginActivityDebugMonitor(Context context, Intent intent) {
        try {
            // The title is the calling context's class name and the error text is empty.
            reportLog(context,null,intent,context.getClass().getName(),"",PLUGIN_ACTIVITY_DEBUG_SUBCODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void pluginExceptionMonitor(Context context, Uri uri, Intent intent,Throwable throwable, int subCode) {
        //1、非插件，不监控
        if(!PluginConstant.isPlugin()){
            return;
        }

        // 2、监控开始
        try {
            String exceptionContent = "";
            try {
                // The top trace is written, then each cause's trace after the marker string; if
                // formatting fails, the report still goes out with empty error text.
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                throwable.printStackTrace(printWriter);
                Throwable cause = throwable.getCause();
                while (cause != null) {
                    printWriter.print("CAUSO634#");
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                exceptionContent = info.toString();
                printWriter.close();
                info.close();
            } catch (Exception writeException) {
                writeException.printStackTrace();
            }

            reportLog(context,uri,intent,throwable.getClass().getName(),exceptionContent,subCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void reportLog(Context context,Uri uri, Intent intent,String title,String exceptionContent, int subCode) throws JSONException {
        // The context must be non-null whenever an intent is given. A non-null intent overwrites
        // any targetScheme taken from the uri. With a null intent, the intent-only keys are
        // absent, and ActivityInfo and resolveActivity are empty strings.
        JSONObject jInfo = new JSONObject();
        jInfo.put("errormsg", exceptionContent);
        if(uri!=null){
            jInfo.put("targetScheme",uri.toString());
        }
        if (intent != null) {
            jInfo.put("targetScheme",intent.getData()!=null?intent.getData().toString():"");
            jInfo.put("targetClass",intent.getComponent()!=null?intent.getComponent().getClassName():"");
            jInfo.put("targetInfo",intent.toString());

            // The empty default stays unless the context is an Activity whose launch intent
            // carries data.
            jInfo.put("fromScheme","");
            if(context instanceof Activity){
                Activity activity = (Activity)context;
                if(activity.getIntent() != null && activity.getIntent().getData()!=null){
                    jInfo.put("fromScheme",activity.getIntent().getData().toString());
                }
            }
            jInfo.put("fromClass",context.getClass().getName());
        }
        jInfo.put("ProcessInfo", genProcessInfo());
        jInfo.put("PluginsInfo",createPluginsInfo());
        // Each value here is itself a string, so plugin details nest as JSON text inside this
        // payload.
        jInfo.put("ActivityInfo", getActivityInfo(context, intent));
        jInfo.put("resolveActivity", checkIntent(context, intent));

        L.e("PluginTracer:" + jInfo.toString() + "; sublogType:" + subCode);


        TemplateReport.generalTempReportLog(150000,subCode,title,jInfo.toString());
    }

    /**
     * The class the package manager would pick for the intent, or a fixed message when none
     * resolves.
     */
    private static String checkIntent(Context context, Intent intent) {
        if (intent == null) {
            return "";
        }
        ComponentName resolveActivity = intent.resolveActivity(context.getPackageManager());
        if (resolveActivity == null) {
            return "Can't resolveActivity";
        } else {
            return resolveActivity.getClassName();
        }
    }

    private static String getActivityInfo(Context context, Intent intent) {
        if (intent == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, and
        // only the first match is named.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (CollectionUtils.isEmpty(resolveInfos)) {
            return "Can't find ResolveInfo by Intent: ";
        } else {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            ActivityInfo activityInfo = resolveInfo.activityInfo;

            if (L.debugLogEnable) {
                L.w("loadViewByIntent:" + intent + "; ActivityName: " + activityInfo.name);
            }

            return activityInfo.name;

        }
    }


    /**
     * A JSON failure is recorded under its own key instead of propagating, so the caller always
     * gets a string.
     */
    private static String createPluginsInfo(){
        JSONObject jInfo = new JSONObject();
        try {

            boolean isInited = PluginsInfo.getInstance().isInited();
            jInfo.put("isInited",isInited);
            if(isInited){
                String pluginslist = getPluginsList();
                jInfo.put("PluginsList", pluginslist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jInfo.put("JSONException:", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return jInfo.toString();
    }

    /**
     * 获取插件列表
     */
    private static String getPluginsList() {
        // Each plugin becomes {"n": package, "v": version, "m": md5, "s": 0, or -1 when invalid};
        // null entries are skipped, entries whose fields throw are dropped silently, and a null
        // list gives "".
        String pluginList = "";
        List<ApkEntity> plugins = PluginsInfo.getInstance().getPluginsInfo();
        if (plugins != null) {
            JSONArray array = new JSONArray();
            for (ApkEntity plugin : plugins) {
                if (plugin != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("n", plugin.getPackageName());
                        obj.put("v", plugin.getVersion());
                        obj.put("m", plugin.getMd5());
                        int status = 0;
                        if (!plugin.isValid()) {
                            status = -1;
                        }
                        obj.put("s", status);
                        array.put(obj);
                    } catch (Exception e) {
                    }
                }
            }
            pluginList = array.toString();
        }
        return pluginList;
    }

    /**
     * 检查插件是否初始化情况
     */
    public static boolean isPluginsInited(Context context, Uri uri, Intent intent) {
        // This returns true, letting the caller proceed, when the gate is closed, in non-plugin
        // builds, or when the check itself throws. It returns false only when PluginsInfo reports
        // not initialised, after a report carrying the current thread's stack has been sent.
        if(isClose()){
            return true;
        }

        //1、非插件，不监控
        if(!PluginConstant.isPlugin()){
            return true;
        }

        try {
            boolean isInited = PluginsInfo.getInstance().isInited();
            if (!isInited) {
                L.e("isPluginsInited:" + isInited);
                reportLog(context, uri, intent, context.getClass().getName(), getThreadStack(), PLUGIN_NOT_INITED);
            }
            return isInited;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private static String getThreadStack() {
        StringBuilder sb = new StringBuilder();
        // The frames include getStackTrace and this helper's own calls, one per line.
        StackTraceElement[] stackElementList = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : stackElementList) {
            sb.append(s.toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Example output: " process:com.app(current) process:com.app:push", with the calling process
     * marked.
     */
    static String genProcessInfo(){
        StringBuilder sb = new StringBuilder();
        for(String process : getProcesses(getApplicationContext())){
            sb.append(" process:").append(process);
        }
        return sb.toString();
    }

    private static Context getApplicationContext() {
        return AHBaseApplication.getContext();
    }

    /**
     * A null process list yields an empty list; processes are kept when their name contains the
     * package name as a substring.
     */
    private static List<String> getProcesses(Context context){
        int pid = android.os.Process.myPid();

        List<String> processes = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am.getRunningAppProcesses() == null){
            return processes;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if(!processInfo.processName.contains(context.getPackageName())){
                continue;
            }
            if (processInfo.pid == pid) {
                processes.add(processInfo.processName + "(current)");
            } else {
                processes.add(processInfo.processName);
            }
        }
        return processes;
    }

    public static boolean isClose(){
        // Debug builds always keep the gate open by returning false.
        if (AHClientConfig.getInstance().isDebug())
            return false;
        boolean close = true;
        try {
            AHABTesting ababTesting = AHABTesting.get();
            String activityVar = ababTesting.getTestVersionCrossProcess(AHBaseApplication.getContext(), HOOK_ACTIVITY_VAR, true);
            L.d("hook_activity_var:" + activityVar);
            // Any value other than HOOK_ACTIVITY_OPEN closes the gate, and a Throwable from the
            // testing library leaves it closed, so isPluginsInited then returns true without
            // checking.
            close = !HOOK_ACTIVITY_OPEN.equals(activityVar);
        } catch (Throwable ignored) {}

        return close;
    }
}
