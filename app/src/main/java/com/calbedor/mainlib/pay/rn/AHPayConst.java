/*
 * Constants for payment code: parameter keys, result codes, payment-method identifiers and a
 * success-URL key, all implicitly public, static and final as interface fields.
 */
package com.calbedor.mainlib.pay.rn;

/**
 * 支付常量
 */
public interface AHPayConst {
    String TAG = "AHPay2018";

    /**
     * 支付参数
     */
    String ORDER_ID = "orderid";
    String ORDER_TYPE = "ordertype";
    String PARAMS_JSON = "paramsjson";

    /**
     * 支付结果
     */
    String FAILURE = "FAILURE";
    String FAILURE_PAY_RESULT_ERROR = "FAILURE_PAY_RESULT_ERROR";
    String FAILURE_PAY_CANCLE_ERROR = "FAILURE_PAY_CANCLE_ERROR";
    String FAILURE_WECHAT_VERSION_LOW_ERROR = "FAILURE_WECHAT_VERSION_LOW_ERROR";
    String FAILURE_WECHAT_UNINSTALLED_ERROR = "FAILURE_WECHAT_UNINSTALLED_ERROR";
    String FAILURE_ALIPAY_INFO_ISEMPTY_ERROR = "FAILURE_ALIPAY_INFO_ISEMPTY_ERROR";
    String FAILURE_ALIPAY_RESULT_PROCESSING = "FAILURE_ALIPAY_RESULT_PROCESSING";
    /**
     * SUCCESS is the only result code here without the FAILURE prefix.
     */
    String SUCCESS = "SUCCESS";
    String FAILURE_API_RESULT_ERROR = "FAILURE_API_RESULT_ERROR";
    String FAILURE_API_JSON_PARSE_ERROR = "FAILURE_API_JSON_PARSE_ERROR";

    /**
     * 支付方式
     */
    int ALIPAY = 1;
    /**
     * Payment methods are told apart by these int values, 1 and 2, not by strings.
     */
    int WXPAY = 2;

    String SUCCESS_URL = "successurl";



}
