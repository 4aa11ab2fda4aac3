/*
 * Records login, account-merge, SSO-ticket, app-switch authorization, hidden-tile and
 * install/upgrade events. Each method builds a string attribute map, or passes null when there are
 * none, and hands it with a category and a label to TDManager.setTalkingData. Most methods also
 * write a Logger line. Callers reach the one instance through getInstance, and the report methods
 * keep no state of their own. The only stored state is the "version" and "appVersion" preferences:
 * checkAppVersion reads them, compares them with the current values and rewrites them, and the
 * install and upgrade reports copy them into their attributes.
 */
package com.pingan.anydoor.sdk.module.login;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.talkingdata.AppEventReporter;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.Map;

public class LoginTalkingData {

    /**
     * The constructor is private, so the holder's static field is the only instance.
     */
    private LoginTalkingData() {
    }

    /**
     * The first call loads SingletonHolder, which creates the instance. Java class initialization
     * runs once, so concurrent first calls still get the same object.
     */
    public static LoginTalkingData getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static LoginTalkingData instance = new LoginTalkingData();
    }

    /**
     * The plugin id goes into the map as given, null included, because HashMap accepts null
     * values. The SSO methods further down replace null with "" instead.
     */
    public void callbackHostLogin(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("宿主登录", "回调宿主登录", map);

        Logger.i("ADLoginTalkingData", "宿主登录埋点,回调宿主登录  PluginId=" + pluginId);
    }

    public void reportGetLoginState() {
        // Events without attributes pass null as the map rather than an empty one.
        TDManager.setTalkingData("获取任意门登录态", "获取任意门登录态", null);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,获取任意门登录态 ");
    }

    public void reportRebuildLoginState() {
        TDManager.setTalkingData("获取任意门登录埋点", "重建任意门登录态", null);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,重建任意门登陆态 ");
    }

    public void reportGetLoginStateSuccess() {
        TDManager.setTalkingData("获取任意门登录态", "获取任意门登录态成功", null);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,获取任意门登录态成功 ");
    }

    public void reportActiveGetLoginStateSuccess() {
        TDManager.setTalkingData("获取任意门登录态", "主动获取登录态接口成功", null);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,主动获取登录态接口成功 ");
    }

    public void reportGetLoginStateFailure() {
        Map<String, String> map = new HashMap<>();
        // Uses the same category and label as reportGetLoginStateFailureWithCode. The fixed "-"
        // code is the only thing that marks a failure with no server code, so reports can tell the
        // two apart.
        map.put("code", "-");
        TDManager.setTalkingData("获取任意门登录态", "获取任意门登录态失败",map);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,获取任意门登录态失败 ");
    }

    /**
     * The code string is recorded exactly as received, so any value, including null, goes through
     * unchanged.
     */
    public void reportGetLoginStateFailureWithCode(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        TDManager.setTalkingData("获取任意门登录态", "获取任意门登录态失败",map);

        Logger.i("ADLoginTalkingData", "获取任意门登录埋点,获取任意门登录态失败 接口返回code不为0：code=" + code);
    }

    public void reportRebuildLoginStateFailure() {
        TDManager.setTalkingData("重建任意门登录态", "重建任意门登录态失败", null);

        Logger.i("ADLoginTalkingData", "重建任意门登录埋点,获取任意门登录态失败 ");
    }

    public void reportHostLogout() {
        TDManager.setTalkingData("宿主退出", "退出登录", null);

        Logger.i("ADLoginTalkingData", "宿主退出登录,宿主退出登录 ");
    }


    public void reportPluginCallbackLogin(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("插件回调登录", "插件回调登录", map);

        Logger.i("ADLoginTalkingData", "插件回调登录 pluginId=" + pluginId);
    }

    public void reportOpenLoginPage(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("任意门登录", "打开登录页", map);

        Logger.i("ADLoginTalkingData", "任意门登录 PluginId=" + pluginId);
    }

    public void reportLoginSuccess(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("任意门登录", "登录成功", map);

        Logger.i("ADLoginTalkingData", "任意门登录 PluginId=" + pluginId);
    }

    public void reportMergeCallback(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("账户合并", "回调宿主账户合并", map);

        Logger.i("ADLoginTalkingData", "账户合并 PluginId=" + pluginId);
    }


    public void reportMergeSuccess(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("账户合并", "合并成功", map);

        Logger.i("ADLoginTalkingData", "账户合并成功 PluginId=" + pluginId);
    }

    public void reportMergeFailure(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("账户合并", "合并失败", map);

        Logger.i("ADLoginTalkingData", "账户失败 PluginId=" + pluginId);
    }

    public void reportMergeNotNeeded(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("账户合并", "不需要合并", map);

        Logger.i("ADLoginTalkingData", "账户不需要合并 PluginId=" + pluginId);
    }


    /**
     * Turns the int login type into a string bucket. -1 gives "3", 0 or 2 gives "2", and any other
     * value gives the default "1". For example, 1 or 7 both give "1".
     */
    public void reportHostNotifyLogin(int loginType) {
        String s = "1";
        if (loginType == -1) {
            s = "3";
        } else if (loginType == 0 || loginType == 2) {
            s = "2";
        }

        Map<String, String> map = new HashMap<>();
        map.put("LoginType",s);
        TDManager.setTalkingData("任意门登录", "宿主通知登录", map);

        Logger.i("ADLoginTalkingData", "宿主通知登录埋点 loginType=" + loginType);
    }

    /**
     * Repeats the bucket mapping from reportHostNotifyLogin under a different label. Change both
     * together, or the LoginType values for the two labels will no longer match.
     */
    public void reportAnydoorNotInitialized(int loginType) {
        String s = "1";
        if (loginType == -1) {
            s = "3";
        } else if (loginType == 0 || loginType == 2) {
            s = "2";
        }

        Map<String, String> map = new HashMap<>();
        map.put("LoginType",s);
        TDManager.setTalkingData("任意门登录", "任意门未初始化", map);

        Logger.i("ADLoginTalkingData", "宿主通知登录埋点 任意门未初始化 loginType=" + loginType);
    }

    /**
     * From, Result and Code are stored as given, with no null or empty substitution.
     */
    public void reportRefreshLoginState(String from,String result,String code) {
        Map<String, String> map = new HashMap<>();
        map.put("From",from);
        map.put("Result",result);
        map.put("Code",code);
        TDManager.setTalkingData("任意门登录", "刷新登录态", map);

        Logger.i("ADLoginTalkingData", "登录态刷新" + " result=" + result + "= code=" + code);
    }

    public void reportSmsLoginVerify(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("Result",result);
        TDManager.setTalkingData("任意门登录", "短登录校验", map);

        Logger.i("ADLoginTalkingData", "短登录校验"+ " result=" + result + "");
    }


    public void clearLoginState() {
        TDManager.setTalkingData("任意门登录", "清除登录态", null);

        Logger.i("ADLoginTalkingData", "清除登录态-------");
    }

    /**
     * Both result and isLogin are strings chosen by the caller. No boolean conversion happens
     * here.
     */
    public void reportPluginGetLoginState(String result,String isLogin){
        Map<String, String> map = new HashMap<>();
        map.put("Result",result);
        map.put("IsLogin",isLogin);
        TDManager.setTalkingData("任意门登录", "插件获取登录态", map);

        Logger.i("ADLoginTalkingData", "插件获取登录态-------");
    }

    public void reportRebuildLoginStateCall(String result){
        Map<String, String> map = new HashMap<>();
        map.put("Result",result);
        TDManager.setTalkingData("任意门登录", "重建登录态接口调用", map);

        Logger.i("ADLoginTalkingData", "重建登录态-------");
    }

    public void reportRetryGetLoginStateCall(){
        TDManager.setTalkingData("任意门登录", "重试获取登录态接口调用", null);

        Logger.i("ADLoginTalkingData", "重建登录态-------");
    }

    public void reportPageLogout(){
        TDManager.setTalkingData("退出登录", "页面退出登录", null);

        Logger.i("ADLoginTalkingData", "退出登录态-------");
    }

    /**
     * The previous app and SDK versions come from preferences, so this has to run before
     * checkAppVersion overwrites them. Otherwise both previous fields would equal the current
     * ones.
     */
    public void reportAppUpgrade() {
        Map<String, String> parma = new HashMap<>();
        parma.put("PreviousAppVersion",SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "appVersion", ""));
        parma.put("CurrentAppVersion",AnydoorInfoInternal.getInstance().appVersion);
        parma.put("PreviousSDKVersion",SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "version", ""));
        // This SDK version literal also appears in reportAppFreshInstall and twice in
        // checkAppVersion. All four must stay identical, or the stored version will never match
        // and the clear-and-rewrite step will repeat.
        parma.put("CurrentSDKVersion", "5.4.10.0416");
        TDManager.setTalkingData("宿主App","App升级安装",parma);
        Logger.i("ADLoginTalkingData", "宿主App安装情况-------");
    }

    /**
     * Sends the same four attributes as reportAppUpgrade. On a real first install the two
     * previous-version fields are normally "", because the preference defaults are "".
     */
    public void reportAppFreshInstall() {
        Map<String, String> parma = new HashMap<>();
        parma.put("PreviousAppVersion",SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "appVersion", ""));
        parma.put("CurrentAppVersion",AnydoorInfoInternal.getInstance().appVersion);
        parma.put("PreviousSDKVersion",SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "version", ""));
        parma.put("CurrentSDKVersion", "5.4.10.0416");
        TDManager.setTalkingData("宿主App","App全新安装",parma);
        Logger.i("ADLoginTalkingData", "App全新安装-------");
    }

    /**
     * Must run before any other code writes "version" or "appVersion". Example: on a first launch
     * neither key exists, so a fresh install is reported, the upgrade check is skipped, and both
     * keys are then written. On a later launch after the host app moves from version A to version
     * B, only the upgrade is reported, with A as previous and B as current.
     */
    public void checkAppVersion() {
        String cacheVersion = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(),"version","0.0");
        // "0.0" is only the read default here, so it stands for "no SDK version ever stored".
        if (cacheVersion.equals("0.0")) {
            getInstance().reportAppFreshInstall();
            Logger.d("PAAnydoor", " app is install ");
        }
        //更新
        String historyVersionName = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance().getContext(), "appVersion", "");
        // An empty stored app version means none was recorded, so the upgrade check is skipped.
        // Without this test the first launch would also count as an upgrade.
        if (!TextUtils.isEmpty(historyVersionName)) {
            if (!historyVersionName.equals(AnydoorInfoInternal.getInstance().appVersion)) {
                getInstance().reportAppUpgrade();
                Logger.d("PAAnydoor", " app is updata ");
            }
        }

        // Runs after both reports, so they read the old preference values before
        // SharedPrefUtil2.clear() is called. The current SDK version is then written back right
        // after the clear.
        if (!cacheVersion.equals("5.4.10.0416")){
            SharedPrefUtil2.clear();
            SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(), "version", "5.4.10.0416");
        }

        // Always written last, outside the version check. This restores the app version after a
        // clear and keeps it current for the next launch's comparison.
        SharedPrefUtil2.putString(PAAnydoorInternal.getInstance().getContext(),"appVersion",AnydoorInfoInternal.getInstance().appVersion);
    }

    // 隐藏磁贴触发埋点

    public void reportHiddenTileTriggered() {
        Map<String, String> map = new HashMap<>();
        // Style is read from PAAnydoorInternal each time a report is made, so it reflects the
        // style current at the moment of reporting.
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴成功", map);
        // Only the successful trigger is also sent through AppEventReporter.reportEventAsync. The
        // failure reports below go to TDManager only.
        AppEventReporter.getInstance().reportEventAsync("隐藏磁贴", "触发隐藏磁贴成功", map, null);
    }

    public void reportHiddenTileStrategyRejected() {
        Map<String, String> map = new HashMap<>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴失败-策略不通过", map);
    }

    public void reportHiddenTileAlreadyShown() {
        Map<String, String> map = new HashMap<>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴失败-已展示", map);
    }

    public void reportHiddenTileLoadIncomplete() {
        Map<String, String> map = new HashMap<>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴失败-加载未完成", map);
    }

    public void reportHiddenTileLoadFailed() {
        Map<String, String> map = new HashMap<>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴失败-加载失败", map);
    }

    public void reportHiddenTileExceedLimit() {
        Map<String, String> map = new HashMap<>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("隐藏磁贴", "触发隐藏磁贴失败-展示超限", map);
    }


    /// ---------- SSO 打点 START ---------------------

    public void reportSSOTicketCallbackUnimplemented(String pluginId) {
        Map<String, String> map = new HashMap<>();
        // A null plugin id is replaced with "", so PluginId is never null in the SSO and needSSO
        // events.
        map.put("PluginId", null == pluginId ? "" : pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "宿主未实现getSSOTicket回调接口", map);
    }

    public void reportGetPassportBegin(String pluginId) {
        Logger.d("ADLoginTalkingData", "getPassportBegin " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "插件调用getPassport", map);
    }

    public void reportSSOTicketUnLogined(String pluginId) {
        Logger.d("ADLoginTalkingData", "getSSOTicketUnLogined " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "宿主未登录", map);
    }

    /**
     * code and yztUser are turned into decimal strings with String.valueOf, so code 0 is stored as
     * "0" and -1 as "-1".
     */
    public void reportGetSSOTicketEnd(String pluginId,int code,int yztUser) {
        Logger.d("ADLoginTalkingData", "getSSOTicketEnd " + pluginId + " code=" + code + " yztUser=" + yztUser);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        map.put("code", String.valueOf(code));
        map.put("yztUser", String.valueOf(yztUser));
        TDManager.setTalkingData("登录态SSOTicket", "getSSOTicket宿主回调完成", map);
    }

    public void reportSSOTicketResolved(String pluginId, boolean success) {
        Logger.d("ADLoginTalkingData", "getSSOTicketResolved " + pluginId + " " + success);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        // No extra attribute records the outcome. The success flag selects which of two labels is
        // used.
        TDManager.setTalkingData("登录态SSOTicket", (success ? "解析SSOTicket成功" : "解析SSOTicket失败"), map);
    }

    public void reportGetPassportEnd(String pluginId,int code,int yztUser){
        Logger.d("ADLoginTalkingData", "getPassportEnd " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        map.put("code", String.valueOf(code));
        map.put("yztUser", String.valueOf(yztUser));
        TDManager.setTalkingData("登录态SSOTicket", "getPassport宿主回调完成", map);
    }

    /// ---------- SSO 打点 END ---------------------

    /// ----------------needSSO打点------------

    public void reportNeedSSOTicketBegin(String pluginId) {
        Logger.d("ADLoginTalkingData", "needSSOTicketBegin " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "needSSO调用getSSOTicket", map);
    }

    /**
     * Has the same attributes as reportGetSSOTicketEnd, plus isTimeOut, a text label chosen from
     * the timeOut flag.
     */
    public void reportNeedSSOTicketEnd(String pluginId, int code, int yztUser, boolean timeOut) {
        Logger.d("ADLoginTalkingData", "needSSOTicketEnd " + pluginId + " code=" + code + " timeout=" + timeOut);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        map.put("code", String.valueOf(code));
        map.put("yztUser", String.valueOf(yztUser));

        map.put("isTimeOut",(timeOut ? "超时" : "未超时"));

        TDManager.setTalkingData("登录态SSOTicket", "needSSO getSSOTicket宿主回调完成", map);
    }

    /**
     * needSSO 回调超时，直接加载url
     */
    public void reportNeedSSOTicketTimeOutLoadUrl(String pluginId) {
        Logger.d("ADLoginTalkingData", "needSSOTicketTimeOutLoadUrl " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "needSSO超时直接加载url", map);
    }

    /**
     * needSSO 加载url
     *
     * @param ssoTicket 用于判断SSOTicket是否为空
     */
    public void reportNeedSSOTicketLoadUrl(String pluginId, String ssoTicket) {
        Logger.d("ADLoginTalkingData", "needSSOTicketLoadUrl " + pluginId);
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", null == pluginId ? "" : pluginId);
        // The ticket value itself is never recorded. TextUtils.isEmpty treats both null and "" as
        // empty, and the result only picks between the two labels.
        TDManager.setTalkingData("登录态SSOTicket",
                (TextUtils.isEmpty(ssoTicket) ? "needSSO SSOTicket为空仅加载url" : "needSSO SSOTicket不为空拼接并加载url"),
                map);
    }

    /// ----------------授权流程打点------------

    /**
     * 插件回调宿主登录
     */
    public void reportPluginCallbackHostLogin(String pluginId) {
        // Unlike the SSO methods above, the plugin id is stored without replacing null, and the
        // log uses Logger.d.
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("登录态SSOTicket", "插件回调宿主登录", map);
        Logger.d("ADLoginTalkingData", "插件回调宿主登录 pluginId=" + pluginId);
    }

    /**
     * 未登录不满足授权
     */
    public void reportNotLoggedInNoPermission(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("APP互跳", "未登录不满足授权", map);
        Logger.d("ADLoginTalkingData", "未登录不满足授权 pluginId=" + pluginId);
    }

    /**
     * scheme不存在不满足授权
     */
    public void reportSchemeNoPermission(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("APP互跳", "scheme不存在不满足授权", map);
        Logger.d("ADLoginTalkingData", "scheme不存在不满足授权 pluginId=" + pluginId);
    }

    /**
     * 查询是否需要授权流程成功
     */
    public void reportQueryAuthFlowSuccess(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("APP互跳", "查询是否需要授权流程成功", map);
        Logger.d("ADLoginTalkingData", "查询是否需要授权流程成功 pluginId=" + pluginId);
    }

    /**
     * 查询是否需要授权流程失败
     */
    public void reportQueryAuthFlowFailure(String pluginId, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        // ErrorMsg is only added when it is non-null, so a failure without a message has just the
        // PluginId key.
        if (errorMsg != null) map.put("ErrorMsg", errorMsg);
        TDManager.setTalkingData("APP互跳", "查询是否需要授权流程失败", map);
        Logger.d("ADLoginTalkingData", "查询是否需要授权流程失败 pluginId=" + pluginId);
    }

    /**
     * 授权返回已授权，拼接打开scheme
     */
    public void reportAuthReturnAuthorized(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("APP互跳", "授权返回已授权，拼接打开scheme", map);
        Logger.d("ADLoginTalkingData", "授权返回已授权，拼接打开scheme pluginId=" + pluginId);
    }

    /**
     * 授权返回需要授权，打开授权页面
     */
    public void reportAuthReturnNeedAuth(String pluginId) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        TDManager.setTalkingData("APP互跳", "授权返回需要授权，打开授权页面", map);
        Logger.d("ADLoginTalkingData", "授权返回需要授权，打开授权页面 pluginId=" + pluginId);
    }

    /**
     * 授权页面操作
     */
    public void reportAuthPageAction(String pluginId, boolean agreed) {
        Map<String, String> map = new HashMap<>();
        map.put("PluginId", pluginId);
        // The same text is used both as the event label and as the log message, so the two always
        // match.
        String actionLogDesc = agreed ? "授权页面操作同意授权" : "授权页面操作暂不授权";
        TDManager.setTalkingData("APP互跳", actionLogDesc, map);
        Logger.d("ADLoginTalkingData", actionLogDesc + " pluginId=" + pluginId);
    }

}
