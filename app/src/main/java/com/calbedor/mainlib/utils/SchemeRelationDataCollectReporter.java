/*
 * Reports which page opened which scheme target. addRecord sorts the calling Context into the
 * browser page, the RN page, the Flutter page or any other native page, then picks a source detail
 * for it and sends one template log entry. Browser pages pass their URL through currentH5Url or
 * the url argument. Flutter pages are tracked through a list of URLs that grows whenever a Flutter
 * page is the target and is trimmed against the live activity stack before each record.
 */
package com.calbedor.mainlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收集协议调用关系数据并上报
 * <p>
 * 来源类型有下面四种：
 * 1. H5->协议->跳转
 * 2. RN->协议->跳转
 * 3. Flutter->跳转
 * 4. 其余原生页面->跳转
 */
public class SchemeRelationDataCollectReporter {
    public static final String TAG = SchemeRelationDataCollectReporter.class.getSimpleName();
    public static final String H5 = CommBrowserActivity.class.getName();
    public static final String  RN = AHCommRNActivity.class.getName();
    /**
     * Matched as a class-name string, so it must equal the Flutter activity's fully qualified
     * name.
     */
    public static final String FLUTTER = "com.calbedor.flutterlaunch.boost.AHBoostFlutterActivity";
    /**
     * 日志类型：协议调用关系数据收集
     */
    public static final  int TYPE_SCHEME_RELATION_DATA_COLLECT     = 280000;
    public static final  int TYPE_SUB_FROM_H5                      = 280001;
    public static final  int TYPE_SUB_FROM_RN                      = 280002;
    public static final  int TYPE_SUB_FROM_FLUTTER                 = 280003;
    public static final  int TYPE_SUB_FROM_NATIVE                  = 280004;
    /**
     * 因为协议打开flutter的url可能是多个，所以用栈来存储
     */
    private static ArrayList<String> flutterUrls = new ArrayList<>();

    /**
     * Written from outside this class; addRecord falls back to it when a browser source passes no
     * url, and resets it to "" after every browser-sourced record.
     */
    public static String currentH5Url = "";



    public static void addRecord(Context context, Intent intent, int startType, String url) {
        if (context == null || intent == null){
            return;
        }
        // Trimming first makes the last entry of flutterUrls match the Flutter page now in front
        // before the Flutter branch reads it.
        checkFlutterRecord();
        int type;
        String fromClass;
        String targetClass;
        String detail;
        String targetScheme;
        fromClass = context.getClass().getName();
        targetClass = getTargetClass(context, intent);
        if (intent.getData() != null){
            targetScheme = intent.getData().toString();
        } else {
            targetScheme = "";
        }

        LogUtil.v(TAG, "addRecord \ntargetScheme = " + targetScheme + "\nfromClass = " + fromClass + "\ntargetClass = " + targetClass);
        // getClass().getName() is never empty, so in practice this returns when getTargetClass
        // found neither an explicit component nor a resolvable activity.
        if (TextUtils.isEmpty(fromClass) || TextUtils.isEmpty(targetClass)){
            return;
        }

        if (fromClass.equals(H5)){
            type = TYPE_SUB_FROM_H5;
            detail = url;
            if (TextUtils.isEmpty(detail)){
                // A browser record with no url and no stored currentH5Url is not reported, but
                // currentH5Url is still cleared below.
                detail = currentH5Url;
            }
            if (isNotEmpty(detail)) {
                generalTempReportLog(type, detail, targetScheme, fromClass, context);
            }
            currentH5Url = "";
        } else if (fromClass.equals(RN)){
            type = TYPE_SUB_FROM_RN;
            detail = url;
            if (isNotEmpty(detail)) {
                generalTempReportLog(type, detail, targetScheme, fromClass, context);
            }
        } else if (fromClass.equals(FLUTTER)){
            type = TYPE_SUB_FROM_FLUTTER;
            detail = "";
            // Reads the last entry without removing it, e.g. with two Flutter pages open the
            // second page's URL is reported.
            if (!flutterUrls.isEmpty()) {
                detail = flutterUrls.get(flutterUrls.size() - 1);
                generalTempReportLog(type, detail, targetScheme, fromClass, context);
            }
        } else {
            // Any other activity reports its own class name as the detail, so native sources are
            // reported whenever the target resolves.
            type = TYPE_SUB_FROM_NATIVE;
            detail = fromClass;
            generalTempReportLog(type, detail, targetScheme, fromClass, context);
        }

        // After reporting, a link into the Flutter page pushes its url query parameter, e.g.
        // url=abc adds "abc"; a link without that parameter adds nothing.
        if (targetClass.equals(FLUTTER)) {
            if (isNotEmpty(targetScheme)){
                Uri uri = Uri.parse(targetScheme);
                String url2 = uri.getQueryParameter("url");
                if (isNotEmpty(url2)) {
                    flutterUrls.add(url2);
                    LogUtil.e(TAG, "addFlutterRecord1 \nurl = " + url2);
                }
            }
        }

    }

    /**
     * Counts live Flutter activities in ActivityStack and drops entries from the end until the
     * list is no longer than that count, e.g. three URLs with two live Flutter pages leaves the
     * first two; zero live pages clears the list.
     */
    private static void checkFlutterRecord(){
        int count = 0;
        List<Activity> activityList = ActivityStack.getActivityList();
        for (Activity activity : activityList) {
            if (activity.getClass().getName().equals(FLUTTER)){
                count++;
            }
        }
        LogUtil.e(TAG, "checkFlutterRecord1 \ncount = " + count);
        LogUtil.e(TAG, "checkFlutterRecord1 \nflutterUrls = " + flutterUrls.size());
        if (count == 0){
            flutterUrls.clear();
        } else {
            while (flutterUrls.size() > count) {
                flutterUrls.remove(flutterUrls.size() - 1);
            }
        }
        LogUtil.e(TAG, "checkFlutterRecord2 \ncount = " + count);
        LogUtil.e(TAG, "checkFlutterRecord2 \nflutterUrls = " + flutterUrls.size());
    }

    //判断字符串是否为空
    private static boolean isNotEmpty(String msg){
        return !TextUtils.isEmpty(msg);
    }

    private static String decode(String url){
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The JSON follows the call site's argument order: from receives the source detail, detail
     * receives the target scheme string, and name is parsed from the source class passed in as
     * targetName. Any exception is printed and swallowed.
     */
    private static void generalTempReportLog(int subTypeId, String from, String detail, String targetName, Context context) {
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("from", from);
            jobject.put("detail", detail);
            String name = AHUIAnalysis.getInstance().parsePlugin(AHUIAnalysis.PluginParser.ComponentType.ACTIVITY, targetName);
            jobject.put("name", TextUtils.isEmpty(name) ? "" : name);
            //组装日志
            TemplateReport.generalTempReportLog(TYPE_SCHEME_RELATION_DATA_COLLECT,subTypeId, "协议调用关系数据收集", jobject.toString());
            LogUtil.d(TAG, "generalTempReportLog \nsubLogType = " + subTypeId + "\nuserDefined = " + jobject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    private static String getTargetClass(Context context, Intent intent) {
        // An explicit component wins; otherwise the first activity that PackageManager resolves
        // for the implicit intent is used, and "" is returned when none matches or the lookup
        // throws.
        String targetClass = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
        try {
            if (TextUtils.isEmpty(targetClass)){
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
                if (infos != null && !infos.isEmpty()) {
                    targetClass = infos.get(0).activityInfo.name;
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getTargetClass", e);
        }
        return targetClass;
    }
}
