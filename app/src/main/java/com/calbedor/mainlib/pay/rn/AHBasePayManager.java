/*
 * Holds the caller's result listener for one payment request and delivers a single outcome to it;
 * subclasses implement execute to start the payment. OrderItem turns the request parameters into
 * typed fields, and PayResultListener is the callback contract.
 */
package com.calbedor.mainlib.pay.rn;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Map;

public abstract class AHBasePayManager implements AHPayConst{

    PayResultListener mPayHelperListener;

    /**
     * The listener is cleared after the first outcome, so any later success or failure for the
     * same request is dropped.
     */
    void paySuccess(String img){
        if(mPayHelperListener != null){
            LogUtil.d("AHPay2018","paySuccess "+ img);
            mPayHelperListener.success(img);
            mPayHelperListener = null;
        }
    }

    void payFailure(String code, String msg){
        if(mPayHelperListener != null){
            LogUtil.d("AHPay2018","payFailure "+ code + " " + msg);
            mPayHelperListener.failure(code, msg);
            mPayHelperListener = null;
        }
    }

    public abstract void execute(Map<String, String> map, int type, PayResultListener listener);




    public static class OrderItem{
        public int payType;
        public String orderId;
        public String orderType;
        public String pJson;

        /**
         * Reads the orderid, ordertype and paramsjson keys; with a null map all three stay null
         * and only payType is set.
         */
        public OrderItem(Map<String, String> params, int payType){
            this.payType = payType;
            if(params != null){
                orderId = params.get("orderid");
                orderType = params.get("ordertype");
                pJson = params.get("paramsjson");
            }
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("{");
            sb.append("payType=");
            sb.append(payType);
            sb.append('\'');
            sb.append(", orderId='");
            sb.append(orderId);
            sb.append('\'');
            sb.append(", orderType='");
            sb.append(orderType);
            sb.append('\'');
            sb.append(", pJson='");
            sb.append(pJson);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Gets at most one call per request through paySuccess or payFailure, because the manager
     * drops its reference after the first call.
     */
    public interface PayResultListener {
        public void success(String resultState);

        public void failure(String code, String msg);
    }
}
