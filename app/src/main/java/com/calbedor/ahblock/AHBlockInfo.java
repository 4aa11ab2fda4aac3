/*
 * Collects app, device and session details for one main-thread stall or ANR and turns them into a
 * JSONObject for reporting. newInstance reads the fixed details from the shared
 * AHBaseBlockContext, PackageManager and Util. The chained setters then add timing, stacks, CPU
 * data and flags. One of the three flush methods builds jsonObject and sets flag_success, after
 * which callers read isSuccess and getJsonObj. Each flush that gets as far as building replaces
 * jsonObject, so the last such flush decides the payload. The two ANR flushes URL-encode stack and
 * trace text as UTF-8, while flushBlockString stores the main stack unencoded.
 */
package com.calbedor.ahblock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * TIME_FORMATTER, used by both time setters, comes from the implemented AHBlockConst interface,
 * since no such field is declared here.
 */
class AHBlockInfo implements AHBlockConst {


    /**
     * Builds an instance from the current AHBaseBlockContext, which must already be set up. A
     * failed package lookup, caught as any Throwable inside the try, is reported and leaves
     * versionName "-1" and versionCode -1, so the rest of the fields are still filled.
     */
    public static AHBlockInfo newInstance() {
        AHBlockInfo info = new AHBlockInfo();

        Context context = AHBaseBlockContext.get().provideContext();
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks only for the basic package record, which is enough for the version name
            // and code.
            PackageInfo info2 = pm.getPackageInfo(context.getPackageName(), 0);
            info.versionCode = info2.versionCode;
            info.versionName = info2.versionName;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            info.versionName = "-1";
            info.versionCode = -1;
        }
        info.imei = AHBaseBlockContext.get().getIMEI();
        info.appId = AHBaseBlockContext.get().getAppId();

        info.model = Build.MODEL;

        // Holds the release string from Build.VERSION.RELEASE, not the integer SDK level, even
        // though the field and JSON key say apiLevel.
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
     * Both ANR flushes set isDirty to 1 when any stack entry or the trace text contains this
     * substring. flushBlockString does not check it.
     */
    public static final String DIRTY_KEY = "xposed";

    /**
     * timeStart and timeEnd hold formatted times, while timeStartMillis holds the raw start in
     * milliseconds as text. All three are set only by the setMainThreadTimeCost overloads and stay
     * null until then.
     */
    public String sdkversion, module, timeStart, timeStartMillis, timeEnd, uid, network, displayUi, imei, appId, model, apiLevel, launchUUID;

    public String versionName;
    public int versionCode;

    public String processName, freeMemory, freeSDcard, totolMemory, cpuRateInfo;
    public int cpuCode;
    /**
     * Starts at 0 and is only ever raised to 1, never reset, so a second flush on the same
     * instance keeps an earlier dirty mark.
     */
    public int isDirty = 0;
    public int blockType;
    public String planversion;
    public String visitpath;

    public String channel;

    public boolean isAppBackground;
    public boolean flagCpuBusy;

    /**
     * The flushes join these entries with CRLF. getCurrentMainStack expects the main thread's
     * entry to be the last one.
     */
    public ArrayList<String> threadStackEntries = null; //用来记录anr的情况下main和block线程的stack信息
    public long threadTimeCost;
    /**
     * End minus start in milliseconds as passed to setMainThreadTimeCost. It goes negative if end
     * is earlier than start.
     */
    public long timeCost; //进入到anr的时间差

    /**
     * Holds the URL-encoded long message from the most recent ANR flush.
     */
    public String mLongMsg;

    /**
     * Set true only when a flush reaches its last step without a Throwable. Only flushAnrString
     * sets it back to false, when no error state is found.
     */
    public boolean flag_success = false;//表示数据是否成功制造了
    private String extrainfo;


    /**
     * Null until a flush builds it. When flushAnrString returns early, this keeps whatever an
     * earlier flush left here.
     */
    JSONObject jsonObject = null;

    /**
     * planversion defaults to "1" until setPlanVersion overrides it.
     */
    protected AHBlockInfo() {
        planversion = "1";

    }

