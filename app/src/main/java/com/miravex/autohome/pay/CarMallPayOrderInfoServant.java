/*
 * Builds the request for an order's payment parameters and parses the JSON reply into
 * CarMallPayInfoResult. getPayOrderInfo adds fixed appid and pm values, the order id, a payct code
 * for the payment type and the URL-encoded pass-through JSON. It formats these onto baseUrl and
 * hands the URL and listener to the inherited getData. parseData turns the reply body into a
 * result and fills the payment fields only when returncode is 0.
 */
package com.miravex.autohome.pay;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.common.net.URLFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMallPayOrderInfoServant extends BaseServent<CarMallPayInfoResult> {

	private String baseUrl = "https://mall.app.example/mall/paygateway.ashx";

	/**
	 * @param orderId
	 *            订单id
	 * @param mPaytype
	 *            支付方式 1:支付宝2：微信3：跨境支付
	 */
	public void getPayOrderInfo(ResponseListener<CarMallPayInfoResult> responseListener, String orderId, AHWebViewClient.PAY_TYPE mPaytype, String pj) {

		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();

		urlParams.add(new BasicNameValuePair("appid", "2"));
		urlParams.add(new BasicNameValuePair("pm", "2"));
		urlParams.add(new BasicNameValuePair("orderid", orderId));

		// payct codes are ALIPAY 1, WXPAY 2 and KJPAY 3, as in the doc comment; any other type
		// adds no payct.
		switch (mPaytype) {
		case ALIPAY:
			urlParams.add(new BasicNameValuePair("payct", "1"));
			break;
		case WXPAY:
			urlParams.add(new BasicNameValuePair("payct", "2"));
			break;
		case KJPAY:
			urlParams.add(new BasicNameValuePair("payct", "3"));
			break;
		}

		// 透传字段
		try {
			// Encodes the pass-through JSON as UTF-8 so that it travels as one query value. Java
			// always supports UTF-8, so the catch is not reached in practice.
			urlParams.add(new BasicNameValuePair("pjson", URLEncoder.encode(pj,"utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String mURL = URLFormatter.getEqualsListsReqURL(baseUrl, urlParams);
		setMethod(0);
		getData(mURL, responseListener);

	}

	@Override
	public CarMallPayInfoResult parseData(String data) throws Exception {
		// Delegates to the static parseResult so that the same parsing is usable without a servant
		// instance.
		CarMallPayInfoResult result = parseResult(data);
		return result;
	}

	public static CarMallPayInfoResult parseResult(String data) {
		CarMallPayInfoResult result = new CarMallPayInfoResult();
		try {
			JSONObject root = new JSONObject(data);
			JSONObject jroot = root;
			// returncode and message use getInt and getString, so a missing key throws
			// JSONException and leaves the result partly filled. The payment fields use opt
			// getters, which give "" or NaN when a key is absent.
			result.returncode = jroot.getInt("returncode");
			result.message = jroot.getString("message");

			// Only returncode 0 reads the nested result object; otherwise the payment fields stay
			// unset.
			if (result.returncode == 0) {
				jroot = jroot.getJSONObject("result");
				result.setAlipayinfo(jroot.optString("alipayinfo"));
				result.setMoney(jroot.optDouble("money"));
				result.setTitle(jroot.optString("title"));

				// 微信
				result.setTimestamp(jroot.optString("timestamp"));
				result.setAppid(jroot.optString("appid"));
				result.setPartnerid(jroot.optString("partnerid"));
				result.setPrepayId(jroot.optString("prepayid"));
				result.setNonceStr(jroot.optString("noncestr"));
				result.setPackageapp(jroot.optString("package"));
				result.setSign(jroot.optString("sign"));

				// 跨境支付链接
				result.setKjpayinfo(jroot.optString("kjpayinfo"));
			}
		} catch (JSONException e) {
			// Parse errors are only logged; the partly filled result is still returned, so this
			// method never returns null.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 重写获取DataChecker方法
	 * 
	 * @return 用于检查返回数据是否能提供给mServant处理
	 */
	@Override
	public IDataChecker getDataChecker() {
		// Builds a new checker on each call.
		DebugServantDataChecker dsdc = new DebugServantDataChecker();
		return dsdc;
	}
}
