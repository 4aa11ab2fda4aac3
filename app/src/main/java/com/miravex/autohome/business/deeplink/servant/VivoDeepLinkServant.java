/*
 * Sends the second request of the deep link flow and turns its reply into a VivoDeepLinkData.
 * deepLink stores the sign and the request string before calling getData, because getPostParams
 * reads those fields to build the form body. The overrides supply the POST method, a checker that
 * returns the same result for every reply, and the parser.
 */
package com.miravex.autohome.business.deeplink.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.deeplink.bean.VivoDeepLinkData;
import com.miravex.autohome.business.deeplink.constant.AHDeepLinkConstant;
import com.miravex.autohome.util.LogUtil;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vivo 获得 deeplink
 */
public class VivoDeepLinkServant extends BaseServant<VivoDeepLinkData> {

    private static final String APPUUID = AHDeepLinkConstant.VIVO_APP_UUID;

    private String mSign;
    private String mRequestStr;

    private static final String TAG = "DeepLinkCore";

    /**
     * @param sign         请求 sign
     * @param requestStr   请求的 requestStr
     * @param responseListener response 回调
     */
    public void deepLink(String sign, String requestStr, ResponseListener<VivoDeepLinkData> responseListener) {
        mSign = sign;
        mRequestStr = requestStr;
        getData(AHDeepLinkConstant.VIVO_DEEP_LINK_QUERY_URL, responseListener);

    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap keeps the fields in key order: apiUuid, requestStr, sign.
        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("requestStr", mRequestStr);
        paramsMap.put("apiUuid", APPUUID);
        paramsMap.put("sign", mSign);
        return paramsMap;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                LogUtil.d(TAG, "checkData=>" + data);
                // Returns the same CheckerResult(true, 0, "") whatever the body is; the body
                // itself is only logged.
                return new CheckerResult(true, 0, "");
            }
        };
    }

    @Override
    public VivoDeepLinkData parseData(String jsonData) throws Exception {
        LogUtil.d(TAG, "VivoDeepLinkServant#parseData: " + jsonData);
        VivoDeepLinkData data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // For example {"code":0,"data":{"deeplink":"x"}} yields deeplink x, while a non-zero
            // code or a missing data key leaves null. A missing code or a data value that is not
            // an object throws JSONException and returns null, but a non-numeric code throws
            // NumberFormatException out of parseData.
            int code = Integer.parseInt(jsonObject.get("code").toString());
            jsonObject.optString("msg");
            if (code == 0) {
                if (jsonObject.has("data")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    data = gson.fromJson(dataObj.toString(), VivoDeepLinkData.class);
                }
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "VivoDeepLinkServant#parseData ERROR " + e.toString());
        }
        return data;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
