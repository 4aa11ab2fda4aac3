/*
 * Fetches an Alipay login info string from the payment endpoint. getAuthInfo sends a fixed appId
 * and passes the formatted URL to getData. The checker below accepts every response. parseData
 * extracts infostr and returns an empty string when returncode is not "0", when result is absent
 * or when the JSON is malformed.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>  通过getData来获得 返回的数据
 */
public class GetAliPayAuthInfoServant extends BaseServant<String> {

    private static final String URL = "https://pay.carportal.example/alipay/loginCode";


    /**
     * Always reports success with code 0, so no response is rejected before it reaches parseData.
     */
    private IDataChecker mDataChecker = new IDataChecker() {

        @Override
        public CheckerResult checkData(String dataStr) {
            CheckerResult result = new CheckerResult(true, 0, "");
            return result;
        }
    };


    @Override
    public IDataChecker getDataChecker() {
        return mDataChecker;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String parseData(String jsonText) throws ApiException {
        LogUtil.d(TAG,"authInfo jsonText : " + jsonText);
        String authInfo = "" ;
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // Both returncode and message are required; a missing one throws, is caught below and
            // leaves authInfo empty.
            String returnCode = jsonObject.getString("returncode");
            String message = jsonObject.getString("message");
            if("0".equals(returnCode)&&jsonObject.has("result")){
                JSONObject result = jsonObject.getJSONObject("result");
                authInfo = result.getString("infostr");
            }
            LogUtil.d(TAG, "get authinfo failed：" + message);
        } catch (JSONException e) {
            // Parse errors stop here, so callers receive an empty string instead of an exception.
            e.printStackTrace();
        }
        return authInfo;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    public void getAuthInfo(ResponseListener<String> responseListener) {
        List<NameValuePair> pairList = new LinkedList<NameValuePair>();
        pairList.add(new BasicNameValuePair("appId", "YOUR_ALIPAY_APP_ID"));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, pairList, URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    private static final String TAG = "GetAliPayAuthInfoServant";
}
