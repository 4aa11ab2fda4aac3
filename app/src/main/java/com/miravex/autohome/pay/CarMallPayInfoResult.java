package com.miravex.autohome.pay;

/**
 * 车商城支付下单结果 under the app's name: mainlib's CarMallPayInfoResult holds the payment
 * parameters; the app's servant sets the return code and message as these public fields.
 */
public class CarMallPayInfoResult extends com.calbedor.mainlib.pay.CarMallPayInfoResult {

    public int returncode;
    public String message;
}
