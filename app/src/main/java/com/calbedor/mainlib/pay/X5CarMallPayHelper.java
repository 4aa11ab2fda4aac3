/*
 * Runs a car-mall order payment through one of three channels: KJPAY, Alipay or WeChat Pay.
 * executePay stores the order id, params JSON and order type. For KJPAY it takes the jump URL
 * straight from the params JSON; for any other type it first fetches payment details through
 * X5CarMallPayOrderInfoServant while a loading dialog is shown, and doPay dispatches once they
 * arrive. The isOldProtocol flag decides whether results open a browser or toast, or go as JSON to
 * the CarMallPlayCallback. The static successUrl and ordertype are read later by the Alipay result
 * listener.
 */
package com.calbedor.mainlib.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.commonlib.view.AHProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.X5CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.pay.rn.AHPayUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.X5WebViewClient;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class X5CarMallPayHelper {
    private Activity mActivity;
    private AHProgressDialog mLoadingDialog = null;

    public static Map<String,String> ORDER_MAP;
    private CarMallPayInfoResult mCarMallPayInfoResult;
    private X5CarMallPayOrderInfoServant mServant;
    private CarMallPlayCallback mCarMallPlayCallback;
    private X5WebViewClient.PAY_TYPE mPaytype ;

    private String mOrderid;
    private String mPj;
    /**
     * Defaults to true. While true, KJPAY opens a browser and Alipay errors show a toast; while
     * false, both are reported as JSON through mCarMallPlayCallback instead.
     */
    private boolean isOldProtocol = true;
    /**
     * Read only when an Alipay payment succeeds; an empty value means no page is opened
     * afterwards.
     */
    public static String successUrl = "";

    private IWXAPI mWxApi;
    private PayReq mWxReq;
    /**
     * Computed once in initPayAPI at construction and not refreshed later; sendPayReq repeats its
     * own version check.
     */
    boolean  mIsWxPaySupported;

    /**
     * Overwritten by every executePay call, null if the map has no "ordertype", and sent with the
     * Alipay success analytics event.
     */
    public static String ordertype = "";

    /**
     * mActivity must be assigned before initPayAPI runs, because createWXAPI is given the
     * activity.
     */
    public X5CarMallPayHelper(Activity activity, CarMallPlayCallback mFragment){
        mCarMallPlayCallback = mFragment;
        mActivity = activity;
        initPayAPI();
    }

    public void executePay(Map<String, String> orderMap, X5WebViewClient.PAY_TYPE mPaytype){
        this.mPaytype = mPaytype;

        // Missing keys give null here; mPj is later parsed as JSON, so it must hold a JSON object
        // containing "jumpurl".
        mOrderid = orderMap.get("orderid");
        mPj = orderMap.get("paramsjson");
        ordertype = orderMap.get("ordertype");

        switch (mPaytype){
            case KJPAY:
                String url = null;
                // optString returns "" when "jumpurl" is absent, and url stays null if mPj is not
                // valid JSON; either way doPay finds an empty URL and does nothing. Example:
                // paramsjson {"jumpurl":"a%3Db"} yields kjpayinfo "a%3Db".
                try {
                    url = new JSONObject(mPj).optString("jumpurl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCarMallPayInfoResult = new CarMallPayInfoResult();
                mCarMallPayInfoResult.setKjpayinfo(url);
                doPay();
                break;
            default:
                // ALIPAY and WXPAY need server data first, so doPay runs later from onReceiveData
                // rather than here.
                startRequest();
                break;
        }

    }

    private void startRequest(){
        // Only one request is kept; any earlier servant is cancelled before a new one replaces it,
        // and retries are turned off for the new one.
        if (mServant != null){
            mServant.cancel();
        }
        mServant = new X5CarMallPayOrderInfoServant();
        mServant.setRetryPolicyEnable(false);
        mServant.getPayOrderInfo(mActivity.getApplication(), new ResponseListener<CarMallPayInfoResult>() {
            @Override
            public void onReceiveData(CarMallPayInfoResult data, EDataFrom dataFrom, Object tag) {
                // Dismissing the dialog also fires DismissDialogListener, which calls cancel on
                // mServant.
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null){
                    mLoadingDialog.dismiss();
                }

                // The response replaces any earlier result, and doPay then reads only the fields
                // for the current mPaytype.
                mCarMallPayInfoResult = data;
                doPay();
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null){
                    mLoadingDialog.dismiss();
                }
                // Failures only show a toast, and only when the error carries a message;
                // mCarMallPlayCallback is not told.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)){
                    AHCustomToast.makeText(mActivity,error.errorMsg,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                // A dialog is created only when none is showing. Its dismiss listener means
                // closing it, including by the user, cancels the request.
                if (mLoadingDialog == null || !mLoadingDialog.isShowing()){
                    if (mActivity != null){
                        mLoadingDialog = AHProgressDialog.show(mActivity, R.layout.ahlib_common_progress_default_dialog, true);
                        mLoadingDialog.setOnDismissListener(new DismissDialogListener());
                    }
                }
            }

            @Override
            public void onCancel(Object tag) {
                super.onCancel(tag);
                if (mLoadingDialog != null && mLoadingDialog.isShowing() && mActivity != null){
                    mLoadingDialog.dismiss();
                }
            }
        }, mPaytype, mPj);
    }

    /**
     * 注册微信APPID到微信SDK
     */
    private void initPayAPI() {
        // The support flag compares the installed client's reported API level with the same
        // threshold that sendPayReq checks.
        mWxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
        //客户端是否支持微信支付，true 表示支持，false 表示不支持
        mIsWxPaySupported = mWxApi.getWXAppSupportAPI() >= 570425345;
    }
    /**
     * The value is read when doPay runs and again when Alipay results arrive, so it must be set
     * before those points.
     */
    public void isOldProtocol(boolean isOldProtocol){
        this.isOldProtocol = isOldProtocol;
    }

    private void doPay(){
        switch (mPaytype){
            case KJPAY:
                String kjurl = mCarMallPayInfoResult.getKjpayinfo();
                // An empty KJPAY URL ends the payment silently.
                if (!TextUtils.isEmpty(kjurl)){
                    if (isOldProtocol){
                        try {
                            // The old protocol URL-decodes the link and opens it in the in-app
                            // browser. The new protocol passes the undecoded URL as
                            // {"returncode":0,"message":"ok","result":{"kjurl":url}} to
                            // kjPayProcess.
                            kjurl = URLDecoder.decode(kjurl, "utf-8");
                            X5CommBrowserActivity.invoke(mActivity,kjurl);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else{
                        if (mCarMallPlayCallback != null){
                            JSONObject mRootObj = new JSONObject();
                            try {
                                mRootObj.put("returncode", 0);
                                mRootObj.put("message",  "ok");
                                JSONObject mResultObj = new JSONObject();
                                mResultObj.put("kjurl", kjurl);
                                mRootObj.put("result", mResultObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mCarMallPlayCallback.kjPayProcess(mRootObj);
                        }

                    }
                }

                break;
            case ALIPAY:
                // Empty Alipay info, for example when the server returned a non-zero returncode,
                // ends the payment silently.
                if (!TextUtils.isEmpty(mCarMallPayInfoResult.getAlipayinfo())){
                    AliPayInfoHelper aliPayInfoHelper = new AliPayInfoHelper(mActivity, new AliPayListener());
                    aliPayInfoHelper.payWithAliSDK(mCarMallPayInfoResult.getAlipayinfo());
                }
                break;
            case WXPAY:
                //重置RN微信支付回调
                AHPayUtils.setRNListener(null);
                //初始化支付请求
                mWxReq = new PayReq();
                // genPayReq must run before sendPayReq, which sends the mWxReq object it fills.
                genPayReq();
                sendPayReq();
                break;
        }
    }

    /**
     * Copies the seven WeChat fields that parseWXPAYResult stored; keys missing from the response
     * arrive here as empty strings.
     */
    private void genPayReq(){
        //设置一些支付参数
        mWxReq.appId = mCarMallPayInfoResult.getAppid();
        mWxReq.partnerId = mCarMallPayInfoResult.getPartnerid();
        mWxReq.prepayId = mCarMallPayInfoResult.getPrepayId();
        mWxReq.packageValue = mCarMallPayInfoResult.getPackageapp();
        mWxReq.nonceStr = mCarMallPayInfoResult.getNonceStr()	;
        mWxReq.timeStamp = mCarMallPayInfoResult.getTimestamp();
        mWxReq.sign = mCarMallPayInfoResult.getSign();
    }

    private void sendPayReq() {
        //未安装微信
        if (!mWxApi.isWXAppInstalled()){
            AHCustomToast.makeText(mActivity,"您尚未安装微信",Toast.LENGTH_LONG).show();
            //微信版本过低
        }else if(mWxApi.getWXAppSupportAPI() < 570425345){
            AHCustomToast.makeText(mActivity,"您的微信版本过低",Toast.LENGTH_LONG).show();
        }else{
            mWxApi.registerApp("YOUR_WX_APP_ID");
            mWxApi.sendReq(mWxReq);
        }
    }

    //支付宝支付结果回调
    public class AliPayListener implements AliPayInfoHelper.onPayFinishOperationListener {

        @Override
        public void onPayScuess(String data) {
            // Both JS protocol handlers are told of every Alipay outcome: code 0 on success and -1
            // on error or cancel.
            X5CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(0, "", "");
            X5CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(0, "", "");
            Toast.makeText(mActivity, "支付宝支付成功", Toast.LENGTH_LONG).show();

            String successurl = successUrl;
            if (!TextUtils.isEmpty(successurl)) {
                // Links with this scheme are launched undecoded as a VIEW intent, and any
                // Throwable from starting it is caught. Every other URL is URL-decoded and opened
                // in the in-app browser.
                if (successurl.startsWith("autohome://")) {
                    try {
                        IntentHelper.startActivity(mActivity, new Intent("android.intent.action.VIEW", Uri.parse(successurl)));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        successurl = URLDecoder.decode(successurl, "utf-8");
                        X5CommBrowserActivity.invoke(mActivity,successurl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the new protocol reports success to the callback, with an empty result object.
            if (mCarMallPlayCallback != null && !isOldProtocol) {
                JSONObject mRootObj = null;
                try {
                    mRootObj = new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}");
                    mCarMallPlayCallback.payFinish(mRootObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The paytype "1" is used for the Alipay path, together with the order type from the
            // last executePay.
            addPaySuceessPV("1",ordertype);
        }

        @Override
        public void onPayError(String data) {
            X5CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1, "", "");
            X5CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1, "", "");

            // Errors go to exactly one place: a toast under the old protocol, or payFinish with
            // {"returncode":1} under the new one.
            if(isOldProtocol) {
                Toast.makeText(mActivity, "支付宝支付失败", Toast.LENGTH_LONG).show();
            } else {
                if (mCarMallPlayCallback != null) {
                    JSONObject mRootObj = null;
                    try {
                        mRootObj = new JSONObject("{\"returncode\":1}");
                        mCarMallPlayCallback.payFinish(mRootObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPayCancle(String data) {
            X5CommJsCallJavaProtocolImplV1.handleZhifubaoPayResult(-1, "user cancle", "");
            X5CommJsCallJavaProtocolImplV2.handleZhifubaoPayResult(-1, "user cancle", "");
        }
    }

    /**
     * Cancels the order-info request whenever the loading dialog closes, whether the user closed
     * it or a response handler did.
     */
    private class DismissDialogListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mServant != null){
                mServant.cancel();
            }
            if (mServant != null){
                mServant.cancel();
            }
        }

    }

    /**
     * 是否支持微信支付（true:支持，false：不支持）
     */
    public boolean ismIsWxPaySupported(){
        return mIsWxPaySupported;
    }
    /**
     * Posts the "discovery_paysuceess" event with the pay type and order type as parameters.
     */
    public static void addPaySuceessPV(String paytype, String order_type) {
        UmsParams params = new UmsParams();
        params.put("paytype", paytype,1);
        params.put("ordertype", order_type,2);
        UmsAnalytics.postEventWithSuccessParams("discovery_paysuceess", params);
    }

    /**
     * Builds the WeChat request from the arguments, with no server fetch and without touching
     * mWxReq. Unlike sendPayReq, it registers the app id before the install and version checks.
     */
    public void directlyDoWeixinPay(String timestamp,String appid,String partnerid,String prepayid,String noncestr,String packagename,String sign){
        //重置RN微信支付回调
        AHPayUtils.setRNListener(null);
        //初始化支付请求
        PayReq payReq = new PayReq();
        //设置一些支付参数
        payReq.timeStamp= timestamp;
        payReq.appId = appid;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.nonceStr = noncestr;
        payReq.packageValue = packagename;
        payReq.sign = sign;
        mWxApi.registerApp("YOUR_WX_APP_ID");

        //未安装微信
        if (!mWxApi.isWXAppInstalled()){
            AHCustomToast.makeText(mActivity,"您尚未安装微信",Toast.LENGTH_LONG).show();
            //微信版本过低
        }else if(mWxApi.getWXAppSupportAPI() < 570425345){
            AHCustomToast.makeText(mActivity,"您的微信版本过低",Toast.LENGTH_LONG).show();
        }else{
            mWxApi.sendReq(payReq);
        }
    }

    /**
     * There is no empty check here; results go through AliPayListener, so successUrl and
     * isOldProtocol apply as in doPay.
     */
    public void directlyDoZhifubaoPay(String zhifubaopayinfo){
        AliPayInfoHelper aliPayInfoHelper = new AliPayInfoHelper(mActivity, new AliPayListener());
        aliPayInfoHelper.payWithAliSDK(zhifubaopayinfo);
    }
}
