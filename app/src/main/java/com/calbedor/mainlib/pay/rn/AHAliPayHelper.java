/*
 * Runs an Alipay payment for an order whose signed payment string came from the server. pay hands
 * the string to the Alipay SDK on a background executor, wraps the raw reply in AlipayResult, and
 * posts it to mHandler. mHandler then maps the parsed status to paySuccess or payFailure on the
 * manager.
 */
package com.calbedor.mainlib.pay.rn;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.pay.CarMallPayInfoResult;

class AHAliPayHelper extends AHBasePayHelper {


    /**
     * Message.what tag that mHandler matches for a finished Alipay call.
     */
    private  static final int FLAG_PAY = 1;

    private Activity mActivity;

    public AHAliPayHelper(AHBasePayManager mManager, Activity activty){
        super(mManager);
        mActivity = activty;
    }


    @Override
    public void pay(final CarMallPayInfoResult result) {
        LogUtil.i(TAG, "AHAliPayHelper pay");
        if(result == null) return;;

        final String info =  result.getAlipayinfo();
        // PayTask.pay blocks until the Alipay flow ends, so it runs on the executor. The
        // empty-info failure below is therefore reported from that worker thread, not through
        // mHandler.
        AHPlatformCPUExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(mActivity == null || TextUtils.isEmpty(info)){
                    payFailure("FAILURE_ALIPAY_INFO_ISEMPTY_ERROR", "阿里支付信息为空");
                    return;
                }
                LogUtil.i(TAG, "AHAliPayHelper run");
                PayTask aliPay = new PayTask(mActivity);
                String resultString = aliPay.pay(info, true);
                Message msg = Message.obtain();
                msg.what = FLAG_PAY;
                msg.obj = new AlipayResult(resultString);
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this helper, so the
     * status checks run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_PAY:
                    AlipayResult result = (AlipayResult) msg.obj;
                    String resultStatus = result.getStatus();
                    LogUtil.i(TAG, "AHAliPayHelper status " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess("SUCCESS");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因，还在等待支付结果确认最终交易是否成功
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payFailure("FAILURE_ALIPAY_RESULT_PROCESSING", "支付正在处理中");
                        } else if(TextUtils.equals(resultStatus, "6001")) {
                            payFailure("FAILURE_PAY_CANCLE_ERROR", "支付取消");
                        } else {
                            // Also reached with a null status, when the reply was empty or had no
                            // resultStatus entry; TextUtils.equals accepts null.
                            payFailure("FAILURE_PAY_RESULT_ERROR", "支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public class AlipayResult {
        private String resultStatus;

        public AlipayResult(String rawResult) {
            if(TextUtils.isEmpty(rawResult)) return;;

            // Example: "resultStatus={9000};memo={}" splits into two segments; only the first
            // starts with resultStatus and yields "9000".
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }

            }
        }

        /**
         * Returns the text between key={ and the last } of the segment, so each segment must have
         * the key={value} form.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getStatus() {
            return resultStatus;
        }
    }
}
