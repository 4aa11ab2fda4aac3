/*
 * Fetches order payment parameters from the jump URL found in the caller's JSON and parses the
 * response according to the pay type. getPayOrderInfo must run first, since it stores the pay type
 * that parseData reads and the URL that getHeaders reads; getHeaders then adds the WebView's
 * cookies for that host. ALIPAY responses yield only the Alipay string, WXPAY responses fill the
 * WeChat fields, and other types give an unfilled result.
 */
package com.calbedor.mainlib.pay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.webview.view.AHWebViewClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarMallPayOrderInfoServant extends BaseServant<CarMallPayInfoResult> {

	public static final String TAG = "CarMallPayOrderInfoServant";

	private AHWebViewClient.PAY_TYPE mPayType;
	/**
	 * Starts empty and keeps its last value, so a later call whose JSON fails to parse reuses the
	 * previous URL.
	 */
	private String mUrl = "";

	public void getPayOrderInfo(Context context, ResponseListener<CarMallPayInfoResult> listener, AHWebViewClient.PAY_TYPE payType, String paramJson) {

		mPayType = payType;

        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            mUrl = jsonObject.optString("jumpurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

		// Without a URL no request is made and the listener is never called; only a failure toast
		// appears.
		if (!TextUtils.isEmpty(mUrl)) {
			setMethod(0);
			getData(mUrl, listener);
		} else {
			AHUIToast.makeTopIconText(context, 2,
					"支付失败", "", 0);
		}
	}

	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}

	@Override
	public CarMallPayInfoResult parseData(String data) throws Exception {
		// A type other than ALIPAY or WXPAY returns this object unfilled.
		CarMallPayInfoResult result = new CarMallPayInfoResult();

		// 根据支付类型解析数据
		switch(mPayType) {
            case ALIPAY:
                parseALIPAYResult(data, result);
                break;
            case WXPAY:
                parseWXPAYResult(data, result);
                break;
            default:
                break;
		}
		return result;
	}

	/**
	 * getInt and getString throw on a missing key. The exception is caught and printed, and
	 * parseData still returns the partly filled result.
	 */
	private void parseALIPAYResult(String data, CarMallPayInfoResult result) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			result.setReturnCode(jsonObject.getInt("returncode"));
			result.setMessage(jsonObject.getString("message"));
            if (result.getReturnCode() == 0) {
                // Reading result with getString works whether the server sends an object or a
                // string that holds one, since either is parsed again here.
                JSONObject resultObject = new JSONObject(jsonObject.getString("result"));
                result.setAlipayinfo(resultObject.getString("finalParams"));//支付宝支付参数string
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 解析微信支付参数
	 * @param data
	 * @param result
	 */
	public static void parseWXPAYResult(String data, CarMallPayInfoResult result) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			result.setReturnCode(jsonObject.getInt("returncode"));
			result.setMessage(jsonObject.getString("message"));
            if (result.getReturnCode() == 0) {
                JSONObject resultObject = new JSONObject(jsonObject.getString("result"));
                // Absent fields become empty strings and money becomes NaN, because the opt
                // methods are used instead of get.
                result.setAlipayinfo(resultObject.optString("alipayinfo"));//支付宝支付参数string
                result.setMoney(resultObject.optDouble("money"));
                result.setTitle(resultObject.optString("title"));
                result.setTimestamp(resultObject.optString("timestamp"));//微信 时间戳
                result.setAppid(resultObject.optString("appid"));//微信 appId
                result.setPartnerid(resultObject.optString("partnerid"));//微信 商户号
                result.setPrepayId(resultObject.optString("prepayid"));//微信 预支付交易会话ID
                result.setNonceStr(resultObject.optString("noncestr"));//微信 随机字符串
                result.setPackageapp(resultObject.optString("package"));//微信 订单详情
                result.setSign(resultObject.optString("sign"));//微信 签名
                result.setKjpayinfo(resultObject.optString("kjpayinfo"));//快捷支付
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		if (!TextUtils.isEmpty(mUrl)) {
			// The cookies the WebView holds for the URL's host are copied into the request, so the
			// fetch carries the same cookies as the page.
			CookieManager instance = CookieManager.getInstance();
			if (instance != null) {
				String host = UriUtils.getHost(mUrl);
				String cookie = instance.getCookie(host);
				LogUtil.i(TAG, "Host = " + host);
				if (!TextUtils.isEmpty(cookie)) {
					headers.put("Cookie", cookie);
				}
			}
		}

		return headers;
	}
}