    /**
     * Stores the list reference as given, so later changes the caller makes to the list show up in
     * any flush that follows.
     */
    public AHBlockInfo setMainStackEntries(ArrayList<String> entries) {
        this.threadStackEntries = entries;
        return this;
    }

    /**
     * Example: start=1000 and end=1350 give timeCost 350 and timeStartMillis "1000". In debug mode
     * it also logs the cost together with both formatted times.
     */
    public AHBlockInfo setMainThreadTimeCost(long start, long end) {
        timeStartMillis = String.valueOf(start);
        timeStart = TIME_FORMATTER.format(start);
        timeEnd = TIME_FORMATTER.format(end);
        timeCost = end - start;

        if (AHBaseBlockContext.get().isDebug()) {
            LogUtil.e(String.format("setMainThreadTimeCost(%d), (%s - %s)", timeCost, timeEnd, timeStart));

        }
        return this;
    }

    /**
     * Takes a snapshot of thread stacks, optionally has the trace helper start a catch, then asks
     * the helper for the ANR error state. Without that state it marks failure and returns without
     * touching jsonObject.
     */
    public AHBlockInfo flushAnrString(boolean hasCatchLog) {

        // Taken before startAnrCatch runs, so threadStack shows the threads as they were when this
        // method was called.
        ArrayList<String> blockEntries = Util.getThreadStackEntries();

        if (hasCatchLog) {
            /*-------------------------捕捉trace----------------------------*/
            AHTraceFileHelper.getInstance().startAnrCatch(AHBaseBlockContext.get().provideContext());
            /*------------------------捕捉结束------------------------------*/
        }


        // A null state means no ANR was captured. The method then returns at once with
        // flag_success false.
        ActivityManager.ProcessErrorStateInfo errors = AHTraceFileHelper.getInstance().getAnrStateInfo();
        String traceLog = AHTraceFileHelper.getInstance().getTraceFileStr();

        String qua = "unknown";

        if (errors == null) {                //没有捕捉到数据
            flag_success = false;
            return this;

        }

        /*------------------------------------------------------新的捕捉到ANR数据-----------------------------------------------------*/
        jsonObject = new JSONObject();

        try {

            // Any field that is still null is left out of the payload, because JSONObject.put with
            // a null value removes the key instead of storing it.
            jsonObject.put("sdkversion", sdkversion);

            // Util.getReason derives the reason text from the error state, with "unknown" passed
            // in as the fallback. Its md5 goes under quaMd5.
            qua = Util.getReason(errors, qua);
            jsonObject.put("qua", qua);
            jsonObject.put("quaMd5", Util.md5(qua));


            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("imei", imei);
            jsonObject.put("appid", appId);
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


            // Each entry is followed by CRLF and the whole text is URL-encoded. For example,
            // entries ["a","b"] become "a%0D%0Ab%0D%0A". Entries are also scanned for DIRTY_KEY
            // along the way.
            if (this.threadStackEntries != null && !this.threadStackEntries.isEmpty()) {
                String blockData = "";
                StringBuilder blockBuffer = new StringBuilder();
                for (String entry : this.threadStackEntries) {
                    blockBuffer.append(entry).append("\r\n");

                    if (!TextUtils.isEmpty(entry) && entry.contains(DIRTY_KEY)) {
                        this.isDirty = 1;
                    }
                }
                blockData = blockBuffer.toString();
                jsonObject.put("mainStack", getData(blockData));


            } else { //没有mainstack信息
                jsonObject.put("mainStack", "");
            }

            // Encoded the same way as mainStack, but from the snapshot taken when the method
            // started rather than from the stored entries.
            if (blockEntries != null && !blockEntries.isEmpty()) {
                String blockData = "";
                StringBuilder blockBuffer = new StringBuilder();
                for (String entry : blockEntries) {
                    blockBuffer.append(entry).append("\r\n");

                    if (!TextUtils.isEmpty(entry) && entry.contains(DIRTY_KEY)) {
                        this.isDirty = 1;
                    }
                }
                blockData = blockBuffer.toString();
                jsonObject.put("threadStack", getData(blockData));


            } else {
                jsonObject.put("threadStack", "");
            }


            //处理message
            if (errors != null) {
                String anrTag = null;

                // When the system tag is empty, displayUi stands in as the tag, and its md5
                // becomes anrTagMd5.
                if (!TextUtils.isEmpty(errors.tag)) {
                    anrTag = errors.tag;
                } else {
                    anrTag = displayUi;
                }
                jsonObject.put("logcatAnrTag", anrTag);
                jsonObject.put("anrTagMd5", Util.md5(anrTag));

                mLongMsg = getData(errors.longMsg);
                jsonObject.put("logcatAnr", mLongMsg);
            } else { //没有标记这个key的话
                jsonObject.put("logcatAnrTag", displayUi);
                jsonObject.put("anrTagMd5", Util.md5(displayUi));

                mLongMsg = getData("unknown");
                jsonObject.put("logcatAnr", mLongMsg);
            }
            // 放置trace文件
            if (!TextUtils.isEmpty(traceLog)) {
                // The trace is URL-encoded like the stacks. When it is missing or empty, an empty
                // string is stored so the key is still present.
                jsonObject.put("traceFile", getData(traceLog));
            } else {
                jsonObject.put("traceFile", "");
            }

            if (!TextUtils.isEmpty(traceLog) && traceLog.contains(DIRTY_KEY)) {
                this.isDirty = 1;
            }

            // Written only after the main stack, thread stack and trace have all been checked, so
            // the value reflects all three sources.
            jsonObject.put("isDirty", this.isDirty);

            jsonObject.put("timeCost", timeCost);
            jsonObject.put("planversion", planversion);

            jsonObject.put("appBackground", isAppBackground);

            // Reached only if every put succeeded. If a Throwable is thrown, it is reported and
            // flag_success keeps its earlier value, while jsonObject may be only partly filled.
            flag_success = true;

            if (AHBaseBlockContext.get().isDebug()) {

                LogUtil.i("flushAnrString(), logcatAnrTag: "
                        + jsonObject.getString("logcatAnrTag"));
            }
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }

        return this;

    }


