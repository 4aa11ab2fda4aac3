/*
 * Fetches the server's payment parameters for an order. getOrderInfo reads the request URL from
 * the order's JSON and starts a GET through BaseServant, keeping the URL and pay type in fields.
 * getHeaders later uses that URL to add the WebView cookie for its host. parseData uses the pay
 * type to choose the Alipay or WeChat response format. A failed parse leaves return code -100
 * instead of throwing.
 */
package com.calbedor.mainlib.pay.rn;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.pay.CarMallPayInfoResult;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单信息
 */
class AHPayOrderInfoServant extends BaseServant<CarMallPayInfoResult> implements AHPayConst{

    public static final String TAG = "AHPayOrderInfoServant";

    /**
     * Both fields are set by getOrderInfo before the request is sent, so getHeaders and parseData
     * see this order's values.
     */
    private String mUrl = "";
    private int mPayType;

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    public void getOrderInfo(AHBasePayManager.OrderItem item, ResponseListener<CarMallPayInfoResult> listener) {
        String curUrl = "";
        try {
            mPayType = item.payType;
            // A null pJson, malformed JSON or a missing jumpurl key all leave curUrl empty, since
            // optString returns "" when the key is absent.
            curUrl = item.pJson == null ? "" : (new JSONObject(item.pJson)).optString("jumpurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mUrl = curUrl;
        if(!TextUtils.isEmpty(curUrl)){
            // 0: GET
            setMethod(0);
            getData(curUrl, listener);
        } else if(listener != null){
            AHError ahError = new AHError();
            ahError.errorMsg = "解析jumpurl失败";
            listener.onFailure(ahError, null);
            return;
        }
    }

    @Override
    public CarMallPayInfoResult parseData(String content) throws Exception {
        CarMallPayInfoResult result = new CarMallPayInfoResult();
        // Any other pay type returns a result with no fields set by this class.
        if(mPayType == 1){
            parseALIPAYResult(content, result);
        } else if(mPayType == 2){
            parseWXPAYResult(content, result);
        }

        return result;
    }

    /**
     * 解析支付宝返回.
     *
     * @param response   response.
     * @param result result.
     */
    private void parseALIPAYResult(String response, CarMallPayInfoResult result) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            result.setReturnCode(jsonObject.getInt("returncode"));
            result.setMessage(jsonObject.getString("message"));
            // Only a zero returncode reads the nested result, which is fetched with getString and
            // parsed as a second JSON object.
            if (result.getReturnCode() == 0) {
                JSONObject resultJsonObject = new JSONObject(jsonObject.getString("result"));
                result.setAlipayinfo(resultJsonObject.getString("finalParams"));
            }
        } catch (JSONException e) {
            if (result != null) {
                result.setReturnCode(-100);
            }
            e.printStackTrace();
        }
    }

    /**
     * 解析微信返回.
     *
     * @param response   response.
     * @param payInfoResult result.
     */
    public static void parseWXPAYResult(String response, CarMallPayInfoResult payInfoResult) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            payInfoResult.setReturnCode(jsonObject.getInt("returncode"));
            payInfoResult.setMessage(jsonObject.getString("message"));
            // Fields are read with optString and optDouble, so absent keys become "" and NaN
            // rather than failing the parse; any alipayinfo present is kept as well.
            if (payInfoResult.getReturnCode() == 0) {
                JSONObject resultJsonObject = new JSONObject(jsonObject.getString("result"));
                payInfoResult.setAlipayinfo(resultJsonObject.optString("alipayinfo"));
                payInfoResult.setMoney(resultJsonObject.optDouble("money"));
                payInfoResult.setTitle(resultJsonObject.optString("title"));
                payInfoResult.setTimestamp(resultJsonObject.optString("timestamp"));
                payInfoResult.setAppid(resultJsonObject.optString("appid"));
                payInfoResult.setPartnerid(resultJsonObject.optString("partnerid"));
                payInfoResult.setPrepayId(resultJsonObject.optString("prepayid"));
                payInfoResult.setNonceStr(resultJsonObject.optString("noncestr"));
                payInfoResult.setPackageapp(resultJsonObject.optString("package"));
                payInfoResult.setSign(resultJsonObject.optString("sign"));
                payInfoResult.setKjpayinfo(resultJsonObject.optString("kjpayinfo"));
            }
        } catch (JSONException e) {
            if (payInfoResult != null) {
                payInfoResult.setReturnCode(-100);
            }
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        if (!TextUtils.isEmpty(mUrl)) {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                // The cookie is looked up by host, not by full URL, and is only added when
                // non-empty.
                String host = UriUtils.getHost(mUrl);
                String cookie = cookieManager.getCookie(host);
                LogUtil.i(TAG, "Host = " + host);
                LogUtil.i(TAG, "Cookie present = " + !TextUtils.isEmpty(cookie));
                if (!TextUtils.isEmpty(cookie))
                    headers.put("Cookie", cookie);
            }
        }
        return headers;
    }
}
