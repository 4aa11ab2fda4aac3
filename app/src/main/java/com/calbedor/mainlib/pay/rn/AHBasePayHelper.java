/*
 * Base for the payment-channel helpers: each subclass implements pay. payFailure and paySuccess
 * forward outcomes to the owning manager and do nothing when no manager was given.
 */
package com.calbedor.mainlib.pay.rn;

import com.calbedor.mainlib.pay.CarMallPayInfoResult;

abstract class AHBasePayHelper implements AHPayConst {

    static final String TAG = "AHPay2018";

    AHBasePayManager mPayManager;

    public AHBasePayHelper(AHBasePayManager manager){
        mPayManager = manager;
    }

    public abstract void pay(CarMallPayInfoResult result);


    void payFailure(String code, String msg){
        if(mPayManager != null){
            mPayManager.payFailure(code, msg);
        }
    }

    void paySuccess(String result){
        if(mPayManager != null){
            mPayManager.paySuccess(result);
        }
    }
}