    /**
     * Builds the same payload layout as flushAnrString without asking for the error state. qua
     * stays "unknown", logcatAnrTag is displayUi, and anrTagMd5 comes from getAnrTag. It adds
     * visitpath, cpuCore and cpuRate, and sets success unless a Throwable occurs.
     */
    public AHBlockInfo flushBlockAnrString() {
        if (AHBaseBlockContext.get().isDebug()) {
            LogUtil.i("flushBlockAnrString(): begin...");
        }

        ArrayList<String> blockEntries = Util.getThreadStackEntries();

        // Reads whatever trace text the helper currently holds, without starting a new catch
        // first.
        String traceLog = AHTraceFileHelper.getInstance().getTraceFileStr();

        String qua = "unknown";

        /*------------------------------------------------------新的捕捉到ANR数据-----------------------------------------------------*/
        jsonObject = new JSONObject();

        try {

            jsonObject.put("sdkversion", sdkversion);

            jsonObject.put("qua", qua);
            jsonObject.put("quaMd5", Util.md5(qua));


            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("imei", imei);
            jsonObject.put("appid", appId);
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

            if (this.threadStackEntries != null && !this.threadStackEntries.isEmpty()) {
                String blockData = "";
                StringBuilder blockBuffer = new StringBuilder();
                for (String entry : this.threadStackEntries) {
                    blockBuffer.append(entry).append("\r\n");

                    if (!TextUtils.isEmpty(entry) && entry.contains(DIRTY_KEY)) {
                        this.isDirty = 1;
                    }
                }
                blockData = blockBuffer.toString();
                jsonObject.put("mainStack", getData(blockData));


            } else { //没有mainstack信息
                jsonObject.put("mainStack", "");
            }

            if (blockEntries != null && !blockEntries.isEmpty()) {
                String blockData = "";
                StringBuilder blockBuffer = new StringBuilder();
                for (String entry : blockEntries) {
                    blockBuffer.append(entry).append("\r\n");

                    if (!TextUtils.isEmpty(entry) && entry.contains(DIRTY_KEY)) {
                        this.isDirty = 1;
                    }
                }
                blockData = blockBuffer.toString();
                jsonObject.put("threadStack", getData(blockData));


            } else {
                jsonObject.put("threadStack", "");
            }


            {
                jsonObject.put("logcatAnrTag", displayUi);
                // Unlike flushAnrString, this hash normally comes from the filtered main stack
                // rather than from the tag stored next to it. It falls back to displayUi's hash
                // only when no stack line passes the filter.
                jsonObject.put("anrTagMd5", getAnrTag());

                mLongMsg = getData("unknown");
                jsonObject.put("logcatAnr", mLongMsg);
            }
            // 放置trace文件
            if (!TextUtils.isEmpty(traceLog)) {
                jsonObject.put("traceFile", getData(traceLog));
            } else {
                jsonObject.put("traceFile", "");
            }

            if (!TextUtils.isEmpty(traceLog) && traceLog.contains(DIRTY_KEY)) {
                this.isDirty = 1;
            }
            jsonObject.put("isDirty", this.isDirty);
            jsonObject.put("planversion", planversion);

            jsonObject.put("visitpath", visitpath);
            jsonObject.put("timeCost", timeCost);
            jsonObject.put("cpuCore", cpuCode);
            jsonObject.put("cpuRate", cpuRateInfo);

            jsonObject.put("appBackground", isAppBackground);

            flag_success = true;

            if (AHBaseBlockContext.get().isDebug()) {

                LogUtil.i("flushBlockAnrString(), logcatAnrTag: "
                        + jsonObject.getString("logcatAnrTag") + "KEY_ANRTAG_MD5:" + jsonObject.getString("anrTagMd5"));
            }
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }

        return this;

    }


