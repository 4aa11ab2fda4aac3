/*
 * Sends the first request of the deep link flow. The constructor takes the request string, and
 * getSign posts it with the app key to the sign endpoint. parseData returns the reply body
 * unchanged, and DeepLinkCore forwards that body to VivoDeepLinkServant as the sign.
 */
package com.miravex.autohome.business.deeplink.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.deeplink.constant.AHDeepLinkConstant;
import com.miravex.autohome.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * vivo 获得 Sign
 */
public class VivoSignServant extends BaseServant<String> {

    private static final String APPKEY = AHDeepLinkConstant.VIVO_APP_KEY;

    //requestStr的值会根据系统信息不同而改变
    private String mRequestStr;

    private static final String TAG = "DeepLinkCore";

    public VivoSignServant(String requestStr) {
        mRequestStr = requestStr;
    }

    public void getSign(ResponseListener<String> responseListener) {
        getData(AHDeepLinkConstant.VIVO_SIGN_URL, responseListener);

    }

    @Override
    public Map<String, String> getPostParams() {
        // TreeMap orders the two fields as apiKey, requestStr.
        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("apiKey", APPKEY);
        paramsMap.put("requestStr", mRequestStr);
        return paramsMap;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                LogUtil.d(TAG, "checkData=>" + data);
                // Returns the same CheckerResult(true, 0, "") whatever the body is; the body is
                // only logged.
                return new CheckerResult(true, 0, "");
            }
        };
    }

    @Override
    public String parseData(String jsonData) throws Exception {
        LogUtil.d(TAG, "VivoSignServant#parseData: " + jsonData);
        // No parsing takes place: the whole body becomes the sign string, even when it is JSON.
        return jsonData;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
