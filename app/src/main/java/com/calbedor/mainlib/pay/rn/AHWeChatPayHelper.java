/*
 * Starts a WeChat payment: pay copies the server's parameters into a PayReq and sends it through
 * the WeChat SDK, after checking that WeChat is installed and recent enough. pay returns no
 * result, which is why AHPayManager registers the listener in AHPayUtils; payFailure also clears
 * that registration.
 */
package com.calbedor.mainlib.pay.rn;

import android.app.Activity;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayInfoResult;
import com.calbedor.uikit.toast.AHUIToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class AHWeChatPayHelper extends AHBasePayHelper{

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mWxApi;

    public AHWeChatPayHelper(AHBasePayManager manager, Activity activity) {
        super(manager);
        mWxApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
    }

    @Override
    public void pay(final CarMallPayInfoResult result) {
        LogUtil.i(TAG, "AHWeChatPayHelper pay");
        if(result == null) return;

        PayReq req = new PayReq();
        req.appId = result.getAppid();
        //微信分配的商户号
        req.partnerId = result.getPartnerid();
        //预支付订单号
        req.prepayId = result.getPrepayId();
        req.packageValue = result.getPackageapp();
        //随机字符串
        req.nonceStr = result.getNonceStr();
        req.timeStamp = result.getTimestamp();// 时间戳
        //签名
        req.sign = result.getSign();


        // The install and version checks come after the request is built but before registerApp
        // and sendReq.
        if (!mWxApi.isWXAppInstalled()) {
            payFailure("FAILURE_WECHAT_UNINSTALLED_ERROR", "微信未安装");
            return;
        }
        // 微信版本过低，不支持支付
        if (mWxApi.getWXAppSupportAPI() < 0x22000001)
        {
            AHUIToast.makeNormalText(AHBaseApplication.getContext(), "您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", 0);
            return ;
        }
        mWxApi.registerApp(WECHAT_APP_ID);
        mWxApi.sendReq(req);
    }

    @Override
    void payFailure(String code, String msg) {
        super.payFailure(code, msg);
        AHPayUtils.setRNListener(null);
    }
}
