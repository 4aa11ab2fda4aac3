/*
 * Measures a launch that goes through the splash (logo) activity to a landing page, such as one
 * opened from a push, and reports the cost. onLogoActivityCreate opens a record in a shared static
 * map keyed by the intent's hashCode. Each later step finds the record through the
 * PUSH_PAGE_FLOW_FLAG int extra, which must carry that same key. onLogoActivityEnd stores the
 * splash lifetime and stamps the jump start into the outgoing intent. recordPushJumpCostTime, on
 * the landing side, turns that stamp into a duration. pushAppStartTimeReport removes the record
 * and schedules the report.
 */
package com.miravex.autohome.statistic;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.LogoActivityProxy;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.util.MainActivityInit;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLoadOptimize {
    private static String TAG = "[ygd]PushLoadOptimize";

    /**
     * Extra name whose int value is the map key for the flow; a missing extra reads as -1 and
     * skips the step.
     */
    public static String PUSH_PAGE_FLOW_FLAG = "p_p_f_f";

    /**
     * Extra name for the long timestamp taken just before the jump to the landing page.
     */
    public static String OPEN_PUSH_PAGE_START = "o_p_p_s";
    public static SparseArray<PushLoadOptData> pushDataMaps = new SparseArray<>();


    /**
     * put replaces any record already stored under the same hashCode, so a new flow restarts from
     * empty timings.
     */
    public static void onLogoActivityCreate(Intent intent){
        LogUtil.d(TAG,"[[[[add push load opt data]]] PUSH_PAGE_FLOW_FLAG=" + intent.hashCode());
        pushDataMaps.put(intent.hashCode(), new PushLoadOptData());
    }

    /**
     * Always returns the intent it was given. On the early returns the intent carries no jump
     * stamp, so recordPushJumpCostTime later records nothing for it.
     */
    public static Intent onLogoActivityEnd(LogoActivityProxy logoActivityProxy, Intent intent){
        if (intent == null) return intent;

        int pushModuleKey = intent.getIntExtra(PUSH_PAGE_FLOW_FLAG, -1);
        if (pushModuleKey == -1) {
            LogUtil.d(TAG, "onLogoActivityEnd,缺少flow标志，跳过");
            return intent;
        }
        PushLoadOptData data = pushDataMaps.get(pushModuleKey);
        if (data == null) {
            LogUtil.d(TAG, "onLogoActivityEnd,flow数据缺失，跳过");
            return intent;
        }

        //mark跳转前一刻时间
        intent.putExtra(OPEN_PUSH_PAGE_START, System.currentTimeMillis());

        LogUtil.d(TAG, "onLogoActivityEnd,lifeTimeCost=" + logoActivityProxy.mStartupModule.lifeTimeCost);
        // The splash lifetime is copied from the proxy's startup module into the record.
        data.logoActivityLifeCost = logoActivityProxy.mStartupModule.lifeTimeCost;

        return intent;
    }

    public static void recordPushJumpCostTime(Intent intent){
        if (intent == null) return;

        int pushModuleKey = intent.getIntExtra(PUSH_PAGE_FLOW_FLAG, -1);
        if (pushModuleKey == -1) {
            LogUtil.d(TAG, "recordPushJumpCostTime,缺少flow标志，跳过");
            return;
        }
        PushLoadOptData data = pushDataMaps.get(pushModuleKey);
        if (data == null) {
            LogUtil.d(TAG, "recordPushJumpCostTime,flow数据缺失，跳过");
            return;
        }

        // The stamp is read and then removed, so the same intent delivered again cannot be
        // measured a second time.
        long openPushTime = intent.getLongExtra(OPEN_PUSH_PAGE_START, -1);
        intent.removeExtra(OPEN_PUSH_PAGE_START);
        //外部跳转耗时
        if (data.pushJumpCostTime == -1){
            if (openPushTime != -1) {
                data.pushJumpCostTime = System.currentTimeMillis() - openPushTime;

                LogUtil.d(TAG,"pushJumpCostTime=" + data.pushJumpCostTime);
            }
        }

    }

    public static void breakPushFlow(Intent intent, String reason) {
        if (intent == null) return;
        breakPushFlow(intent.hashCode(), reason);
    }

    public static void breakPushFlow(int pushModuleKey, String reason) {
        if (pushDataMaps.size() > 0) {
            LogUtil.d(TAG, "flow中断。原因：" + reason);
        }
        // -1 clears every record, and any other key deletes only that flow.
        if (pushModuleKey == -1) {
            pushDataMaps.clear();
        } else {
            pushDataMaps.delete(pushModuleKey);
        }
    }

    public static void pushAppStartTimeReport(Activity activity, Map<String,Long> mapItems){
        if ( activity == null) return;

        // The flag is read from the landing activity's own intent, so that intent must carry the
        // extra.
        Intent intent = activity.getIntent();

        int pushModuleKey = intent.getIntExtra(PUSH_PAGE_FLOW_FLAG, -1);
        LogUtil.d(TAG, "pushAppStartTimeReport,PUSH_PAGE_FLOW_FLAG=" + pushModuleKey);
        if (pushModuleKey == -1) {
            LogUtil.d(TAG, "pushAppStartTimeReport,缺少flow标志，跳过");
            return;
        }
        PushLoadOptData data = pushDataMaps.get(pushModuleKey);
        if (data == null) {
            LogUtil.d(TAG, "pushAppStartTimeReport,flow数据缺失，跳过");
            return;
        }

        // The record is deleted before reporting, so a second call for the same flow finds nothing
        // and sends nothing.
        pushDataMaps.delete(pushModuleKey);

        data.currentLandingPageName = (activity == null) ? null : activity.getClass().getName();

        // The map is stored as given and only read when the delayed report runs.
        data.pushLandingCostItems = mapItems;

        reportData(data);
    }

    /**
     * 首次安装或总耗时超过10s的数据走150006，其余走150005
     */
    private static void reportData(final PushLoadOptData data) {
        // Reports only when the application create time, jump cost and splash lifetime are all
        // set; the landing items are optional.
        if (ApplicationOptData.applicationCreateTime != -1 && data.pushJumpCostTime != -1 && data.logoActivityLifeCost != -1){
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The JSON is built first because building it sets needReportAlone, which the
                    // branch below reads.
                    String time = makePushUserDefinedData(data);

                    Log.d(TAG, "isFirstInstall=" + MainActivityInit.isFirstInstall + ",ColdStartup push cost--->" + time);
                    // First installs, and flows whose total passed 10000 ms, go to event 150006;
                    // all others go to event 150005.
                    if (MainActivityInit.isFirstInstall || data.needReportAlone) {
                        TemplateReport.generalTempReportLog(150000, 150006, "", time);
                    } else {
                        TemplateReport.generalTempReportLog(150000, 150005, "", time);
                    }
                }
            },3000);
        }
    }

    private static String makePushUserDefinedData(PushLoadOptData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("isFirstInstall",MainActivityInit.isFirstInstall);
            // Base cost of the launch. For example, 1500 + 2000 + 500 gives 4000.
            long totalCost = ApplicationOptData.applicationCreateTime + data.logoActivityLifeCost + data.pushJumpCostTime + 0;
            object.put("A1234pushCost", totalCost);
            object.put("A1appCreate", ApplicationOptData.applicationCreateTime);
            object.put("A2logoLife", data.logoActivityLifeCost);
            object.put("A3jumpCost",data.pushJumpCostTime);
            // First threshold check, made on the base cost alone.
            data.needReportAlone = totalCost > 10000;
            if (data.pushLandingCostItems != null){
                // Every item is written to the JSON, but only the three named keys add to the
                // total. For example, a base of 4000 plus article_web_load_from_init of 7000 gives
                // 11000.
                for (String itemKey : data.pushLandingCostItems.keySet()) {
                    long cost = data.pushLandingCostItems.get(itemKey);
                    object.put(itemKey, cost);
                    if ("article_web_load_from_init".equals(itemKey) || "videoPageLoadPlayBillCompleteFromInit".equals(itemKey)
                            || "fragment16Club".equals(itemKey)) {
                        totalCost += cost;
                    }
                }
            }
            // The OR keeps a true result from the base check. It also turns the flag on when the
            // landing items push the total past 10000.
            data.needReportAlone = data.needReportAlone || totalCost > 10000;
            object.put("ATotalCost", totalCost);

            object.put("APage", data.currentLandingPageName);

        } catch (JSONException e) {
            e.printStackTrace();
            // On a failed put an empty string is returned, and the report is still sent with it.
            return "";
        }
        return object.toString();
    }

}
