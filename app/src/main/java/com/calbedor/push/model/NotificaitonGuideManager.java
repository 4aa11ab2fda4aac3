/*
 * Decides whether to show one of three dialogs asking the user to turn on system notifications: at
 * main-page start, after a successful comment and after a successful tiezi post. Each flow first
 * checks that notifications are off. It then compares counters and timestamps kept in
 * SharedPreferences with thresholds that parseData derives from a cached JSON rule string and
 * keeps in static fields. A shown dialog's listener records that the user went to the settings
 * page, and onStart later consumes that record, logs a PV event if notifications are now on, and
 * clears it. requestNoticeRule drives the main flow and reports through INotifyAssistant whether a
 * dialog appeared.
 */
package com.calbedor.push.model;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.push.R;
import com.calbedor.push.servant.GetNoticeRuleServant;
import com.calbedor.push.util.AppUserUtil;
import com.calbedor.push.util.DateUtil;
import com.calbedor.push.util.SharedPreferencesUtil;
import com.calbedor.push.util.SystemPermissonUtil;
import com.calbedor.push.util.pv.PVLocalPushUtils;
import com.calbedor.push.views.dialog.AHUserGuideOpenSysDialog;
import com.calbedor.push.views.dialog.AHUserGuideOpenSysDialogForMain;
import com.calbedor.push.views.dialog.AHUserGuideOpenSysDialogForTieZi;
import com.calbedor.push.views.dialog.OnSettingPushSwitchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
通知弹窗引导：
1，启动主页面时，通知开关关闭且有引导规则，按新/老用户策略弹出引导
2，评论成功后，通知开关关闭，按评论次数或时间策略弹出引导
3，发帖成功后，通知开关关闭，按发帖次数或时间策略弹出引导
 */

public class NotificaitonGuideManager {


    /**
     * Receives the main-flow result: true when a main guide dialog was shown, false otherwise.
     */
    public interface INotifyAssistant{
        void notifyAssistantCallBack(boolean isDialog);
    }
    /**
     * The rule request already started; while it is non-null requestNoticeRule starts no new
     * request, and only onDestory cancels it and sets it back to null.
     */
    private static GetNoticeRuleServant getNoticeRuleServant;

    /**
     * Comment-flow thresholds filled by parseData from the close array: a success count and two
     * absolute times in milliseconds. timesLimit1 at 0 tells parseData they are not computed yet.
     */
    private static int successCountLimit;
    private static long timesLimit1;
    private static long timesLimit2;
    public static String Tag = "NotificaitonGuideManager";

    //-----设置业务Main页面---
    private static long timeLimitForNew1 = -1;
    /**
     * Main-flow thresholds, where -1 means not configured and each check skips the dialog while
     * its threshold is still -1. The new-user fields are absolute times, appBootTimesLimitForOld
     * is a boot count and timesLimitForOld is an absolute time.
     */
    private static long timeLimitForNew2 = -1;
    private static int appBootTimesLimitForOld = -1;
    private static long timesLimitForOld = -1;

    /**
     * Set when a guide dialog reports a trip to the settings page. onStart reads it together with
     * settingBackFlag, which holds one of the SETTINGBACK_FROM_ constants, or 0 when nothing is
     * pending.
     */
    public static boolean isSettingBack ;
    private static int settingBackFlag = 0;
    private static final int SETTINGBACK_FROM_MAIN = 1;
    private static final int SETTINGBACK_FROM_COMMENT = 2;


    //-----帖子回复----------
    private static long timeLimitForTieZi = -1;
    /**
     * Tiezi-flow thresholds from the bbs array, an absolute time and a success count, both -1
     * until parsed.
     */
    private static int successCountLimitForTieZi = -1;
    private static final int SETTINGBACK_FROM_TIEZI = 3;


    /**
     * All members are static; no instance is created.
     */
    private NotificaitonGuideManager() {
    }

