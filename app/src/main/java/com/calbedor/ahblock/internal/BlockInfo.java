/*
 * Collects device, app and user details for one main-thread block and turns them into a JSON
 * report. newInstance fills the fields from AHBaseBlockContext and the system, and the setters add
 * the main-thread stack and start time. flushString then reads all-thread stacks and ANR data from
 * AHTraceFileHelper and builds jsonObject, setting flag_success. Callers should check isSuccess
 * before using getJsonObj. Free-text blocks are URL-encoded so each fits in a single JSON string.
 */
package com.calbedor.ahblock.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.ahblock.anr.AHTraceFileHelper;
import com.calbedor.ahblock.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 封装捕获anr的信息，生成json
 */
public class BlockInfo implements AHBlockConst {
    public String versionName;
    public int versionCode;
    public String imei;             // IMEI
    public String uid;             // 用户ID
    public String network;         // 网络
    public String model;        // 机型
    public String apiLevel;     // android版本
    public String channel;       //渠道标识
    public String processName;      // 进程名称
    public String freeMemory;
    public String freeSDcard;
    public String timeStart; //开始时间
    /**
     * Starts as an empty list, but setMainStackEntries can replace it with null, which flushString
     * treats the same as empty.
     */
    public ArrayList<String> threadStackEntries = new ArrayList<>();//主线程堆栈
    /**
     * Becomes true only after every field has been put into jsonObject; while it is true,
     * flushString returns at once without rebuilding.
     */
    public boolean flag_success;
    /**
     * Stays null until flushString gets ANR state info from AHTraceFileHelper.
     */
    JSONObject jsonObject;

    protected BlockInfo() {
    }

    /**
     * Each lookup that can fail is guarded, so a usable object is always returned, with fallback
     * values in place of missing data.
     */
    public static BlockInfo newInstance() {
        BlockInfo info = new BlockInfo();
        Context context = AHBaseBlockContext.get().provideContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            info.versionCode = packageInfo.versionCode;
            info.versionName = packageInfo.versionName;
        } catch (Throwable e) {
            info.versionName = "-1";
            info.versionCode = -1;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            info.imei = tm.getDeviceId();
        } catch (Throwable e) {
            info.imei = "empty_imei";
        }
        info.model = Build.MODEL;
        info.apiLevel = Build.VERSION.RELEASE;
        info.uid = AHBaseBlockContext.get().provideUid();
        info.network = AHBaseBlockContext.get().provideNetworkType();
        info.channel = AHBaseBlockContext.get().provideChannel();
        info.processName = Util.getProcessName(context);
        info.freeMemory = Util.getFreeMemory(context);
        info.freeSDcard = Util.getInternalFreeSDpace(context);

        return info;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show up in the
     * report.
     */
    public BlockInfo setMainStackEntries(ArrayList<String> threadStackEntries) {
        this.threadStackEntries = threadStackEntries;
        return this;
    }


    /***
     * 记录主线程消息时间消耗
     */
    public BlockInfo setMainThreadTimeCost(long timeStart, long timeEnd) {
        this.timeStart = String.valueOf(timeStart);
        return this;
    }

    /**
     * Calling this more than once is allowed: after a success it does nothing, and after a failure
     * it repeats every step.
     */
    public BlockInfo flushString() {
        if (!flag_success) {

            // These all-thread stacks are captured at flush time, apart from the main-thread stack
            // set earlier.
            ArrayList<String> list = Util.getThreadStackEntries();

            AHTraceFileHelper.getInstance().startAnrCatch(AHBaseBlockContext.get().provideContext());
            ActivityManager.ProcessErrorStateInfo logcatInfo = AHTraceFileHelper.getInstance().getAnrStateInfo();
            String content = AHTraceFileHelper.getInstance().getTraceFileStr();

            // Without ANR state no JSON is built and flag_success stays false, so a later call
            // retries the whole capture.
            if (logcatInfo == null) {
                flag_success = false;
                return this;
            }

            jsonObject = new JSONObject();
            try {
                String qua = Util.getReason(logcatInfo, AHBaseBlockContext.get().provideQualifier());
                jsonObject.put("qua", qua);
                jsonObject.put("quaMd5", Util.md5(qua));
                jsonObject.put("versionName", versionName);
                jsonObject.put("versionCode", versionCode);
                jsonObject.put("imei", imei);
                jsonObject.put("uid", uid);
                jsonObject.put("network", network);
                jsonObject.put("model", model);
                jsonObject.put("apiLevel", apiLevel);
                jsonObject.put("process", processName);
                jsonObject.put("freeMemory", freeMemory);
                jsonObject.put("freeSdcard", freeSDcard);
                jsonObject.put("timeStart", timeStart);
                jsonObject.put("channel", channel);

                // Each entry gets CRLF appended before encoding, e.g. ["a b","c"] becomes "a
                // b\r\nc\r\n" and then "a+b%0D%0Ac%0D%0A".
                if (threadStackEntries != null && !threadStackEntries.isEmpty()) {
                    StringBuilder temp = new StringBuilder();
                    for (String str : threadStackEntries) {
                        temp.append(str).append("\r\n");
                    }
                    jsonObject.put("mainStack", getData(temp.toString()));
                } else {
                    jsonObject.put("mainStack", "");
                }

                if (list != null && !list.isEmpty()) {
                    StringBuilder temp = new StringBuilder();
                    for (String str : list) {
                        temp.append(str).append("\r\n");
                    }
                    jsonObject.put("threadStack", getData(temp.toString()));
                } else {
                    jsonObject.put("threadStack", "");
                }

                if (logcatInfo != null) {
                    // A null or empty tag is stored as "", and its MD5 is taken from that same
                    // string.
                    String logcatAnrTag = !TextUtils.isEmpty(logcatInfo.tag) ? logcatInfo.tag : "";
                    jsonObject.put("logcatAnrTag", logcatAnrTag);
                    jsonObject.put("anrTagMd5", Util.md5(logcatAnrTag));
                    jsonObject.put("logcatAnr", getData(logcatInfo.longMsg));
                } else {
                    jsonObject.put("logcatAnrTag", "");
                    jsonObject.put("anrTagMd5", "");
                    jsonObject.put("logcatAnr", "");
                }

                if (!TextUtils.isEmpty(content)) {
                    jsonObject.put("traceFile", getData(content));
                } else {
                    jsonObject.put("traceFile", "");
                }
                flag_success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Encodes with UTF-8 in form style, so spaces become "+" and line breaks become %0D%0A.
     */
    private String getData(String temp) throws UnsupportedEncodingException {
        return URLEncoder.encode(temp, "UTF-8");
    }

    public boolean isSuccess() {
        return flag_success;
    }

    /**
     * May be null or partly filled unless isSuccess returns true.
     */
    public JSONObject getJsonObj() {
        return jsonObject;
    }

}