    /**
     * Returns the md5 of the filtered main stack from getCurrentMainStack, or the md5 of displayUi
     * when that result is null or empty.
     */
    private String getAnrTag() {
        String mainStack = getCurrentMainStack();
        String anrTagMd5 = "";
        if (!TextUtils.isEmpty(mainStack)) {
            // This warning log is not gated by isDebug, so it prints in every build.
            LogUtil.w("getAnrTag, mainStack:" + mainStack);
            anrTagMd5 = Util.md5(mainStack);
        } else {
            anrTagMd5 = Util.md5(displayUi);
        }
        return anrTagMd5;
    }

    /**
     * Reads the last entry of threadStackEntries, drops its first line, and keeps only the
     * remaining lines that contain "autohome". Example: "main\r\nat x.Y\r\nat com.calbedor.Z\r\n"
     * gives "at com.calbedor.Z\r\n". Returns null when the list is null or empty, when there is no
     * "\r\n", or when no line matches.
     */
    private String getCurrentMainStack() {
        String mainStack = null;
        if (threadStackEntries != null && threadStackEntries.size() != 0) {
            String mainData = threadStackEntries.get(threadStackEntries.size() - 1);//Main线程堆栈在保存ANR日志的最后一条
            int stackIndex = mainData.indexOf("\r\n");//获取到Main Thread堆栈标志
            if (stackIndex < 0) {
                LogUtil.e("parse MainStack failed!");
                return null;//如果没有获取到线程标志项，丢弃数据
            }
            // 跳过首行的线程名称及其换行符
            mainStack = mainData.substring(stackIndex + 2);
            LogUtil.d("getCurrentMainStack:" + mainStack);
            String[] mainStackArray = mainStack.split("\r\n");//按行分割成字符串数组
            if (mainStackArray != null) {
                StringBuilder builder = new StringBuilder();
                for (String stackTemp : mainStackArray) {
                    if (stackTemp.contains("autohome")) {
                        builder.append(stackTemp);
                        builder.append("\r\n");
                    }
                }

                if (!TextUtils.isEmpty(builder.toString())) {

                    return builder.toString();
                }
            }
        }
        return null;
    }

