/*
 * Starts a payment of one of three kinds and routes its result back to the web page or to the
 * caller. executePay records the order fields. For KJPAY it reads the jump URL straight from
 * paramsjson; for other types startRequest fetches order info through CarMallPayOrderInfoServant
 * while a loading dialog is shown. doPay then dispatches on the stored pay type. KJPAY opens the
 * URL or hands it to CarMallPlayCallback, ALIPAY runs AliPayInfoHelper with an AliPayListener, and
 * WXPAY builds a PayReq for the WeChat SDK. isOldProtocol decides whether results go to toasts and
 * the built-in browser or to the callback as JSON.
 */
package com.calbedor.mainlib.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.commonlib.view.AHProgressDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.rn.AHPayUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.webview.view.AHWebViewClient;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarMallPayHelper {
	private final String TAG = CarMallPayHelper.class.getSimpleName();
	
	private Activity mActivity;
	/**
	 * Filled either locally for KJPAY or from the servant response, then read by doPay and
	 * genPayReq.
	 */
	private CarMallPayInfoResult mCarMallPayInfoResult;

    private CarMallPlayCallback mCarMallPlayCallback;

    private AHProgressDialog mLoadingDialog = null;

    private AHWebViewClient.PAY_TYPE mPaytype;
	
	//微信支付需要参数
	private IWXAPI mWxApi;
	private PayReq mWxReq;
	/**
	 * Captured once in initPayAPI; sendPayReq and directlyDoWeixinPay check the installed version
	 * again before sending.
	 */
	boolean mIsWxPaySupported;

    private String mOrderid ;

    private String mPj;

    private CarMallPayOrderInfoServant mServant;

    /**
     * When true, KJPAY opens the decoded URL in CommBrowserActivity and Alipay failure shows a
     * toast. When false, the KJPAY URL and the Alipay success or failure reach
     * mCarMallPlayCallback as JSON.
     */
    private boolean isOldProtocol = true;//是否是老的协议

    /**
     * Static, so shared by every instance. executePay overwrites ordertype on each call, and the
     * Alipay success path reads ordertype for analytics and successUrl to pick the next page.
     */
    public static String ordertype = "";
    public static String successUrl = "";//成功之后的跳转地址

    public static Map<String,String> ORDER_MAP = null;

	public CarMallPayHelper(Activity activity, CarMallPlayCallback carMallPlayCallback) {
		mCarMallPlayCallback = carMallPlayCallback;
		mActivity = activity;
		initPayAPI();
	}

	public void executePay(Map<String, String> params, AHWebViewClient.PAY_TYPE payType){
		mPaytype = payType;

        // Missing keys give null values.
        mOrderid = params.get("orderid");
        mPj = params.get("paramsjson");
        ordertype = params.get("ordertype");

        // KJPAY needs no network request because its URL is already in paramsjson; every other
        // type, including ALIPAY and WXPAY, goes through startRequest.
        switch (payType) {
            case KJPAY:
                String kjUrl = null;
                try {
                    JSONObject object = new JSONObject(mPj);
                    // A parse failure leaves kjUrl null, and doPay then skips KJPAY silently
                    // because the string is empty.
                    kjUrl = object.optString("jumpurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mCarMallPayInfoResult = new CarMallPayInfoResult();
                mCarMallPayInfoResult.setKjpayinfo(kjUrl);
                doPay();
                break;
            default:
                startRequest();
                break;
        }
	}

    private void startRequest() {
        // Any earlier in-flight request is cancelled before a new servant replaces it, so mServant
        // tracks only the latest one.
        if (null != mServant) {
            mServant.cancel();
        }

        mServant = new CarMallPayOrderInfoServant();
        mServant.setRetryPolicyEnable(false);
        mServant.getPayOrderInfo(mActivity.getApplication(), new ResponseListener<CarMallPayInfoResult>() {
            @Override
            public void onReceiveData(CarMallPayInfoResult object, EDataFrom from, Object tag) {
                // Dismissing here also triggers DismissDialogListener, which cancels mServant
                // after its data has already arrived.
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity !=null)
                    mLoadingDialog.dismiss();

                mCarMallPayInfoResult = object;
                doPay();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity !=null)
                    mLoadingDialog.dismiss();

                // On failure doPay is not called and no payment starts; only a toast with the
                // server message, if there is one, appears.
                if (error != null && !TextUtils.isEmpty(error.errorMsg))
                    AHUIToast.makeNormalText(mActivity, error.errorMsg, 1);
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                // Because && binds tighter than ||, this returns when a dialog is already showing
                // or when there is no activity.
                if (mLoadingDialog != null && mLoadingDialog.isShowing() || mActivity == null)
                    return;

                mLoadingDialog = AHProgressDialog.show(mActivity,
                        R.layout.ahlib_common_progress_default_dialog, true);
                // Dismissing the dialog, whether by the user or by the callbacks above, cancels
                // the running servant.
                mLoadingDialog.setOnDismissListener(new DismissDialogListener());
            }

            @Override
            public void onCancel(Object tag) {
                super.onCancel(tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity !=null)
                    mLoadingDialog.dismiss();
            }
        }, mPaytype, mPj);
    }

    private class DismissDialogListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mServant != null)
                mServant.cancel();
            if (mServant != null)
                mServant.cancel();
        }
    }



    /*************************************         订单支付部分*********************************************/

    private void initPayAPI() {
        /* 初始化微信对象 */
        mWxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");

        /* 判断当前微信的版本是否支持支付功能 */
        mIsWxPaySupported = mWxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * doPay and AliPayListener read the flag when they run, so a change also affects payments
     * whose results have not arrived yet.
     */
    public void isOldProtocol(boolean isOldProtocol) {
        this.isOldProtocol = isOldProtocol;
    }

    private void doPay() {
        // 根据支付类型，调起支付
		switch (mPaytype) {
            case KJPAY:
                String kjpayInfo = mCarMallPayInfoResult.getKjpayinfo();
                if (!TextUtils.isEmpty(kjpayInfo)) {
                    if (isOldProtocol) {
                        try {
                            kjpayInfo = URLDecoder.decode(kjpayInfo, "utf-8");
                            CommBrowserActivity.invoke(mActivity, kjpayInfo);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mCarMallPlayCallback != null) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("returncode", 0);
                                jsonObject1.put("message", "ok");

                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("kjurl", kjpayInfo);
                                jsonObject1.put("result", jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mCarMallPlayCallback.kjPayProcess(jsonObject1);
                        }
                    }
                }
                break;
        case ALIPAY:
            // An empty alipayinfo means no Alipay call and no callback of any kind.
            if (!TextUtils.isEmpty(mCarMallPayInfoResult.getAlipayinfo())) {
                AliPayListener aliPayListener = new AliPayListener();
                // A fresh helper per payment; its Handler binds to the thread running doPay, so
                // Alipay results are delivered on that thread.
                AliPayInfoHelper aliPayInfoHelper = new AliPayInfoHelper(mActivity, aliPayListener);
                aliPayInfoHelper.payWithAliSDK(mCarMallPayInfoResult.getAlipayinfo());
            }
			break;
		case WXPAY:
			AHPayUtils.setRNListener(null);

			// A new PayReq on each call, so no field from an earlier order is reused.
			mWxReq = new PayReq();
			genPayReq();
			sendPayReq();
			break;
	        default:
	            break;
                
		}
    }

    /**
     * Copies the fetched fields one to one into mWxReq. For WXPAY the servant fills them with
     * optString, so absent keys arrive as empty strings.
     */
    private void genPayReq() {
        //微信 appId appId在微信开放平台申请得到
        mWxReq.appId = mCarMallPayInfoResult.getAppid();
        //微信 分配的商户号
        mWxReq.partnerId = mCarMallPayInfoResult.getPartnerid();
        //微信 预支付交易会话ID
        mWxReq.prepayId = mCarMallPayInfoResult.getPrepayId();
        //微信 订单详情
        mWxReq.packageValue = mCarMallPayInfoResult.getPackageapp();
        //微信随机字符串
        mWxReq.nonceStr =mCarMallPayInfoResult.getNonceStr();
        //微信支付时间戳
        mWxReq.timeStamp = mCarMallPayInfoResult.getTimestamp();
        //微信签名 具体签名见微信文档
        mWxReq.sign = mCarMallPayInfoResult.getSign();

    }

    /**
     * Installation and version are checked before registerApp and sendReq, so nothing reaches
     * WeChat when either check fails, and a toast explains which one.
     */
    private void sendPayReq() {
        /* 判断手机是否安装微信APP */
        if (!mWxApi.isWXAppInstalled()) {
            AHUIToast.makeNormalText(mActivity, "您尚未安装微信",
                    1);
            return;
        }
        /* 判断当前微信的版本是否支持支付功能 */
        if (mWxApi.getWXAppSupportAPI() < 570425345) {
            AHUIToast.makeNormalText(mActivity, "您的微信版本过低",
                    1);
            return;
        }

        /* 注册APP、并将微信、APP注册到微信 */
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        mWxApi.sendReq(mWxReq);
    }
    /**
     * Returns the value cached at construction, not a fresh check.
     */
    public boolean ismIsWxPaySupported(){
       /* 判断当前微信的版本是否支持支付功能 */
        return mIsWxPaySupported;
    }

    /**
     * Posts the pay-success event; AliPayListener passes "1" as paytype.
     */
    public static void addPaySuceessPV(String paytype, String ordertype){
        UmsParams params = new UmsParams();
        params.put("paytype",paytype, 1);
        params.put("ordertype",ordertype, 2);
        UmsAnalytics.postEventWithSuccessParams("discovery_paysuceess",params);
    }

    /**
     * 直接调起微信支付
     */
    public void directlyDoWeixinPay(String timestamp,String appid,String partnerid,String prepayid,String noncestr,String packageValue,String sign,JSONObject jsonObject) {

	    AHPayUtils.setRNListener(null);

		PayReq req = new PayReq();
		req.timeStamp = timestamp;
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.packageValue = packageValue;
		req.sign = sign;

		// Here registerApp runs before the install and version checks, whereas sendPayReq
		// registers only after they pass.
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        /* 判断手机是否安装微信APP */
        if (!mWxApi.isWXAppInstalled()) {
            AHUIToast.makeNormalText(mActivity, "您尚未安装微信",
                    1);
            return;
        }

        /* 判断当前微信的版本是否支持支付功能 */
        if (mWxApi.getWXAppSupportAPI() < 570425345) {
            AHUIToast.makeNormalText(mActivity, "您的微信版本过低",
                    1);
            return;
        }

        // 调用统计
        if (jsonObject != null) {
            if (LogUtils.isDebug)
                    LogUtils.d(TAG, ",,,requestParam:"+jsonObject.toString());
            UmsParams umsParams = new UmsParams();
            umsParams.put("request_para", jsonObject.toString(), 1);
            JSONObject returnJsonObjec = new JSONObject();
            umsParams.put("return_para", returnJsonObjec.toString(), 2);
            String eventName = "pay_h5_jsbridge_wexpay" + "_pv";
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), eventName, "pay_h5_jsbridge_wexpay", umsParams.getHashMap());
        }

        mWxApi.sendReq(req);
	}

    public void directlyDoZhifubaoPay(String paySign) {
        // There is no empty check here. A null paySign ends the helper's thread without any
        // callback, while an empty one still goes to the SDK.
        new AliPayInfoHelper(mActivity, new AliPayListener()).payWithAliSDK(paySign);
    }


    /*************************************         订单支付部分 - 支付回调入口*********************************************/

    /**
     * 支付宝支付结果监听
     */
    public class AliPayListener implements AliPayInfoHelper.onPayFinishOperationListener {

        /**
         * Both JS protocol versions are told of success with code 0, and V2 also receives the raw
         * SDK result.
         */
        @Override
        public void onPayScuess(String data) {
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(0, "", "");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(0, "", "", data);

            Toast.makeText(mActivity, "支付宝支付成功", Toast.LENGTH_LONG).show();
            String successUrl = CarMallPayHelper.successUrl;
            if (!TextUtils.isEmpty(successUrl)) {
                // URLs with this custom scheme open as a VIEW intent. Any other value is treated
                // as a URL-encoded web address, then decoded and loaded in CommBrowserActivity.
                if (successUrl.startsWith("autohome://")) {
                    try {
                        IntentHelper.startActivity(mActivity, new Intent("android.intent.action.VIEW", Uri.parse(successUrl)));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    try {
                        String decodedUrl = URLDecoder.decode(successUrl, "utf-8");
                        CommBrowserActivity.invoke(mActivity, decodedUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the new protocol gets payFinish on success; the old one relies on the toast and
            // the JS handlers.
            if (mCarMallPlayCallback != null) {
                if (!isOldProtocol) {
                    try {
                        JSONObject jsonObject = new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
                        mCarMallPlayCallback.payFinish(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Recorded after the callbacks, using the static ordertype left by the latest
            // executePay.
            CarMallPayHelper.addPaySuceessPV("1",ordertype);

        }

        @Override
        public void onPayError(String data) {
            // Reached for any status other than 9000, 8000 and 6001, including an empty SDK
            // result.
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1, "", "");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1, "", "", data);

            if (isOldProtocol) {
                Toast.makeText(mActivity, "支付宝支付失败", Toast.LENGTH_LONG).show();
            } else {
                if (mCarMallPlayCallback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject("{\"returncode\":1}");
                        mCarMallPlayCallback.payFinish(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPayCancle(String data) {
            // Cancel only notifies the JS handlers with -1 and a cancel message. Unlike failure,
            // it shows no toast and calls no payFinish.
            CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1, "user cancle", "");
            CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1, "user cancle", "", data);

        }
    }

    /*************************************         订单支付部分 - end*********************************************/
}
