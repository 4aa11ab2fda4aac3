/*
 * Fetches the light-app entry switch for the logged-in user and broadcasts the result to the UI
 * over EventBus. requestLightAppConfig first asks LoginManager for an SSO ticket and turns it into
 * a cookie. requestPluginSwitch then sends that cookie, with the shared request params, to one of
 * two fixed endpoints. The response is parsed on a RymThreadPoolUtil pool thread. That pass posts
 * user-flag and steward-guide events, may store a clientNo and a tool plugin, and ends in
 * updateOpenState, which posts event 9. requestStartTime, status and failCount are shared between
 * these callbacks, and each outcome of a started request is reported through TDManager with its
 * elapsed time.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.SSOTicketCallback;
import com.pingan.anydoor.sdk.common.config.SwitchConfig;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.LoginStorage;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.PluginDataParser;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel;
import com.pingan.anydoor.sdk.module.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 封装轻应用的开关参数
 */
public class LightAppConfigManager {

    /**
     * Counters read and written by other code through the accessors. The response handler resets
     * both to 0 when the cached tool plugin is missing or has a different pluginUid, and onFailed
     * resets only failCount.
     */
    private int status = 0;
    private int failCount = 0;
    /**
     * Set at the start of each requestLightAppConfig call, and every report measures elapsed time
     * from it. A later overlapping call therefore shifts the durations reported by an earlier
     * request still in flight.
     */
    private long requestStartTime;

    /**
     * Private so that only SingletonHolder creates the instance. lightAppState is seeded here so
     * getLightAppState has a value before the first update.
     */
    private LightAppConfigManager() {
        lightAppState = "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    /**
     * Holder-class idiom: the JVM initialises SingletonHolder, and with it the instance, on the
     * first call here. Class initialisation runs once, so every caller gets the same object.
     */
    public static LightAppConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LightAppConfigManager INSTANCE = new LightAppConfigManager();
    }

    public String getLightAppState() {
        return lightAppState;
    }

    /**
     * Holds the last value broadcast with event 9; after construction only updateOpenState writes
     * it.
     */
    private String lightAppState;

    /**
     * 用户身份的通知标签
     */
    private void postUserFlags(boolean isVip, boolean isBirthday){
        // 0:无标签 1:生日 2:VIP 3:VIP且生日
        int flag = 0;
        // For example, isVip true and isBirthday false skips the first two branches and gives 2,
        // while both true falls through to the else and gives 3.
        if (!isVip && !isBirthday){
            flag = 0;
        }else if (!isVip && isBirthday){
            flag = 1;
        }else if (isVip && !isBirthday){
            flag = 2;
        }else {
            flag = 3;
        }
        // Event type 10 carries the flag to UI subscribers. It is posted on whatever thread calls
        // this method, which is the pool thread when called from the response handler.
        EventBus.getDefault().post(new NewUIBusEvent(10, flag));
    }

    /**
     * 更新轻应用配置项
     */
    public void updateOpenState(String isOpen) {
        Logger.d("ADLightAppConfigManager", "LoginOut isLightAppOpen  isOpen=" + isOpen);
        // isOpen must be non-null because the call is made on it. Only the matching value clears
        // the cached tool plugin; in either case the resulting state is posted as event 9 so
        // subscribers refresh the entry.
        if (isOpen.equalsIgnoreCase("")) {
            ChannelCacheManager.getInstance().clearToolPlugin();
            lightAppState = "";
        } else {
            lightAppState = "";
        }
        EventBus.getDefault().post(new NewUIBusEvent(9, lightAppState));
    }

    /**
     * 退出登入隐藏轻应用入口
     */
    public void logout() {
        Logger.d("ADLightAppConfigManager", "LoginOut isLightAppOpen=" + lightAppState);
        // getInstance returns this same object, so logout behaves exactly like calling
        // updateOpenState with this argument.
        LightAppConfigManager.getInstance().updateOpenState("");
    }