    /**
     * URL-encodes as UTF-8, so a space becomes '+' and CRLF becomes %0D%0A. For example, "a b\r\n"
     * becomes "a+b%0D%0A". The checked exception is caught by each flush's try block.
     */
    private String getData(String log) throws UnsupportedEncodingException {
        return URLEncoder.encode(log, "UTF-8");
    }

    public boolean isSuccess() {
        return flag_success;
    }

    /**
     * Returns the live object held by this instance rather than a copy. It is null before any
     * flush has built one.
     */
    public JSONObject getJsonObj() {
        return jsonObject;
    }

    /**
     * Also records the thread time. For example, threadStart=200 and threadEnd=260 give
     * threadTimeCost 60. Unlike the two-argument overload, it writes no debug log.
     */
    public AHBlockInfo setMainThreadTimeCost(long start, long end, long threadStart, long threadEnd) {
        timeStartMillis = String.valueOf(start);
        timeCost = end - start;
        threadTimeCost = threadEnd - threadStart;
        timeStart = TIME_FORMATTER.format(start);
        timeEnd = TIME_FORMATTER.format(end);

        return this;
    }

    public AHBlockInfo setCpuBusyFlag(boolean flag) {
        this.flagCpuBusy = flag;
        return this;
    }

    /**
     * Stored as given and written under cpuRate by flushBlockAnrString and flushBlockString. It
     * stays null, and the key is omitted, until this is called.
     */
    public AHBlockInfo setRecentCpuRate(String rates) {
        this.cpuRateInfo = rates;
        return this;
    }


    /**
     * Builds the plain block report. It does no DIRTY_KEY check and no URL encoding. It adds
     * blocktype, totolMemory, threadTimeCost, visitpath and display with their md5 values, and
     * extrainfo when one was set.
     */
    public AHBlockInfo flushBlockString() {


        long cost = timeCost;

        jsonObject = new JSONObject();
        try {
            jsonObject.put("blocktype", blockType);
            jsonObject.put("sdkversion", sdkversion);
            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("imei", imei);
            jsonObject.put("appid", appId);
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
            jsonObject.put("planversion", planversion);

            String blockData = "";
            // The entries are joined with CRLF and stored as raw text, unlike the encoded
            // mainStack of the ANR flushes.
            if (this.threadStackEntries != null && !this.threadStackEntries.isEmpty()) {

                StringBuilder blockBuffer = new StringBuilder();
                for (String entry : this.threadStackEntries) {
                    blockBuffer.append(entry).append("\r\n");
                }
                blockData = blockBuffer.toString();
                jsonObject.put("mainStack", blockData);


            } else {
                jsonObject.put("mainStack", "");
            }

            jsonObject.put("visitpath", visitpath);

            jsonObject.put("visitpathmd5", Util.md5(visitpath));
            jsonObject.put("display", displayUi);
            jsonObject.put("displaymd5", Util.md5(displayUi));
            jsonObject.put("module", module);

            jsonObject.put("launchUUID", launchUUID);

            jsonObject.put("appBackground", isAppBackground);
            // The extrainfo key appears only after setExtrainfo has been given a non-null value.
            if (extrainfo != null) {
                jsonObject.put("extrainfo", extrainfo);
            }

            flag_success = true;
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }


        return this;

    }

    /**
     * Only flushBlockString writes this value, under the key "blocktype".
     */
    public AHBlockInfo setBlockType(int type) {
        this.blockType = type;
        return this;
    }

    public AHBlockInfo setPlanVersion(String planVerion) {
        this.planversion = planVerion;
        return this;
    }

    /**
     * Replaces the launch id that newInstance took from the context.
     */
    public AHBlockInfo setLaunchUUID(String launchUUID) {
        this.launchUUID = launchUUID;
        return this;
    }

    public AHBlockInfo setAppBackground(boolean isAppBackground) {
        this.isAppBackground = isAppBackground;
        return this;
    }

    public AHBlockInfo setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;

        return this;
    }

}
