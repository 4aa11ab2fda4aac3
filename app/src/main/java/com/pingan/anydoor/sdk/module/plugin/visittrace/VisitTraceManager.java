package com.pingan.anydoor.sdk.module.plugin.visittrace;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

import java.util.Map;

/**
 * Reports which plugin the user opened from the entry (the visit trace), with the user and device
 * fields of the other requests.
 */
public class VisitTraceManager {

    private static final String TAG = "VisitTraceManager";

    private VisitTraceManager() {
    }

    public static VisitTraceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VisitTraceManager INSTANCE = new VisitTraceManager();
    }

    public Map<String, String> buildReportParams(PluginModel2 plugin) {
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams(true, true);
        if (plugin != null) {
            params.put("pluginUid", plugin.pluginUid == null ? "" : plugin.pluginUid);
            params.put("title", plugin.title == null ? "" : plugin.title);
        }
        params.put("visitTime", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public void reportVisitTrace2(Map<String, String> params, final IVisitTraceCallback callback) {
        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class)
                .reportVisitTrace(getUrl(), params), new INetCallback<String>() {
            @Override
            public void onSuccess(String content) {
                Logger.d(TAG, "visit trace reported");
                if (callback != null) {
                    callback.onCallback(true, content);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.d(TAG, "visit trace failed: " + errorMsg);
                if (callback != null) {
                    callback.onCallback(false, errorMsg);
                }
            }
        });
    }

    private String getUrl() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://api.prod.example/maam/plugin/reportVisitTrace.do";
        }
        return "https://api.stg.example:9041/maam/plugin/reportVisitTrace.do";
    }
}