    /**
     * 查询轻应用入口开关
     */
    public void requestLightAppConfig() {
        requestStartTime = System.currentTimeMillis();
        // Switch 32 defaults to on. When it is off, nothing is requested, nothing is reported and
        // the open state stays as it is.
        final boolean isOpen = SwitchConfig.getInstance().isOpen(32, true);
        if (isOpen) {//ssoTicket请求开关控制
            LoginManager.getInstance().requestSsoTicket("", new SSOTicketCallback() {
                @Override
                public void sendResult(int result, String msg, int code) {
                    // Only result 0 counts as a successful ticket call. Any other result is
                    // reported with its number as the error message, and the open state is left
                    // unchanged.
                    if (result == 0) {
                        //获取登录态成功
                        Logger.d("ADLightAppConfigManager", "result received");
                        // toFlag turns the ticket message into the cookie. An empty cookie counts
                        // as a missing login state: the open state is reset and an error is
                        // reported, and no switch request is sent.
                        String flagCookie = LoginManager.getInstance().toFlag(msg);
                        if (TextUtils.isEmpty(flagCookie)) {//获取登录态为空
                            LightAppConfigManager.getInstance().updateOpenState("");
                            long timeConsume = System.currentTimeMillis() - requestStartTime;
                            LightAppConfigManager.this.reportRequestError("获取登录态为空", timeConsume);
                        } else {
                            requestPluginSwitch(flagCookie);
                        }
                    } else {
                        long timeConsume = System.currentTimeMillis() - requestStartTime;
                        LightAppConfigManager.this.reportRequestError(result + "", timeConsume);
                    }
                }
            });
        }
    }

