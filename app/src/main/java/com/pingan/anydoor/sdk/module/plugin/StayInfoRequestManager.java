/*
 * Decides, per plugin, whether to ask the server for stay info, based on the plugin's
 * triggerStrategy and a per-day show count kept in SharedPreferences. requestStayInfo moves the
 * work to a pool thread, where handleTrigger picks a branch and postStayInfo sends the request. A
 * successful reply is parsed on another pool thread and ends in handleHidePluginResponse, which
 * posts a WebViewBusEvent carrying hidePluginUrl. The singleton shares currentDate, pluginUid and
 * showCount between getAndCountShow, which stages them, and saveShowCount, which persists them, so
 * saveShowCount must come after getAndCountShow for the same plugin. handleTrigger itself never
 * calls saveShowCount.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.utils.MapJsonUtil;
import com.pingan.anydoor.sdk.common.utils.TimeUtils;
import com.pingan.anydoor.sdk.module.ApiResponse;
import com.pingan.anydoor.sdk.module.channel.PluginJsonParser;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StayInfoRequestManager {

    private MapJsonUtil jsonHelper;
    private SimpleDateFormat dateFormat;
    /**
     * The count saveShowCount will store: the shows already recorded today plus one.
     */
    private int showCount;         // 插件展示次数
    private Date currentDate;        // 当前时间
    private Date lastShowDate;        // 最后展示时间
    /**
     * Uid from the latest getAndCountShow call; saveShowCount writes under this key.
     */
    private String pluginUid;
    /**
     * Map from plugin uid to its show count for the day held in lastShowDate; it is loaded from
     * preferences the first time it is needed.
     */
    private HashMap showTimes;

    /**
     * Last hidePluginUrl received from the server, held statically across calls.
     */
    private static String hidePluginUrl;
    private StayInfoRequestManager() {
        jsonHelper = new MapJsonUtil();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public static StayInfoRequestManager getInstance() {
        return StayInfoRequestManager.SingletonHolder.INSTANCE;
    }

    /**请求停留信息*/
    public void requestStayInfo(final PluginInfo pluginInfo, final WebView webview) {
        // A null plugin is ignored on the caller's thread, before any work is queued.
        if(pluginInfo == null ){
            return;
        }
        // 异步请求
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                handleTrigger(pluginInfo, webview);
            }
        });
    }

    /**处理隐藏磁贴的判断*/
    private void handleTrigger(PluginInfo pluginInfo,WebView webview) {
        if (pluginInfo == null) {
            return;
        }

        // "N" stops here, "ALL" always sends, and "Y" sends only while under the daily limit. Any
        // other value, including null, does nothing.
        String triggerStrategy = pluginInfo.triggerStrategy;

        // triggerStrategy = "N" 该插件功能关闭
        if ("N".equalsIgnoreCase(triggerStrategy)) {
            Logger.d("ADPluginStayInfoRequestManager", "request url= start url-----no need rquest is N");
            return;
        }

        // triggerStrategy = "ALL" 该插件功能打开
        if ("ALL".equalsIgnoreCase(triggerStrategy)) {
            Logger.d("ADPluginStayInfoRequestManager", "request url= start url----- rquest is ALL");
            sendStayInfo(pluginInfo.pluginUid, pluginInfo.eventType,webview);
            return;
        }

        // triggerStrategy = "Y" 按展示次数触发
        if ("Y".equalsIgnoreCase(triggerStrategy) && !TextUtils.isEmpty(pluginInfo.triggerNum)) {
            // A non-numeric triggerNum throws here and is only logged. For example, with
            // triggerNum "3", shows 0, 1 and 2 send the request and the fourth is reported as over
            // the limit. A result of -1, from an empty uid, also counts as over the limit.
            try {
                int triggerNumber = Integer.parseInt(pluginInfo.triggerNum);
                Logger.d("ADPluginStayInfoRequestManager", "request url= start url-----" + " triggerNumber=" + triggerNumber + ": isshow=" + StayInfoRequestManager.getInstance().getAndCountShow(pluginInfo.pluginUid));
                int showNum = getAndCountShow(pluginInfo.pluginUid);
                if (showNum >= 0 && showNum < triggerNumber) {
                    sendStayInfo(pluginInfo.pluginUid, pluginInfo.eventType,webview);
                }else {
                    LoginTalkingData.getInstance().reportHiddenTileExceedLimit();
                    Logger.i("ADPluginStayInfoRequestManager", "is showHidePlugin faild 展示超限");
                }

            } catch (Exception e) {
                Logger.d("ADPluginStayInfoRequestManager", "request url= start url-----" + " rquest e=" + e.toString());
            }
        }
    }

    /**
     * Returns how many times this plugin was recorded today before this call, and stages showCount
     * as that value plus one. When the stored date is not today, the method returns 0 with
     * showCount 1. For example, a map holding 2 for this uid on the same day returns 2 and stages
     * 3. Preferences are read only while lastShowDate or showTimes is still null.
     */
    public int getAndCountShow(String pluginUid) {
        if ( TextUtils.isEmpty(pluginUid)) {
            return -1;// 错误
        }
        currentDate = new Date();
        this.pluginUid = pluginUid;
        if (lastShowDate == null || showTimes == null) {
            loadFromPrefs();
        }

        int show = 0;
        // A new day clears the counts of every plugin, not just this one.
        if (!TimeUtils.isSameDay(lastShowDate, currentDate)) {
            if (showTimes != null) { showTimes.clear(); }
            showCount = 1;
            return show;
        }

        if (showTimes != null && showTimes.size() != 0) {
            if (showTimes.containsKey(pluginUid)) {
                // 取出展示次数
                try {
                    // A stored value that is not an Integer is skipped, leaving the count at 0.
                    show = (Integer) showTimes.get(pluginUid);
                }catch (Exception e){

                }
            }
        }

        showCount = show + 1;
        return show;
    }

    // 保存展示次数
    public void saveShowCount() {
        // Without a prior getAndCountShow, pluginUid is empty and nothing is stored.
        if (TextUtils.isEmpty(pluginUid)) {
            return;
        }

        if (showTimes == null) {
            showTimes = new HashMap();
        }

        showTimes.put(pluginUid, showCount);
        String saveHis = jsonHelper.toJson(showTimes);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        // Advancing lastShowDate makes the next getAndCountShow on the same day keep the counts
        // instead of resetting them.
        lastShowDate = currentDate;
        try {
            String lastStr = dateFormat.format(lastShowDate);
            saveToPrefs(saveHis, lastStr);
        } catch (Exception e) {
            Logger.d("ADPluginStayInfoRequestManager", "request----simpleDateFormat.format(currentTime) is =" + e.toString());
        }
    }


    private void sendStayInfo(String pluginId, String eventType,WebView webview) {
        Logger.d("ADPluginStayInfoRequestManager", "request----");
        postStayInfo(pluginId, eventType,webview);
    }

    /**
     * Sends the common request parameters plus pluginId and eventType. onSuccess hands the body to
     * a pool thread, so parsing and event posting never run on the callback's thread. A failure is
     * only logged.
     */
    private void postStayInfo(String pluginId, String eventType,final WebView webview) {
        Map map = HttpConstants.getAnydoorInfoRequestParams();
        map.put("pluginId", pluginId);
        map.put("eventType", eventType);
        Logger.d("ADPluginStayInfoRequestManager", "START StayInfoRequest data ------map=" + map.toString());
        // 发起请求
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class)
                        .getPluginStayInfo(getStayInfoUrl(), map),
                new INetCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String content) {
                        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i("ADPluginStayInfoRequestManager", "request StayInfoRequest success content=" + content);

                                PluginJsonParser jsonParser = new PluginJsonParser();
                                ApiResponse bodyContent = jsonParser.parseResponse(content);
                                if (bodyContent == null) {
                                    Logger.i("ADPluginStayInfoRequestManager", "request StayInfoRequest is null");
                                    return;
                                }

                                // Only code "0" with a non-empty body goes on to data parsing;
                                // every other reply is logged and dropped.
                                if ("0".equals(bodyContent.code) && !TextUtils.isEmpty(bodyContent.body)) {
                                    Logger.d("ADPluginStayInfoRequestManager", "bodyContent.body=" + bodyContent.body);
                                    String data = jsonParser.parseData(bodyContent.body);

                                    if (TextUtils.isEmpty(data)) {
                                        Logger.d("ADPluginStayInfoRequestManager", "the data is null,no update!");
                                        return;
                                    }

                                    handleHidePluginResponse(data,webview);
                                } else {
                                    Logger.d("ADPluginStayInfoRequestManager", "接口返回数据出错：bodyContent.code=" + bodyContent.code);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Logger.d("ADPluginStayInfoRequestManager", "UPDATE FAILED" + msg);
                    }
                }
        );
    }

    /**发送事件通知隐藏磁贴地址*/
    private void handleHidePluginResponse(String response,final WebView webview) {
        // The data must be a JSON object. A missing hidePluginUrl key gives an empty string, and
        // the event is still posted.
        if(TextUtils.isEmpty(response)){
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(response);
            hidePluginUrl = jsonObject.optString("hidePluginUrl");
            // Event id 165 carries hidePluginUrl to EventBus subscribers.
            WebViewBusEvent eventshide = new WebViewBusEvent(165,hidePluginUrl);
            if(webview != null){
                // Tagging the event with the WebView's hashCode as text lets receivers tell which
                // WebView the URL is for. Without a WebView, no tag is set.
                eventshide.setmWebview( webview.hashCode()+"");
            }
            EventBus.getDefault().post(eventshide);
        } catch (Exception e) {
            Logger.i("ADPluginStayInfoRequestManager", e.toString());
        }

    }

    // 保存至prefers
    private void saveToPrefs(String showCountRecore,String save) {
        // Saving is skipped silently when no context exists yet. commit writes synchronously on
        // the calling pool thread.
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            SharedPreferences.Editor editor = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("stayui_showTimes", Context.MODE_PRIVATE).edit();
            editor.putString("showTimes", showCountRecore);
            editor.putString("date", save);
            editor.commit();
        }
    }

    // 从Preference读取展示次数和日期
    private void loadFromPrefs() {
        // A date that fails to parse leaves lastShowDate null, and empty JSON leaves showTimes
        // null. The next getAndCountShow then tries to load again.
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            SharedPreferences prefs = PAAnydoorInternal.getInstance().getContext().getSharedPreferences("stayui_showTimes", Context.MODE_PRIVATE);
            String json = prefs.getString("showTimes", "");
            String lastStr = prefs.getString("date", "");
            if (!TextUtils.isEmpty(lastStr)) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                }

                try {
                    lastShowDate = dateFormat.parse(lastStr);
                } catch (Exception e) {

                }
            }

            if (!TextUtils.isEmpty(json) && json.length() > 0) {
                this.showTimes = MapJsonUtil.fromJson(json);
            }
        }
    }

    // 获取url
    private String getStayInfoUrl() {
        // prd
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            // Only the exact environment "prd" gets this endpoint; any other value, including
            // null, gets the staging endpoint below.
            return "https://api.prod.example/maam/plugin/getPluginStayInfo.do";
        } else {
            return "https://api.stg.example:9041/maam/plugin/getPluginStayInfo.do";
        }
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final StayInfoRequestManager INSTANCE = new StayInfoRequestManager();
    }
}
