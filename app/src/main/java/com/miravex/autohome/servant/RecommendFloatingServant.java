/*
 * Requests floating recommendation settings and turns the JSON reply into a RecommendFloatingData.
 * getRecommendFloatingData builds a query from app id, device id, channel and client version, then
 * hands it with the caller's listener to the inherited getData. parseData converts the response
 * body: it keeps the isshow flag and passes the list array on as raw JSON text for the caller to
 * parse.
 */
package com.miravex.autohome.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFloatingServant extends BaseServant<RecommendFloatingServant.RecommendFloatingData> {

    private static final String TAG = "RecommendFloatingServant";

    public static class RecommendFloatingData {
        /**
         * -1 means not set; parsed replies hold the server's isshow value (0 none, 1 show).
         */
        private int mShowFloating = -1;
        /**
         * Raw JSON text of the result list, left unparsed here.
         */
        private String mFloatingData;

        public int getShowFloating() {
            return mShowFloating;
        }

        public void setShowFloating(int showFloating) {
            this.mShowFloating = showFloating;
        }

        public String getFloatingData() {
            return mFloatingData;
        }

        public void setFloatingData(String floatingData) {
            this.mFloatingData = floatingData;
        }

    }

    public void getRecommendFloatingData(ResponseListener<RecommendFloatingData> responseListener) {
        // Each parameter is built as key=value and joined with & into the request string below.
        String pMap = "appid=2";
        String deviceid = "deviceid=" + UmsAnalytics.getDeviceID();
        String channel = "channel=" + MyApplication.getInstance().getUMSChannelValue();
        String version = "version=" + AHClientConfig.getInstance().getAhClientVersion();
        String url = "http://activity.app.example/ugapi/api/recommendseries/getfloatdata?" + pMap + "&" + deviceid + "&" + channel + "&" + version;
        getData(url, responseListener);
    }

    @Override
    public RecommendFloatingData parseData(String json) throws Exception {
        // A null or empty body yields null, which callers get as no data.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int returnCode = jsonObject.getInt("returncode");
            // 如果 returnCode 不等于 0 说明没有数据返回
            if (returnCode != 0) {
                return null;
            }

            // getJSONObject and getInt throw JSONException when result or isshow is missing; that
            // is caught below and also ends in null.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            RecommendFloatingData recommendFloatingData = new RecommendFloatingData();
            // 是否展示0无1有
            int isShow = jsonResult.getInt("isshow");
            recommendFloatingData.setShowFloating(isShow);

            JSONArray floatingArray = jsonResult.getJSONArray("list");
            if (floatingArray != null) {
                // 直接返回 list 数据，解析都放到调用者
                recommendFloatingData.setFloatingData(floatingArray.toString());
            }

            return recommendFloatingData;
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
        }
        return null;
    }

}
