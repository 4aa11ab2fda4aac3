/*
 * Gathers device, app and timing details for one detected stall and turns them into a JSONObject
 * for reporting. newInstance fills the static fields from the AHBaseBlockContext singleton and
 * Util, and the chained setters add stacks, timing, CPU data and block type. Then exactly one of
 * flushBlockString or flushAnrString builds jsonObject and sets flag_success. Callers read the
 * result through isSuccess and getJsonObj, so the flush call has to come after the setters it
 * depends on.
 */
package com.calbedor.ahblock.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.ahblock.anr.AHTraceFileHelper;
import com.calbedor.ahblock.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class AHBlockInfo implements AHBlockConst {
    /**
     * Stays null until a flush method builds it; each successful flush replaces it with a new
     * object, while the early no-error return in flushAnrString leaves it as it was.
     */
    JSONObject jsonObject;
    public String uid;
    public String channel;
    public String imei;
    public String sdkversion;
    public String model;
    public String apiLevel;
    public int versionCode;
    public String versionName;
    public String network;
    public String processName;
    public String freeMemory;
    public String freeSDcard;
    public String launchUUID;
    public String totolMemory;
    public String visitpath;
    public String module;
    public String displayUi;
    public String cpuRateInfo;
    public int cpuCode;
    public boolean flag_success;
    public ArrayList<String> threadStackEntries;
    public String timeStartMillis;
    public String timeStart;
    public String timeEnd;
    public long timeCost;
    public long threadTimeCost;
    public boolean flagCpuBusy;
    public int blockType;
    /**
     * Set to 1 by flushAnrString when any stack line or the trace text contains DIRTY_KEY; nothing
     * shown sets it back to 0, so later flushes on the same instance keep reporting 1.
     */
    public int isDirty = 0;
    public static final String DIRTY_KEY = "xposed";
    public String mLongMsg;

    protected AHBlockInfo() {
    }

    /**
     * Reads package version info, falling back to "-1" and -1 (with the error reported) when the
     * lookup throws, then copies identity, environment and memory values from the context
     * singleton and Util; stacks, timing and block type are left for the setters.
     */
    public static AHBlockInfo newInstance() {
        AHBlockInfo info = new AHBlockInfo();

        Context context = AHBaseBlockContext.get().provideContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionCode = packageInfo.versionCode;
            info.versionName = packageInfo.versionName;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            info.versionName = "-1";
            info.versionCode = -1;
        }

        info.imei = AHBaseBlockContext.get().getIMEI();
        info.model = Build.MODEL;
        info.apiLevel = Build.VERSION.RELEASE;
        info.launchUUID = AHBaseBlockContext.get().provideLaunchUUID();

        info.sdkversion = AHBaseBlockContext.get().provideQualifier();
        info.module = AHBaseBlockContext.get().providePluginName();
        info.displayUi = AHBaseBlockContext.get().displayUi();
        info.uid = AHBaseBlockContext.get().provideUid();
        info.network = AHBaseBlockContext.get().provideNetworkType();
        info.channel = AHBaseBlockContext.get().provideChannel();
        info.visitpath = AHBaseBlockContext.get().provideVisitPath();
        info.processName = Util.getProcessName(context);
        info.freeMemory = Util.getFreeMemory(context);
        info.freeSDcard = Util.getInternalFreeSDpace(context);
        info.totolMemory = Util.getTotalMemory(context);
        info.cpuCode = Util.getNumCores();
        return info;
    }

    /**
     * Keeps the caller's list reference; both flush methods read it later to build "mainStack".
     */
    public AHBlockInfo setMainStackEntries(ArrayList<String> list) {
        this.threadStackEntries = list;
        return this;
    }

    /**
     * Stores the raw start epoch milliseconds as a string plus formatted start and end times;
     * timeCost and threadTimeCost are left untouched, unlike the four-argument overload.
     */
    public AHBlockInfo setMainThreadTimeCost(long realTimeStart, long realTimeEnd) {
        timeStartMillis = String.valueOf(realTimeStart);
        timeStart = TIME_FORMATTER.format(realTimeStart);
        timeEnd = TIME_FORMATTER.format(realTimeEnd);
        return this;
    }

    /**
     * Captures every thread's stack before asking AHTraceFileHelper for the process error state
     * and trace file text, so the stacks reflect the moment of the call rather than after the
     * trace work.
     */
    public AHBlockInfo flushAnrString() {
        ArrayList<String> threadList = Util.getThreadStackEntries();

        AHTraceFileHelper.getInstance().startAnrCatch(AHBaseBlockContext.get().provideContext());
        //判断是否有ANR发生
        ActivityManager.ProcessErrorStateInfo logcatInfo = AHTraceFileHelper.getInstance().getAnrStateInfo();

        String traceInfoStr = AHTraceFileHelper.getInstance().getTraceFileStr();


        // With no error state there is no ANR to report, so flag_success is cleared and nothing is
        // written to jsonObject.
        if (logcatInfo == null){
            flag_success = false;
            return this;
        }

        jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkversion", sdkversion);

            // The reason comes from Util.getReason with "unknown" as its fallback; its md5 is
            // stored next to it as "quaMd5".
            String reason = Util.getReason(logcatInfo, "unknown");
            jsonObject.put("qua", reason);
            jsonObject.put("quaMd5", Util.md5(reason));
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
            jsonObject.put("blockTimeStart", timeStart);
            jsonObject.put("blockTimeEnd", timeEnd);
            jsonObject.put("timeStart", timeStartMillis);
            jsonObject.put("channel", channel);
            jsonObject.put("module", module);
            jsonObject.put("launchUUID", launchUUID);

            // Joins the main-thread lines with CRLF and URL-encodes the result; an empty or null
            // list gives "".
            if (threadStackEntries != null && !threadStackEntries.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String item : threadStackEntries) {
                    sb.append(item);
                    sb.append("\r\n");
                    if (!TextUtils.isEmpty(item) && item.contains(DIRTY_KEY)) {
                        isDirty = 1;
                    }
                }
                jsonObject.put("mainStack", getData(sb.toString()));
            } else {
                jsonObject.put("mainStack", "");
            }

            // Uses the all-threads snapshot taken at the top of this method, formatted and checked
            // for DIRTY_KEY the same way as the main stack.
            if (threadList != null && !threadList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String item : threadList) {
                    sb.append(item);
                    sb.append("\r\n");
                    if (!TextUtils.isEmpty(item) && item.contains(DIRTY_KEY)) {
                        isDirty = 1;
                    }
                }
                jsonObject.put("threadStack", getData(sb.toString()));
            } else {
                jsonObject.put("threadStack", "");
            }

            if (logcatInfo != null){
                String anrTag;
                // An empty error-state tag falls back to displayUi, and the md5 is computed on
                // whichever value was chosen.
                if (!TextUtils.isEmpty(logcatInfo.tag)){
                    anrTag = logcatInfo.tag;
                }else{
                    anrTag = displayUi;
                }
                jsonObject.put("logcatAnrTag", anrTag);
                jsonObject.put("anrTagMd5", Util.md5(anrTag));

                mLongMsg = logcatInfo.longMsg;
                // The long message is URL-encoded before it is stored; if it is null, URLEncoder
                // throws, the catch below handles it, and flag_success is not set by this call.
                mLongMsg = getData(mLongMsg);
                jsonObject.put("logcatAnr", mLongMsg);  //可能包含不规则字符
            }else{
                jsonObject.put("logcatAnrTag", displayUi);
                jsonObject.put("anrTagMd5", Util.md5(displayUi));

                mLongMsg = "unknown";
                jsonObject.put("logcatAnr", mLongMsg);
            }

            if (!TextUtils.isEmpty(traceInfoStr)){
                jsonObject.put("traceFile", getData(traceInfoStr));
            }else{
                jsonObject.put("traceFile", "");
            }

            // The trace text is checked for DIRTY_KEY only after the stacks, so "isDirty" reflects
            // all three sources.
            if (!TextUtils.isEmpty(traceInfoStr) && traceInfoStr.contains(DIRTY_KEY)) {
                isDirty = 1;
            }
            jsonObject.put("isDirty", isDirty);

            flag_success = true;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }

        return this;
    }

    /**
     * URL-encodes as UTF-8, so spaces become '+' and line breaks become escapes; for example "a
     * b\r\n" becomes "a+b%0D%0A".
     */
    private String getData(String string) throws UnsupportedEncodingException{
        return URLEncoder.encode(string, "UTF-8");
    }

    public boolean isSuccess() {
        return flag_success;
    }

    public JSONObject getJsonObj() {
        return jsonObject;
    }

    /**
     * Both costs are end minus start; for example real times 1000 and 1600 give timeCost 600, and
     * thread times 200 and 350 give threadTimeCost 150.
     */
    public AHBlockInfo setMainThreadTimeCost(long realTimeStart, long realTimeEnd, long threadTimeStart, long threadTimeEnd) {
        timeStartMillis = String.valueOf(realTimeStart);
        timeCost = realTimeEnd - realTimeStart;
        threadTimeCost = threadTimeEnd - threadTimeStart;
        timeStart = TIME_FORMATTER.format(realTimeStart);
        timeEnd = TIME_FORMATTER.format(realTimeEnd);
        return this;
    }

    public AHBlockInfo setCpuBusyFlag(boolean cpuBusy) {
        this.flagCpuBusy = cpuBusy;
        return this;
    }

    public AHBlockInfo setRecentCpuRate(String cpuRateInfo) {
        this.cpuRateInfo = cpuRateInfo;
        return this;
    }

    /**
     * Builds the regular stall report. Unlike the ANR path, it writes the main stack without URL
     * encoding and without the DIRTY_KEY check, and it adds block type, total memory, both time
     * costs, CPU core count, recent CPU rates, and visit path and display values each with an md5.
     */
    public AHBlockInfo flushBlockString() {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("blocktype", blockType);
            jsonObject.put("sdkversion", sdkversion);
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("imei", imei);
            jsonObject.put("uid", uid);
            jsonObject.put("network", network);
            jsonObject.put("model", model);
            jsonObject.put("apiLevel", apiLevel);
            jsonObject.put("process", processName);
            jsonObject.put("freeMemory", freeMemory);
            jsonObject.put("totolMemory", totolMemory);
            jsonObject.put("channel", channel);
            jsonObject.put("blockTimeStart", timeStart);
            jsonObject.put("blockTimeEnd", timeEnd);
            jsonObject.put("timeCost", timeCost);
            jsonObject.put("threadTimeCost", threadTimeCost);
            jsonObject.put("timeStart", timeStartMillis);
            jsonObject.put("cpuCore", cpuCode);
            jsonObject.put("cpuRate", cpuRateInfo);

            if (threadStackEntries != null && !threadStackEntries.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String item : threadStackEntries) {
                    sb.append(item);
                    sb.append("\r\n");
                }
                jsonObject.put("mainStack", sb.toString());
            } else {
                jsonObject.put("mainStack", "");
            }
            jsonObject.put("visitpath", visitpath);
            jsonObject.put("visitpathmd5", Util.md5(visitpath));

            jsonObject.put("display", displayUi);
            jsonObject.put("displaymd5", Util.md5(displayUi));
            jsonObject.put("module", module);
            jsonObject.put("launchUUID", launchUUID);
            flag_success = true;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }

        return this;
    }

    public AHBlockInfo setBlockType(int blockType) {
        this.blockType = blockType;
        return this;
    }
}