    /**
     * 请求轻应用入口开关的逻辑
     */
    private void requestPluginSwitch(String cookie) {
        Logger.d("tools plugin switch request---");
        // The shared Anydoor info params form the base of the request, with the cookie added as
        // ssoTicket.
        final Map<String, String> map = HttpConstants.getAnydoorInfoRequestParams();
        map.put("ssoTicket", cookie);
        PluginModel pluginModel = ChannelCacheManager.getInstance().getDefaultPlugin();
        // requestSteward is added only when a default plugin is cached; with none, the parameter
        // is omitted.
        if (pluginModel != null) {
            String stewardGuide = pluginModel.stewardGuide;
            Logger.d("ADLightAppConfigManager", "stewardGuide:" + stewardGuide);
            if ("".equalsIgnoreCase(stewardGuide)) {
                map.put("requestSteward", "");
            }else {
                map.put("requestSteward", "");
            }
        }
        Logger.d("ADLightAppConfigManager", "1 START request=   url:" + getRequestUrl());
        // getToolsPluginSwitch builds the call, and sendRequest delivers the outcome to onSuccess
        // or onFailed.
        NetAPI.getInstance().sendRequest(
                NetAPI.getInstance().create(IAnydoorNetApi.class).getToolsPluginSwitch(getRequestUrl(), map), new INetCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The payload is taken as the raw response text. The cast runs before the
                        // pool task starts, outside that task's try block.
                        String response = (String) o;
                        handleResponse(response);
                    }

                    public void handleResponse(final String response) {
                        // Parsing runs on a pool thread, so everything below happens off the
                        // thread that delivered onSuccess. That includes the EventBus posts and
                        // the writes to status and failCount.
                        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("ADLightAppConfigManager", "2 START reponse=" + response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String code = object.optString("code");
                                    String body = object.optString("body");
                                    // Only code "0" counts as success. optString gives an empty
                                    // string for a missing key, so body is never null here; a
                                    // missing body makes the JSONObject constructor throw, which
                                    // lands in the catch.
                                    if ("0".equals(code) && body != null) {//请求成功
                                        JSONObject jsonObject = new JSONObject(body);
                                        String isSwitch = jsonObject.optString("switch");
                                        String data = jsonObject.optString("data");
                                        // isVip and isBirthday only choose the flag passed to
                                        // postUserFlags. A missing or empty isVip counts as
                                        // non-VIP.
                                        String isVip = jsonObject.optString("isVip");
                                        boolean isBirthDay = TextUtils.equals("", jsonObject.optString("isBirthday"));
                                        if (!TextUtils.isEmpty(isVip)){
                                            if ("".equalsIgnoreCase(isVip)){
                                                postUserFlags(true, isBirthDay);
                                            }else {
                                                postUserFlags(false, isBirthDay);
                                            }
                                        }else {
                                            postUserFlags(false, isBirthDay);
                                        }
                                        String clientNo = jsonObject.optString("clientNo");//更新clientNo
                                        // clientNo is saved only when present, so a response
                                        // without it keeps the stored value.
                                        if (!TextUtils.isEmpty(clientNo)){
                                            Logger.d("ADLightAppConfigManager", "updateClientNo");
                                            LoginStorage.saveClientNo(clientNo);
                                        }
                                        // This runs before the switch check, so the steward guide
                                        // is updated even when the switch data below turns out to
                                        // be empty.
                                        handleStewardGuide(jsonObject);
                                        if (TextUtils.isEmpty(isSwitch)) {
                                            Logger.d("ADLightAppConfigManager", "2 START reponse close isSwitch=null");
                                            LightAppConfigManager.this.reportRequestError("开关数据为空", System.currentTimeMillis() - requestStartTime);
                                            LightAppConfigManager.getInstance().updateOpenState("");
                                        } else {
                                            // The plugin is parsed only when switch matches and
                                            // data is non-empty. Otherwise the else branch reports
                                            // the switch value and resets the open state.
                                            if ("".equalsIgnoreCase(isSwitch) && !TextUtils.isEmpty(data)) {
                                                PluginDataParser converter = new PluginDataParser();
                                                PluginModel model = (PluginModel) converter.parse(data);
                                                if (model == null) {
                                                    Logger.d("ADLightAppConfigManager", "2 START reponse  data=null");
                                                    LightAppConfigManager.this.reportRequestError("轻应用数据为空", System.currentTimeMillis() - requestStartTime);
                                                    LightAppConfigManager.getInstance().updateOpenState("");
                                                } else {
                                                    PluginModel temp = ChannelCacheManager.getInstance().getToolPlugin();
                                                    // No cached plugin, or a different pluginUid, means
                                                    // a new tool plugin, so status and failCount start
                                                    // over at 0. The same plugin keeps its counters.
                                                    if (temp == null || !TextUtils.equals(temp.pluginUid, model.pluginUid)) {
                                                        LightAppConfigManager.this.status = 0;
                                                        LightAppConfigManager.this.failCount = 0;
                                                    }
                                                    //更新缓存到内存
                                                    ChannelCacheManager.getInstance().setToolPlugin(model);
                                                    Logger.d("ADLightAppConfigManager", " START reponse open update--");
                                                    long timeConsume = System.currentTimeMillis() - requestStartTime;
                                                    // Success is reported before updateOpenState posts
                                                    // event 9 for the newly cached plugin.
                                                    LightAppConfigManager.this.reportRequestSwitch(timeConsume, "");
                                                    LightAppConfigManager.getInstance().updateOpenState("");
                                                }
                                            } else {
                                                Logger.d("ADLightAppConfigManager", "3 START reponse close ");
                                                LightAppConfigManager.this.reportRequestSwitch(System.currentTimeMillis() - requestStartTime, "");
                                                LightAppConfigManager.getInstance().updateOpenState("");
                                            }
                                        }
                                    } else {
                                        Logger.d("ADLightAppConfigManager", "1 START reponse close ");
                                        LightAppConfigManager.this.reportRequestError(code + "", System.currentTimeMillis() - requestStartTime);
                                        LightAppConfigManager.getInstance().updateOpenState("");
                                    }
                                } catch (Exception e) {
                                    Logger.d("ADLightAppConfigManager", "4 START reponse close errer" + e.toString());
                                    LightAppConfigManager.this.reportRequestError("", System.currentTimeMillis() - requestStartTime);
                                    LightAppConfigManager.getInstance().updateOpenState("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Logger.d("ADLightAppConfigManager", "3 START fail=" + errorMsg);
                        Logger.d("ADLightAppConfigManager", "4 START reponse close request fail");
                        LightAppConfigManager.this.reportRequestError("", System.currentTimeMillis() - requestStartTime);
                        LightAppConfigManager.getInstance().updateOpenState("");
                        // A transport failure clears failCount but leaves status as it was.
                        LightAppConfigManager.this.failCount = 0;
                    }
                });
    }

