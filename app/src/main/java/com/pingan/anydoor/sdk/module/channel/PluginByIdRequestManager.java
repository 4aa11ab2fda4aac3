/*
 * Fetches a single plugin by id and opens it. updatePluginModelById allows one request at a time.
 * The response is parsed on a pool thread and converted to a PluginInfo through
 * ChannelCacheManager. handlePluginData then turns a JSON string of callback parameters into a
 * string map, reports a click and opens the plugin. Failures and unusable responses are only
 * logged: nothing is opened and no event is posted.
 */
package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.AppEventReporter;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.MapJsonUtil;
import com.pingan.anydoor.sdk.module.ApiResponse;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PluginByIdRequestManager {

    /**
     * Guards against overlapping requests; it is cleared in onFailed and when a response arrives,
     * before the response is parsed.
     */
    private boolean requestInFlight;

    private PluginByIdRequestManager() {

    }

    public static PluginByIdRequestManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * While a request is pending, further calls are logged and dropped, so the plugin named in a
     * later call is not opened.
     */
    public void updatePluginModelById(String pluginId, String callBackParams) {
        Logger.d("Data ---ADPluginReqByIdManager", "updatePluginModel");
        if (requestInFlight == false) {
            this.requestInFlight = true;
            requestPluginDataById(pluginId, callBackParams);
        } else {
            Logger.d("Data ---ADPluginReqByIdManager", "isRequest:" + requestInFlight);
        }

    }

    private void requestPluginDataById(String pluginId, final String callBackParams) {
        Map<String, String> paramsMap = HttpConstants.getAnydoorInfoRequestParams();
        paramsMap.put("pluginId", pluginId);


        Logger.d("Data ---ADPluginReqByIdManager", "START request plugin data by id------");

        NetAPI.getInstance().sendRequest(NetAPI.getInstance()
                .create(IAnydoorNetApi.class)
                .getPluginById(getPluginDetailUrl(), paramsMap), new INetCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.d("Data ---ADPluginReqByIdManager", "UPDATE FAILED" + errorMsg);
                requestInFlight = false;
            }

            // The response is parsed once here to stop early on an unreadable body, then parsed
            // again inside the pool task, which does the actual work.
            public void handleResponse(final String content) {
                requestInFlight = false;

                PluginJsonParser jsonParser = new PluginJsonParser();

                ApiResponse bodyContent = jsonParser.parseResponse(content);
                if (bodyContent == null) {
                    Logger.i("Data ---ADPluginReqByIdManager", "request newPlugin is null");
                    return;
                }

                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {


                        PluginJsonParser jsonParser = new PluginJsonParser();

                        ApiResponse bodyContent = jsonParser.parseResponse(content);
                        if (bodyContent == null) {
                            Logger.i("Data ---ADPluginReqByIdManager", "request newPlugin is null");
                            return;
                        }


                        String realContent = bodyContent.body;

                        // Only code "0" with a non-empty body goes on; anything else is logged,
                        // and the plugin is not opened.
                        if ("0".equals(bodyContent.code) && !TextUtils.isEmpty(realContent)) {
                            Logger.d("Data ---ADPluginReqByIdManager", "bodyContent.body=" + realContent);

                            String pluginData = parseData(realContent);
                            if (TextUtils.isEmpty(pluginData)) {
                                Logger.d("Data ---ADPluginReqByIdManager", "the data is null!");
                                return;
                            }

                            // The generic parseItem result is inferred as PluginModel2 from this
                            // assignment. A plugin without a pluginUid is ignored.
                            PluginModel2 newCenterPlugin = jsonParser.parseItem(pluginData);
                            Logger.d("Data ---ADPluginReqByIdManager", "newCenterPlugin=" + (newCenterPlugin != null ? newCenterPlugin.pluginUid : " null"));
                            if (newCenterPlugin != null && !TextUtils.isEmpty(newCenterPlugin.pluginUid)) {
                                PluginInfo pluginInfo = ChannelCacheManager.getInstance().toPluginInfo(newCenterPlugin);
                                handlePluginData(pluginInfo, callBackParams);
                            }


                        } else {
                            Logger.d("Data ---ADPluginReqByIdManager", "接口返回数据出错：bodyContent.code=" + bodyContent.code);

                        }
                    }
                });


            }
        });
    }

    /**
     * Returns the data field, "" when it is absent, or null for empty or non-JSON content; the
     * caller stops on both empty results.
     */
    private String parseData(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String data = null;
        try {
            JSONObject object = new JSONObject(content);
            data = object.optString("data");

        } catch (Exception e) {
            Logger.i(e.toString());
        }
        return data;
    }


    /**
     * Flattens callBackParams into string values: null and empty values are skipped, and other
     * values go through String.valueOf, so 3 becomes "3" and true becomes "true". If parsing
     * throws, the error is logged and the plugin still opens with whatever was collected, possibly
     * nothing.
     */
    private void handlePluginData(final PluginInfo pluginInfo, String callBackParams) {

        HashMap<String, String> customParams = new HashMap<>();
        if (!TextUtils.isEmpty(callBackParams)) {
            try {
                JSONObject jsonObj = new JSONObject(callBackParams);
                HashMap<String, Object> map = MapJsonUtil.toMap(jsonObj);
                Set<String> keySet = map.keySet();
                for (String key : keySet) {

                    if (map.get(key) == null) {
                        continue;
                    }
                    String value;
                    if (map.get(key) instanceof String) {
                        value = (String) map.get(key);
                    } else {
                        value = String.valueOf(map.get(key));
                    }
                    if (!TextUtils.isEmpty(value)) {

                        customParams.put(key, value);
                    }

                }

                Logger.d("PAAnydoorHandle", "PAAnydoorHandle 1 url=" + pluginInfo.url);

            } catch (Throwable e) {
                Logger.d("PAAnydoorHandle", "e=" + e.toString());
            }
        }


        // The click is reported before the plugin is opened, on the same pool thread.
        reportPluginClick(pluginInfo);
        OpenPluginManager.getInstance().openPluginWithParams(pluginInfo, "", false, customParams);

    }

    /**
     * Sends the same map to both TalkingData and AppEventReporter. Category is always empty, and a
     * null plugin sends nothing.
     */
    public void reportPluginClick(PluginInfo plugin) {

        if (plugin == null) {
            return;
        }
        Map<String, String> media = new HashMap();
        media.put("PluginId", plugin.pluginUid);
        //表示对应plugin的ideaId
        media.put("IdeaId", plugin.ideaId);
        media.put("Category", "");
        media.put("openmode", plugin.openMode);
        media.put("PluginTitle", plugin.title);
        media.put("DataFrom", plugin.dataFrom);
        media.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("主页面", "插件点击", media);
        AppEventReporter.getInstance().reportEventAsync("主页面", "插件点击", media, null);


    }

    /**
     * Only "prd" selects production; any other environment value selects staging.
     */
    private String getPluginDetailUrl() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://api.plugin-service.example/maam/plugin/getPluginModel.do";
        } else {
            return "https://stg.plugin-service.example:9041/maam/plugin/getPluginModel.do";
        }
    }

    /**
     * Created on the first getInstance call; JVM class initialization makes that creation
     * thread-safe.
     */
    private static class SingletonHolder {
        private static final PluginByIdRequestManager instance = new PluginByIdRequestManager();
    }
}