    /**
     * Cancels the pending rule request and clears the reference so the next requestNoticeRule can
     * start a new one.
     */
    public static void onDestory(){
        if(getNoticeRuleServant != null){
            getNoticeRuleServant.cancel();
            getNoticeRuleServant = null;
        }
    }
    /**
     * 请求通知引导规则
     */
    public static void requestNoticeRule(final Context context, final INotifyAssistant notifyAssistant) {
        // The first-boot time is written only when none is stored, so it stays fixed as the anchor
        // for the new-user delay in parseData.
        long bootTimeForNew = SharedPreferencesUtil.getLong("guide_user_app_boottime_for_new", 0);
        if (bootTimeForNew == 0) {
            SharedPreferencesUtil.putLong( "guide_user_app_boottime_for_new",System.currentTimeMillis());

        }
        // Every call counts as one app boot; the old-user flow compares this count with
        // appBootTimesLimitForOld.
        int appBootTimes = SharedPreferencesUtil.getInt("guide_user_app_boot_times",0);
        appBootTimes++;
        SharedPreferencesUtil.putInt("guide_user_app_boot_times",appBootTimes);

        // A cached rule lets the main flow run at once. result keeps its value from this call, so
        // the response handlers below run the flow only if there was no cache then; with a cache
        // and a fast response, the response does nothing.
        String result = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
        if(!TextUtils.isEmpty(result)){//说明有缓存，直接引导
            showNotificationGuideForMain(context,notifyAssistant);
        }
        if (getNoticeRuleServant == null) {
            final long currentTime = System.currentTimeMillis();
            getNoticeRuleServant = new GetNoticeRuleServant();
            getNoticeRuleServant.getNoticeRule(AppUserUtil.getAppUserId(), new ResponseListener() {
                @Override
                public void onReceiveData(Object bean, EDataFrom from, Object tag) {
                    long dataResponseTime = System.currentTimeMillis();
                    // A response arriving more than 3000 ms after the request started, e.g. after
                    // 3500 ms, reports no dialog without running the flow, whether or not the
                    // cached rule already ran it.
                    if (dataResponseTime - currentTime > 3000L) {
                        if(notifyAssistant != null){
                            notifyAssistant.notifyAssistantCallBack(false);
                        }
                    }else if(TextUtils.isEmpty(result)){
                        showNotificationGuideForMain(context,notifyAssistant);
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    // On failure the flow runs only when there was no cache at call time. It reads
                    // the preference again and reports false if the string is still empty.
                    if(TextUtils.isEmpty(result)){
                        showNotificationGuideForMain(context,notifyAssistant);
                    }
                }


            });
        }
    }


    /**
     * Comment flow, run after a successful comment. It goes on only when notifications are off,
     * the cached rule has a close array of exactly 3 entries and isSameDay returns false. That
     * allows at most one pass per day, shared with the tiezi flow.
     */
    public static void showNotificationGuide(Context context) {
        boolean isEnabled = SystemPermissonUtil.isNotificationEnabled(context);
        LogUtil.i(Tag,"showNotificationGuide = " + isEnabled);
        if (!isEnabled) {
            if(isHasResult("close", 3)){
                if (!isSameDay()) {
                    // The success count rises only on calls that pass the day check, so it counts
                    // at most one comment per day.
                    int successCount = SharedPreferencesUtil.getInt("guide_article_comment_success_times_key", 0);
                    successCount++;
                    SharedPreferencesUtil.putInt("guide_article_comment_success_times_key", successCount);
                    // The first counted success stores its time, which anchors timesLimit1 and
                    // timesLimit2, and shows the dialog without checking any strategy.
                    if (successCount == 1) {
                        SharedPreferencesUtil.putLong("guide_user_first_comment_success_time", System.currentTimeMillis());
                        showGuideDialog(context);
                    } else {//需要解析数据才可知道，毕竟需要求时间什么的
                        // parseData must run first so the thresholds below are filled; this class
                        // reads dialogTimes and the strategy but never writes them.
                        parseData();
                        int dialogTimes = SharedPreferencesUtil.getInt("guide_user_dialog_times_key", 0);
                        int dialogStrategy = SharedPreferencesUtil.getInt("guide_user_open_sys_notification_strategy", -1);
                        // Strategy 1 waits for a time: with day1 = 3 and a first comment at T, the
                        // second dialog may show from T + 259,200,000 ms on. Strategy 2 waits for
                        // the count and shows again while dialogTimes is at most 1. Any other
                        // strategy, or a dialogTimes other than 1 or 2 under strategy 1, shows
                        // nothing.
                        if (dialogStrategy == 1) {
                            if (dialogTimes == 1) {
                                if (System.currentTimeMillis() >= timesLimit1) {
                                    showGuideDialog(context);
                                }
                            } else if (dialogTimes == 2) {
                                if (System.currentTimeMillis() >= timesLimit2) {
                                    showGuideDialog(context);
                                }
                            }
                        } else if (dialogStrategy == 2) {
                            if (successCount >= successCountLimit && dialogTimes <= 1) {
                                showGuideDialog(context);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the cached rule parses and holds key target as an array of exactly
     * targetLength entries; an empty cache or a JSONException gives false.
     */
    private static boolean isHasResult(String target,int targetLength) {
        String result = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
        boolean isResult = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.has(target)){
                    JSONArray targertArray = resultObj.optJSONArray(target);
                    if(targertArray.length() == targetLength){
                        isResult = true;
                    }
                }
            }
        }catch (JSONException e){}
        return isResult;
    }

    //************************************启动主页通知引导*************************begin***************
    public static void showNotificationGuideForMain(Context context, INotifyAssistant notifyAssistant) {
        boolean isEnabled = SystemPermissonUtil.isNotificationEnabled(context);
        LogUtil.i(Tag,"showNotificationGuideForMain = " + isEnabled);
        if (isEnabled) {
            notifyAssistant.notifyAssistantCallBack(false);
        } else {
            String result = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
            if(TextUtils.isEmpty(result)){
               notifyAssistant.notifyAssistantCallBack(false);
            }else{//需要解析数据才可知道，毕竟需要求时间什么的
                parseData();
                // User type 0 uses two time thresholds, and type 1 uses a boot count and then a
                // time. dialogTimes comes from its own key, separate from the comment and tiezi
                // counters.
                int appUserType = AppUserUtil.getAppUserType();
                int dialogTimes = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_2", 0);
                if (appUserType == 0) {//小白用户
                    long currentTime = System.currentTimeMillis();
                    if(dialogTimes == 0){//未弹过窗
                        // First dialog for a new user: day1 = 2 and a first boot at T give T +
                        // 172,800,000 ms. The check is strict, so the dialog shows only after that
                        // instant.
                        if(timeLimitForNew1 != -1 && currentTime > timeLimitForNew1){
                            showGuideDialogForMain(context);
                            notifyAssistant.notifyAssistantCallBack(true);
                        }else{
                            notifyAssistant.notifyAssistantCallBack(false);
                        }
                    }else if(dialogTimes == 1){
                        // The second threshold is set only when a first-dialog time for new users
                        // is stored, so no second dialog appears while it is still -1.
                        if(timeLimitForNew2 != -1 && currentTime > timeLimitForNew2){
                            showGuideDialogForMain(context);
                            notifyAssistant.notifyAssistantCallBack(true);
                        }else{
                            notifyAssistant.notifyAssistantCallBack(false);
                        }
                    }else{
                        notifyAssistant.notifyAssistantCallBack(false);
                    }
                } else if(appUserType == 1){//老用户
                    long currentTime = System.currentTimeMillis();
                    int appBootTimes = SharedPreferencesUtil.getInt("guide_user_app_boot_times",0);
                    if(dialogTimes == 0){
                        // With count 5 in updateUser, the first dialog can show from the fifth
                        // boot counted by requestNoticeRule on.
                        if(appBootTimes >= appBootTimesLimitForOld && appBootTimesLimitForOld != -1){
                            showGuideDialogForMain(context);
                            notifyAssistant.notifyAssistantCallBack(true);
                        }else{
                           notifyAssistant.notifyAssistantCallBack(false);
                        }
                    }else if(dialogTimes == 1){
                        if(currentTime > timesLimitForOld && timesLimitForOld != -1){
                            showGuideDialogForMain(context);
                            notifyAssistant.notifyAssistantCallBack(true);
                        }else{
                            notifyAssistant.notifyAssistantCallBack(false);
                        }
                    }else{
                        notifyAssistant.notifyAssistantCallBack(false);
                    }
                }else{//其他（异常）
                    notifyAssistant.notifyAssistantCallBack(false);
                }
            }
        }
    }

    //********************************帖子回复引导***********************8begin***********
    public static void showNotificationGuideForTieZi(Context context) {
        boolean isEnabled = SystemPermissonUtil.isNotificationEnabled(context);
        LogUtil.i(Tag,"showNotificationGuideForTieZi = " + isEnabled);
        if (!isEnabled) {
            if(isHasResult("bbs", 2)){
                parseData();
                if (!isSameDay()) {
                    // Counts passing calls under its own key, compared with
                    // successCountLimitForTieZi under strategy 2.
                    int successCount = SharedPreferencesUtil.getInt("guide_article_tiezi_success_times_key", 0);
                    successCount++;
                    SharedPreferencesUtil.putInt("guide_article_tiezi_success_times_key", successCount);
                    int dialogTimes = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_3", 0);
                    if (dialogTimes == 0) {//未弹过窗
                        showGuideDialogForTieZi(context);
                    } else if (dialogTimes == 1) {//弹过一次窗
                        // After one dialog, strategy 1 waits until timeLimitForTieZi and strategy
                        // 2 until the count reaches successCountLimitForTieZi. A threshold still
                        // at -1 blocks the dialog, and a dialogTimes of 2 or more shows nothing.
                        int dialogStrategy = SharedPreferencesUtil.getInt("guide_user_open_sys_notification_strategy_1", -1);
                        if (dialogStrategy == 1) {
                            if (timeLimitForTieZi != -1 && System.currentTimeMillis() >= timeLimitForTieZi) {
                                showGuideDialogForTieZi(context);
                            }
                        } else if (dialogStrategy == 2) {
                            if (successCountLimitForTieZi != -1 && successCount >= successCountLimitForTieZi){
                                showGuideDialogForTieZi(context);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 清除通知引导相关的缓存数据
     */
    public static void clearCache() {
        // Removes the stored counters, timestamps, strategies and cached rule of all three flows;
        // the static thresholds already computed by parseData are not reset here.
        SharedPreferencesUtil.remove("guide_article_comment_success_times_key");
        SharedPreferencesUtil.remove("guide_user_open_sys_notification_strategy");
        SharedPreferencesUtil.remove("guide_user_dialog_times_key");
        SharedPreferencesUtil.remove("request_result_for_guide_user_key");
        SharedPreferencesUtil.remove("guide_user_first_comment_success_time");

        SharedPreferencesUtil.remove("guide_user_app_boot_times");
        SharedPreferencesUtil.remove("guide_user_app_boottime_for_new");


        SharedPreferencesUtil.remove("guide_user_app_first_dialog_time_for_new");
        SharedPreferencesUtil.remove("guide_user_app_first_dialog_time_for_old");
        SharedPreferencesUtil.remove("guide_user_dialog_times_key_2");
        //  清除tiezi的缓存数据
        SharedPreferencesUtil.remove("guide_user_dialog_times_key_3");
        SharedPreferencesUtil.remove("guide_user_open_sys_notification_strategy_1");
        SharedPreferencesUtil.remove("guide_user_first_popupwindow_time");
        SharedPreferencesUtil.remove("request_result_for_local_push");
        SharedPreferencesUtil.remove("guide_article_tiezi_success_times_key");
        SharedPreferencesUtil.remove("guide_user_app_first_dialog_time_for_tiezi");
    }

    /**
     * If a dialog sent the user to settings and notifications are now on, logs one PV event chosen
     * by the dialog's source and the current dialog count, then clears the pending state. If
     * notifications are still off the state stays set, so a later onStart checks again.
     */
    public static void onStart(){
        LogUtil.i(Tag,"showNotificationGuide = onStart) " + isSettingBack);
        if(isSettingBack){//从设置页返回
            boolean isEnabled = SystemPermissonUtil.isNotificationEnabled(PluginContext.getInstance().getContext());
            if(isEnabled){//已开启
                if(settingBackFlag == SETTINGBACK_FROM_COMMENT){
                    // Only counts 1 to 3 log an event; other counts log nothing, but the state
                    // below is still cleared.
                    int dialogTimes = SharedPreferencesUtil.getInt("guide_user_dialog_times_key", 0);
                    if(dialogTimes == 1){
                        PVLocalPushUtils.createPvParamsForOpenNotificationReturn("guide_user_open_notification_first_return");
                    }else if(dialogTimes == 2){
                        PVLocalPushUtils.createPvParamsForOpenNotificationReturn("guide_user_open_notification_second_return");
                    }else if(dialogTimes == 3){
                        PVLocalPushUtils.createPvParamsForOpenNotificationReturn("guide_user_open_notification_third_return");
                    }
                } else if(settingBackFlag == SETTINGBACK_FROM_MAIN){
                    int dialogTimes = SharedPreferencesUtil.getInt("guide_user_dialog_times_key_2", 0);
                    String activityName = "guide_user_open_all_app_inform_phone";
                    int userType = AppUserUtil.getAppUserType();
                    // The main flow maps user type and dialog count to a status: 1 or 2 for a new
                    // user, 3 or 4 for an old user. An old user returning after the second dialog
                    // logs 4.
                    if(userType == 0){
                        if(dialogTimes == 1){
                            PVLocalPushUtils.createPvForOpenNotificationStatusForMain(activityName,1);
                        }else if(dialogTimes == 2){
                            PVLocalPushUtils.createPvForOpenNotificationStatusForMain(activityName,2);
                        }
                    }else if(userType == 1){
                        if(dialogTimes == 1){
                            PVLocalPushUtils.createPvForOpenNotificationStatusForMain(activityName,3);
                        }else if(dialogTimes == 2){
                            PVLocalPushUtils.createPvForOpenNotificationStatusForMain(activityName,4);
                        }
                    }
                }else if(settingBackFlag == SETTINGBACK_FROM_TIEZI){
                    PVLocalPushUtils.createPvForOpenNotificationStatusForTieZi("guide_user_open_club_app_inform_phone");
                }
                settingBackFlag = 0;
                isSettingBack = false;
            }
        }
    }

    //--------------------------私有方法--------------------------------//

    /**
     * 显示弹框：
     */

    private static void showGuideDialog(Context context){
        // The listener marks a pending return from settings with the comment source for onStart to
        // consume; outside touches do not dismiss the dialog.
        AHUserGuideOpenSysDialog dialog = new AHUserGuideOpenSysDialog(context,
               R.style.dialog_for_guide, new OnSettingPushSwitchListener() {
            @Override
            public void onSettingPageBack() {
                isSettingBack = true;
                settingBackFlag = SETTINGBACK_FROM_COMMENT;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void showGuideDialogForMain(Context context){
        // Same pattern as the comment dialog, but onStart treats the return as coming from the
        // main flow.
        AHUserGuideOpenSysDialogForMain dialog = new AHUserGuideOpenSysDialogForMain(context,
                R.style.dialog_for_guide, new OnSettingPushSwitchListener() {
            @Override
            public void onSettingPageBack() {
                isSettingBack = true;
                settingBackFlag = SETTINGBACK_FROM_MAIN;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    private static void showGuideDialogForTieZi(Context context){
        // Same pattern again, with the tiezi source.
        AHUserGuideOpenSysDialogForTieZi dialog = new AHUserGuideOpenSysDialogForTieZi(context,
                R.style.dialog_for_guide, new OnSettingPushSwitchListener() {
            @Override
            public void onSettingPageBack() {
                isSettingBack = true;
                settingBackFlag = SETTINGBACK_FROM_TIEZI;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 是否与记录的弹窗时间在同一天
     */
    private static boolean isSameDay(){
        // Returns true only when a time is stored and DateUtil places it on the same day as now,
        // so within a day only the first call across both flows gets false.
        long time = SharedPreferencesUtil.getLong("guide_user_first_popupwindow_time", 0);
        // No stored time: store now and return false. A stored time from another day: replace it
        // with now and return false. The comment and tiezi flows share this key.
        if(time == 0){
            SharedPreferencesUtil.putLong("guide_user_first_popupwindow_time", System.currentTimeMillis());
        } else{
            if(!DateUtil.isSameDay(time, System.currentTimeMillis())){
                SharedPreferencesUtil.putLong("guide_user_first_popupwindow_time", System.currentTimeMillis());
            } else{
                return true;
            }
        }
        return false;
    }
    /**
     * 解析缓存的引导规则，计算各弹窗的次数和时间阈值
     */
    private static void parseData() {
        // Recomputes only while any of these four still holds its unset value. Once all four are
        // set, later calls keep the old values and do not reread the stored times or the rule.
        if(timesLimit1 == 0 || timeLimitForNew2 == -1 || timesLimitForOld == -1 || timeLimitForTieZi == -1){
            String result = SharedPreferencesUtil.getString("request_result_for_guide_user_key", "");
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    JSONArray closeArray = resultObj.optJSONArray("close");
                    // Only entries 1 and 2 of close are read. Entry 1 gives the count and the
                    // first delay, entry 2 the second delay, both in days from the first counted
                    // comment.
                    if (closeArray != null && closeArray.length() == 3){
                        JSONObject object = closeArray.getJSONObject(1);
                        successCountLimit = object.optInt("count",0);
                        int day1 = object.optInt("day",0);
                        object = closeArray.getJSONObject(2);
                        int day2 = object.optInt("day",0);
                        long firstCommentTime = SharedPreferencesUtil.getLong("guide_user_first_comment_success_time",0);
                        // The 24L makes the product long: 30 days is 2,592,000,000 ms, above the
                        // int maximum of 2,147,483,647.
                        timesLimit1 = day1 * 24L * 60 *60 * 1000 + firstCommentTime;
                        timesLimit2 = day2 * 24L * 60 * 60 * 1000 + firstCommentTime;
                    }

                    JSONArray newArray = resultObj.optJSONArray("newUser");
                    // newUser entry 0 sets the delay of the first dialog from the first boot.
                    // Entry 1 sets the delay of the second from the stored first-dialog time, and
                    // timeLimitForNew2 stays -1 while that time is 0.
                    if(newArray != null && newArray.length() == 2){
                        JSONObject object = newArray.getJSONObject(0);
                        int day1 = object.optInt("day",0);
                        object = newArray.getJSONObject(1);
                        int day2 = object.optInt("day",0);
                        long bootTimeForNew = SharedPreferencesUtil.getLong("guide_user_app_boottime_for_new",0);
                        timeLimitForNew1 = day1 * 24L * 60 * 60 * 1000 + bootTimeForNew;
                        long secondDialogTime = SharedPreferencesUtil.getLong("guide_user_app_first_dialog_time_for_new", 0);//时间点筛选结果
                        if(secondDialogTime != 0){//二次筛选结果
                            timeLimitForNew2 = day2 * 24L * 60 * 60 * 1000 + secondDialogTime;
                        }
                    }

                    JSONArray updateArray = resultObj.optJSONArray("updateUser");
                    // updateUser entry 0 gives the boot count for the first dialog, and entry 1
                    // the day delay for the second, set only once the first-dialog time is stored.
                    if(updateArray != null && updateArray.length() == 2){
                        JSONObject object = updateArray.getJSONObject(0);
                        int count = object.optInt("count",0);
                        object = updateArray.getJSONObject(1);
                        int day2 = object.optInt("day",0);
                        appBootTimesLimitForOld = count;
                        long secondDialogTime = SharedPreferencesUtil.getLong("guide_user_app_first_dialog_time_for_old", 0);//时间点筛选结果
                        if(secondDialogTime != 0){//二次筛选结果
                            timesLimitForOld = day2 * 24L * 60 * 60 * 1000 + secondDialogTime;
                        }
                    }

                    JSONArray bbsArray = resultObj.optJSONArray("bbs");
                    // Only bbs entry 1 is read, for both the day delay and the success count.
                    if(bbsArray != null && bbsArray.length() == 2){
                        JSONObject object = bbsArray.getJSONObject(1);
                        int day = object.optInt("day",0);
                        successCountLimitForTieZi = object.optInt("count",0);
                        long secondDialogTime = SharedPreferencesUtil.getLong("guide_user_app_first_dialog_time_for_tiezi", 0);//时间点筛选结果
                        if(secondDialogTime != 0){//二次筛选结果
                            timeLimitForTieZi = day * 24L * 60 * 60 * 1000 + secondDialogTime;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error resets only the comment thresholds; values already set for the
                    // other flows, in this call or earlier, remain.
                    successCountLimit = 0;
                    timesLimit1 = 0;
                    timesLimit2 = 0;
                }
            }
        }
    }
}