    /**
     * 解析管家引导数据
     */
    private void handleStewardGuide(JSONObject jsonObject){
        // optJSONObject returns null when the key is missing or is not an object, and in that case
        // nothing is cached or posted.
        JSONObject stewardGuide = jsonObject.optJSONObject("stewardGuide");
        if (stewardGuide != null){
            Logger.d("ADLightAppConfigManager", "stewardGuide:" + stewardGuide.toString());
            String title = stewardGuide.optString("title");
            String bgImgUrl = stewardGuide.optString("bgImgUrl");
            String className = stewardGuide.optString("dataFrom");
            // A fresh PluginModel carries only title, bgImgUrl and dataFrom, with absent keys
            // giving empty strings. It replaces the selected plugin in the cache and is posted as
            // event 11.
            PluginModel pluginModel = new PluginModel();
            pluginModel.title = title;
            pluginModel.bgImgUrl = bgImgUrl;
            pluginModel.dataFrom = className;
            //加入缓存
            Logger.d("AnydoorBKCenterLeftGuideView", "");
            ChannelCacheManager.getInstance().setSelectedPlugin(pluginModel);
            EventBus.getDefault().post(new NewUIBusEvent(11, pluginModel));
        }else {
            Logger.d("ADLightAppConfigManager", "stewardGuide is null");
        }
    }

    /**
     * 延迟一秒后隐藏管家引导
     */
    public void dismissGuideDelayed(){
        // The handler is bound to the main looper, so the post runs on the UI thread one second
        // later, whichever thread calls this. Event 11 with a null payload is the counterpart of
        // the guide event posted by handleStewardGuide.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NewUIBusEvent(11, null));
            }
        }, 1000);
    }

    /**
     * 开关失败上报-talking data
     */
    public void reportRequestError(String msg, long duration) {
        // Both reports use the same event name and a TimeConsume key. Errors add ErrorMsg, whereas
        // reportRequestSwitch adds switch instead.
        Map<String, String> errorMap = new HashMap<>();
        errorMap.put("TimeConsume", duration + "");
        errorMap.put("ErrorMsg", msg);
        TDManager.setTalkingData("轻应用开关接口请求耗时", "", errorMap);
    }

    /**
     * 开关上报-talking data
     */
    public void reportRequestSwitch(long duration, String isSwitch) {
        // Each caller here passes the time elapsed since requestStartTime.
        Map<String, String> switchMap = new HashMap<>();
        switchMap.put("TimeConsume", duration + "");
        switchMap.put("switch", isSwitch);
        TDManager.setTalkingData("轻应用开关接口请求耗时", "", switchMap);
    }

    private String getRequestUrl() {
        String requestUrl = "";
        String url = AnydoorInfoInternal.getInstance().environment;
        // The environment value chooses between two fixed endpoints. Any value that does not
        // match, including null, takes the else branch.
        if ("".equals(url)) {
            requestUrl = "https://prd.example/maam/plugin/initbyssoticket.do";
        } else {
            requestUrl = "https://stg.example:9041/maam/plugin/initbyssoticket.do";
        }
        return requestUrl;
    }
}
