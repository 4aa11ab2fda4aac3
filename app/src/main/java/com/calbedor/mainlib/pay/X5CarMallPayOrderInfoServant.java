/*
 * Fetches payment parameters for an Alipay or WeChat Pay order from the "jumpurl" in the params
 * JSON. getPayOrderInfo records the pay type and URL and sends a GET request; if there is no URL
 * it shows a failure toast and sends nothing. getHeaders adds the WebView cookies stored for the
 * URL's host, and parseData turns the response into a CarMallPayInfoResult using the parser for
 * the recorded pay type.
 */
package com.calbedor.mainlib.pay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.X5WebViewClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class X5CarMallPayOrderInfoServant extends BaseServant<CarMallPayInfoResult> {
    public static final String TAG = "CarMallPayOrderInfoServant";
    /**
     * Shared by getPayOrderInfo and getHeaders; it is set before getData so the request's headers
     * can use its host. If the params JSON fails to parse, the previous value stays.
     */
    private String mUrl = "";
    /**
     * Chooses the parser in parseData; for any type other than ALIPAY or WXPAY an empty result is
     * returned.
     */
    private X5WebViewClient.PAY_TYPE mPayType;

    public void getPayOrderInfo(Context content,  ResponseListener<CarMallPayInfoResult> responseListener, X5WebViewClient.PAY_TYPE type, String pj) {
        this.mPayType = type;
        try {
            mUrl = new JSONObject(pj).optString("jumpurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mUrl)){
            // GET
            setMethod(0);
            getData(mUrl, responseListener);
        } else {
            // With no URL, getData is never called, so the response listener gets no request.
            AHCustomToast.makeTextShow(content,AHCustomToast.TOAST_TYPE_FAIL,"支付失败");
        }

    }

    @Override
    public CarMallPayInfoResult parseData(String responce) throws Exception {
        CarMallPayInfoResult result = new CarMallPayInfoResult();
        switch (mPayType){
            case ALIPAY:
                parseALIPAYResult(responce,result);
                break;
            case WXPAY:
                parseWXPAYResult(responce,result);
                break;
        }
        return result;
    }

    /**
     * Expects a top-level returncode and message. The "result" value is read as a string and
     * parsed again, and only when returncode is 0; finalParams becomes the Alipay info. JSON
     * errors are caught and printed, so a partly filled result is still returned.
     */
    private void parseALIPAYResult(String responce,CarMallPayInfoResult result) {
        try {
            JSONObject jroot = new JSONObject(responce);
            result.setReturnCode(jroot.getInt("returncode"));
            result.setMessage(jroot.getString("message"));
            if (result.getReturnCode() == 0) {
                JSONObject paramsObj = new JSONObject(jroot.getString("result"));
                result.setAlipayinfo(paramsObj.getString("finalParams"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so any response in this format can be parsed into a result. Missing keys give ""
     * through optString, and a missing money gives NaN through optDouble; a non-zero returncode
     * leaves every payment field untouched.
     */
    public static void parseWXPAYResult(String responce,CarMallPayInfoResult result) {
        try {
            JSONObject jroot = new JSONObject(responce);
            result.setReturnCode(jroot.getInt("returncode"));
            result.setMessage(jroot.getString("message"));
            if (result.getReturnCode() == 0) {
                JSONObject jroot1 = new JSONObject(jroot.getString("result"));
                result.setAlipayinfo(jroot1.optString("alipayinfo"));
                result.setMoney(jroot1.optDouble("money"));
                result.setTitle(jroot1.optString("title"));
                result.setTimestamp(jroot1.optString("timestamp"));
                result.setAppid(jroot1.optString("appid"));
                result.setPartnerid(jroot1.optString("partnerid"));
                result.setPrepayId(jroot1.optString("prepayid"));
                result.setNonceStr(jroot1.optString("noncestr"));
                result.setPackageapp(jroot1.optString("package"));
                result.setSign(jroot1.optString("sign"));
                result.setKjpayinfo(jroot1.optString("kjpayinfo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The cookie is looked up by host, and the header is added only when the cookie is not
        // empty. Example: a URL on host h sends whatever CookieManager holds for h.
        if (!TextUtils.isEmpty(mUrl)){
            CookieManager cm = CookieManager.getInstance();
            if (cm != null) {
                String Host = UriUtils.getHost(mUrl);
                String cookie = cm.getCookie(Host);
                LogUtil.i(TAG, "Host = " + Host);
                if (!TextUtils.isEmpty(cookie)) {
                    headers.put("Cookie", cookie);
                }
            }
        }
        return headers;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}
