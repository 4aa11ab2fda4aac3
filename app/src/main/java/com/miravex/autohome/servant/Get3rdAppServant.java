/*
 * Requests a list of third-party app configurations from a fixed endpoint and turns the JSON reply
 * into AppConfigEntity objects. get3rdAppConfig starts the request through the base class's
 * getData with the caller's listener. parseData checks the return code, reads each config entry
 * and, as a side effect, stores the start-up interval in a field that getStartUpInterval exposes.
 * The field stays 0 until a reply containing a result object has been parsed.
 */
package com.miravex.autohome.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.AppConfigEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Get3rdAppServant extends BaseServant<List<AppConfigEntity>> {

    private static final String TAG = "Get3rdAppServant";
    /**
     * Used in milliseconds-style units as the interval when the result object has no interval key.
     */
    private static final long DEFAULT_INTERVAL = 2000L;

    /**
     * 服务启动延时
     */
    private long startUpInterval;

    public void get3rdAppConfig(ResponseListener<List<AppConfigEntity>> listener) {
        final String url = "https://api.sample-host.example/baseservice/wakeup/config";
        List<NameValuePair> urlList = new LinkedList<NameValuePair>();
        new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.A_PM_V, urlList, url);
        getData(url, listener);
    }

    public long getStartUpInterval() {
        // Holds the value from the most recent reply that contained a result object; a later
        // failed parse does not reset it.
        return startUpInterval;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<AppConfigEntity> parseData(String data) throws Exception {
        // Empty data, a nonzero returncode or a missing result object all give null. Any other
        // JSON error is logged by the catch below and also gives null, never an exception.
        LogUtil.d(TAG, "data = " + data);
        if (TextUtils.isEmpty(data)) {
            LogUtil.e(TAG, "get 3rd app config fail");
            return null;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(data);

            // getInt throws when returncode is missing or not numeric; the catch below turns that
            // into a null result.
            int returnCode = obj.getInt("returncode");
            if(returnCode!=0) {
                LogUtil.e(TAG, "returncode:"+returnCode);
                return null;
            }
            if(obj.has("result")) {
                JSONObject resultObj = obj.getJSONObject("result");
                // The interval is stored before the configs are read, so it stays updated even if
                // a later entry throws and null is returned.
                startUpInterval = resultObj.optLong("interval", DEFAULT_INTERVAL);
                List<AppConfigEntity> appConfigList = new ArrayList<AppConfigEntity>();
                AppConfigEntity appConfigEntity;
                // If configs is absent, optJSONArray gives null and the length call throws; the
                // catch turns that into a null result rather than an empty list.
                JSONArray jsonArray = resultObj.optJSONArray("configs");
                int arraySize = jsonArray.length();
                JSONObject config;
                for (int i = 0; i < arraySize; i++) {
                    config = jsonArray.getJSONObject(i);

                    appConfigEntity = new AppConfigEntity();
                    appConfigEntity.setAppName(config.optString("appname"));
                    appConfigEntity.setPackageName(config.optString("packagename"));
                    appConfigEntity.setServiceName(config.optString("servicename"));
                    appConfigEntity.setActionName(config.optString("actionname"));
                    appConfigEntity.setProcessName(config.optString("processname"));
                    // Missing string fields become empty strings through optString, while a
                    // missing source flag defaults to true.
                    appConfigEntity.setSource(config.optBoolean("source", true));
                    appConfigList.add(appConfigEntity);
                }

                return appConfigList;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse 3rd app config fail: " + e);
        }
        // Also reached when returncode is 0 but the reply has no result object.
        return null;
    }
}
