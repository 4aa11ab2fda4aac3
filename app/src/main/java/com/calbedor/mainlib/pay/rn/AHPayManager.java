/*
 * Drives a payment request. execute stores the listener and builds an OrderItem, and for type 1
 * (Alipay) or 2 (WeChat) it fetches payment parameters through AHPayOrderInfoServant. On a zero
 * return code, doPay hands them to the matching helper; request and parse errors go to payFailure.
 * For WeChat the listener is also registered in AHPayUtils, whose static methods carry that
 * result.
 */
package com.calbedor.mainlib.pay.rn;

import android.app.Activity;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.pay.CarMallPayInfoResult;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.Map;

public class AHPayManager extends AHBasePayManager {

    AHBasePayHelper mWeChatPayHelper;
    AHBasePayHelper mAhAliPayHelper;
    private OrderItem mOrderItem;

    private boolean isDebug = AHClientConfig.getInstance().isDebug();

    public AHPayManager(Activity activity){
        LogUtil.i("AHPay2018", "AHPayManager init");
        mWeChatPayHelper =  new AHWeChatPayHelper(this, activity);
        mAhAliPayHelper =  new AHAliPayHelper(this, activity);
    }

    @Override
    public void execute(Map<String, String> map, int type, PayResultListener listener) {
        // An empty or null map returns before the listener is stored, so that listener is never
        // called.
        if(map == null || map.size() == 0){
            return;
        }

        LogUtil.i("AHPay2018", "AHPayManager execute "+ type);


        this.mPayHelperListener = listener;
        mOrderItem = new OrderItem(map, type);
        // Drops any listener left in AHPayUtils by an earlier WeChat request before this one
        // starts.
        AHPayUtils.setRNListener(null);

        if(isDebug){
            LogUtil.i("AHPay2018", "execute " + mOrderItem.toString());
        }

        // 1: 支付宝, 2: 微信
        if(type == 1 || type == 2){
            // Only one order request is in flight; the previous one is cancelled before a new one
            // starts.
            if(mCurServent != null){
                mCurServent.cancel();
                mCurServent = null;
            }

            AHPayOrderInfoServant servant = new AHPayOrderInfoServant();
            servant.setRetryPolicyEnable(false);
            servant.getOrderInfo(mOrderItem, new ResponseListener<CarMallPayInfoResult>() {
                @Override
                public void onReceiveData(CarMallPayInfoResult result, EDataFrom dataFrom, Object data){
                    if(isDebug){
                        LogUtil.i("AHPay2018","onReceiveData "+ (result!= null ? result.toString(): ""));
                    }
                    // A parse error in the servant sets the return code to -100, which lands in
                    // the else branch with FAILURE_API_JSON_PARSE_ERROR.
                    if(result != null && result.getReturnCode() == 0){
                        doPay(result);
                    } else {
                        payFailure("FAILURE_API_JSON_PARSE_ERROR", "解析Json失败");
                    }
                }

                @Override
                public void onFailure(AHError e, Object data) {
                    super.onFailure(e, data);
                    LogUtil.i("AHPay2018", "onFailure");
                    payFailure("FAILURE_API_RESULT_ERROR", e != null ? e.errorMsg: "接口请求失败");
                }

                @Override
                public void onCancel(Object data) {
                    super.onCancel(data);
                    LogUtil.i("AHPay2018","onCancel ");
                }
            });

            // If the jumpurl could not be read, getOrderInfo has already reported the failure
            // synchronously before this assignment.
            mCurServent = servant;
        }
    }

    AHPayOrderInfoServant mCurServent;


    private void doPay(CarMallPayInfoResult result){
        if(result == null || mOrderItem == null){
            return;
        }

        if(isDebug){
            LogUtil.i("AHPay2018", "doPay "+result.toString());
        }

        // payType still holds the type passed to execute, so the helper matches the format the
        // servant parsed.
        if(mOrderItem.payType == 1){
            mAhAliPayHelper.pay(result);
        }else if(mOrderItem.payType == 2){
            AHPayUtils.setRNListener(mPayHelperListener);
            mWeChatPayHelper.pay(result);
        }

    }
}
