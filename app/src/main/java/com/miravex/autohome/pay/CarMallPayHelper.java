/*
 * Takes an order map from the web layer, fetches its payment parameters from the server, and
 * starts the matching payment channel. executePay stores the order id, pass-through JSON and order
 * type, then startRequest issues a CarMallPayOrderInfoServant request while a progress dialog
 * shows. On success the parsed result is saved and doPay dispatches to one of three channels.
 * Alipay goes through AliPayInfoHelper and WeChat Pay through the IWXAPI built in the constructor.
 * The cross-border link is decoded and opened in BuiltinActivity. successUrl and ordertype are
 * static, so every instance shares them and AliPayListener reads them later.
 */
package com.miravex.autohome.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.ProgressDialog;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CarMallPayHelper {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private final String TAG = CarMallPayHelper.class.getSimpleName();
	private Activity mActivity;
	private CarMallPayInfoResult mCarMallPayInfoResult;
	private String mOrderid;
	private String mPj;
	private AHWebViewClient.PAY_TYPE mPaytype;
	private CarMallPayOrderInfoServant mServant;
	private ProgressDialog mLoadingDialog = null;
	private PayReq mWxReq;
	private IWXAPI mWxApi;
	public static String successUrl = "";
	public static String ordertype = "";
	/**
	 * Set once in initPayAPI; sendPayReq checks the version again at pay time instead of reading
	 * this flag.
	 */
	boolean mIsWxPaySupported;
	public CarMallPayHelper(Activity activity) {

		this.mActivity = activity;
		initPayAPI();

	}

	public void executePay(Map<String, String> orderMap, AHWebViewClient.PAY_TYPE mPaytype) {
		this.mPaytype = mPaytype;
		this.mOrderid = orderMap.get("orderid");
		this.mPj = orderMap.get("paramsjson");
		// Static, so a later executePay on any instance replaces the order type that the Alipay
		// success event reports.
		ordertype = orderMap.get("ordertype");
		startRequest();

	}

	private void startRequest() {

		// Cancels any request still in flight so that only the latest order's response reaches
		// doPay.
		if (mServant != null) {
			mServant.cancel();
		}

		mServant = new CarMallPayOrderInfoServant();
		mServant.setRetryPolicyEnable(false);

		mServant.getPayOrderInfo(new ResponseListener<CarMallPayInfoResult>() {

			public void onReceiveData(CarMallPayInfoResult data, EDataFrom dataFrom, Object tag) {

				// Dismissing the dialog fires DismissDialogListener, which calls cancel on this
				// servant after its data has already arrived.
				if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null)
					mLoadingDialog.dismiss();

				// Must be stored before doPay, because doPay and genPayReq read
				// mCarMallPayInfoResult.
				mCarMallPayInfoResult = data;

				doPay();

			}

			public void onFailure(AHError error, Object tag) {

				super.onFailure(error, tag);

				if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null)
					mLoadingDialog.dismiss();

				ToastUtils.showMessage(mActivity, error.errorMsg, false);
			}

			public void onStart(Object tag) {

				super.onStart(tag);

				// Shows a dialog only when none is showing, so repeated onStart calls don't stack
				// dialogs. Its dismiss listener cancels the request, so closing the dialog early
				// aborts the fetch.
				if ((mLoadingDialog == null || !mLoadingDialog.isShowing()) && mActivity != null) {
					mLoadingDialog = ProgressDialog.show(mActivity, 2130903450, "正在提交", true);
					mLoadingDialog.setOnDismissListener(new DismissDialogListener());
				}
			}

			public void onCancel(Object tag) {

				super.onCancel(tag);
				if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null)
					mLoadingDialog.dismiss();
			}

		}, mOrderid, mPaytype, mPj);

	}

	private void initPayAPI() {
		// 微信支付初始化
		mWxApi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
		// 微信支付所需的最低 SDK 版本
		mIsWxPaySupported = mWxApi.getWXAppSupportAPI() >= 570425345;

		
	}

	/**
	 * 执行支付
	 */
	private void doPay() {

		// A PAY_TYPE value not listed here does nothing.
		switch (mPaytype) {
		case ALIPAY:
			// An empty alipayinfo skips payment without any message.
			if (!TextUtils.isEmpty(mCarMallPayInfoResult.getAlipayinfo())) {

				// A new helper per payment; AliPayListener handles its outcome and reads the
				// static successUrl.
				AliPayInfoHelper aliPayInfoHelper = new AliPayInfoHelper(mActivity, new AliPayListener());
				aliPayInfoHelper.payWithAliSDK(mCarMallPayInfoResult.getAlipayinfo());
			}
			break;
		case WXPAY:
			/*
			 * 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
			 */
			mWxReq = new PayReq();
			// Order matters: genPayReq fills mWxReq before sendPayReq sends it.
			genPayReq();
			sendPayReq();
			break;
		case KJPAY:

			String url = mCarMallPayInfoResult.getKjpayinfo();
			if (!TextUtils.isEmpty(url)) {
				try {
					// The link arrives URL-encoded and is decoded once before opening.
					url = URLDecoder.decode(url, "utf-8");
					BuiltinActivity.invoke(mActivity, url);
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
			break;
		}

	}

	/**
	 * 生成支付需要参数
	 */
	private void genPayReq() {

		mWxReq.appId = mCarMallPayInfoResult.getAppid();
		mWxReq.partnerId = mCarMallPayInfoResult.getPartnerid();
		mWxReq.prepayId = mCarMallPayInfoResult.getPrepayId();
		mWxReq.packageValue = mCarMallPayInfoResult.getPackageapp();
		mWxReq.nonceStr = mCarMallPayInfoResult.getNonceStr();
		mWxReq.timeStamp = mCarMallPayInfoResult.getTimestamp();
		mWxReq.sign = mCarMallPayInfoResult.getSign();
	}

	/**
	 * 发送支付请求
	 */
	private void sendPayReq() {
		
		// Installation is checked before version, so a missing app always shows the install
		// message. The version threshold is the same one used in initPayAPI.
		if (!mWxApi.isWXAppInstalled()) {
			ToastUtils.showMessage(mActivity, "您尚未安装微信", true);
		} else if (mWxApi.getWXAppSupportAPI() < 570425345) {
			ToastUtils.showMessage(mActivity, "您的微信版本过低", true);
		} else {
			// Registers the app id right before each send, as the comment in doPay calls for.
			mWxApi.registerApp(WX_APP_ID);
			mWxApi.sendReq(mWxReq);
		}
	}

	/**
	 * Attached to each loading dialog so that dismissing it cancels the pending order request.
	 */
	private class DismissDialogListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {

			if (mServant != null)
				mServant.cancel();

			if (mServant != null)
				mServant.cancel();

		}

	}

	public class AliPayListener implements AliPayInfoHelper.onPayFinishOperationListener {

		@Override
		public void onPayScuess() {
			Toast.makeText(mActivity, "支付宝支付成功", Toast.LENGTH_LONG).show();
			// successUrl is public and static and is not set in this class. An empty value skips
			// the redirect, but the analytics event below still fires.
			String successurl = successUrl;
			if (!TextUtils.isEmpty(successurl)) {
				try {
					successurl = URLDecoder.decode(successurl, "utf-8");
					BuiltinActivity.invoke(mActivity, successurl);
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
			// Reports paytype "1" for Alipay, with the order type stored by the most recent
			// executePay.
			addPaySuceessPV("1",ordertype );
		}

		@Override
		public void onPayError() {
			Toast.makeText(mActivity, "支付宝支付失败", Toast.LENGTH_LONG).show();

		}
	}

	public boolean ismIsWxPaySupported() {
		return mIsWxPaySupported;
	}

	public static void addPaySuceessPV(String paytype, String order_type) {
		UmsParams params = new UmsParams();
		// The third argument of each put is passed through as given; "1" stands for Alipay, as the
		// inline comment notes.
		params.put("paytype", paytype, 1);// 1:支付宝
		params.put("ordertype", order_type, 2);
		UmsAnalytics.postEventWithSuccessParams("discovery_paysuceess", params);
	}

}
